/*
 * Plain holder for one brand's id, name, logo, background and URLs, set and read through accessor
 * pairs. ValidateOtpFragment reads the id to fill "brand_id" and to build the preference key for
 * the token.
 */
package com.fentatia.welcome.model;

public class Brand {
    /**
     * Every field starts as "", so a getter returns an empty string rather than null until a
     * setter stores something else. A setter stores whatever it is given, null included.
     */
    private String brandId = "";
    private String brandBackground = "";
    private String brandUrl = "";
    private String brandName = "";
    private String brandLogo = "";
    private String brandWebsiteUrl = "";
    private String providerUrl = "";

    public void setProviderUrl(String providerUrl) {
        this.providerUrl = providerUrl;
    }

    public String getProviderUrl() {
        return providerUrl;
    }

    public void setBrandWebsiteUrl(String brandWebsiteUrl) {
        this.brandWebsiteUrl = brandWebsiteUrl;
    }

    public String getBrandWebsiteUrl() {
        return brandWebsiteUrl;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public void setBrandBackground(String brandBackground) {
        this.brandBackground = brandBackground;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setBrandLogo(String brandLogo) {
        this.brandLogo = brandLogo;
    }

    public String getBrandId() {
        return this.brandId;
    }

    public String getBrandBackground() {
        return this.brandBackground;
    }

    public String getBrandUrl() {
        return this.brandUrl;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public String getBrandLogo() {
        return this.brandLogo;
    }
}
