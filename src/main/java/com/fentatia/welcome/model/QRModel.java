/*
 * Holds the dealer's QR code image path together with the firm name and address lines shown beside
 * it. Every field is a String with a matching getter and setter.
 */
package com.fentatia.welcome.model;

/**
 * The dealer's QR code image with the firm's name and address (userqrcode).
 */
public class QRModel {
    /**
     * This is stored exactly as set; nothing in this class loads or checks the image.
     */
    private String imgPath;
    private String firm_name;
    private String address1;
    private String city;
    private String state;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getFirm_name() {
        return firm_name;
    }

    public void setFirm_name(String firm_name) {
        this.firm_name = firm_name;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
