package com.fentatia.welcome.model;

/**
 * One ad banner of the adslist answer: its title, image URL (add_image) and description (img_desc).
 */
public class AdBanner {
    private String title;
    private String url;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
