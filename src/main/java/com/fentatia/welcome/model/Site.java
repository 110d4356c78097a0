/*
 * Holds one site type offered for a visit without a QR code. Its id and type name can be read
 * back, while description and status can only be set.
 */
package com.fentatia.welcome.model;

/**
 * A site type of the visit without a QR code (sitetypes).
 */
public class Site {
    private String siteId;
    private String siteType;
    private String description;
    private String status;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
