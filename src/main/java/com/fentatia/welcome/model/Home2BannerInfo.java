/*
 * Holds one home banner's title, link and display status; all three can be set, but only the link
 * can be read back.
 */
package com.fentatia.welcome.model;

/**
 * One home banner of the home1banner answer.
 */
public class Home2BannerInfo {
    private String title;
    private String url;
    private String display_status;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDisplay_status(String display_status) {
        this.display_status = display_status;
    }
}
