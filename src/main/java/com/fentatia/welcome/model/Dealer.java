/*
 * Mutable holder for a dealer record. Identity, name, type and mobile have a getter and setter
 * each; the address, city, state and zip have only setters. Setters store whatever they get,
 * including null, which then replaces the empty default.
 */
package com.fentatia.welcome.model;

/**
 * All fields start as empty strings, so getters return "" rather than null until set.
 */
public class Dealer {
    private String dealerId = "";
    private String firm_name = "";
    private String firm_type = "";
    private String primary_mobile = "";
    private String address1 = "";
    private String city = "";
    private String state = "";
    /**
     * These four location fields can be written but not read through this class.
     */
    private String zip_pincode = "";

    public String getDealerId() {
        return this.dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getFirm_name() {
        return this.firm_name;
    }

    /**
     * Stored unchecked; getFirm_name hands this text to DealerAdapter as the spinner label.
     */
    public void setFirm_name(String firm_name) {
        this.firm_name = firm_name;
    }

    public String getFirm_type() {
        return this.firm_type;
    }

    public void setFirm_type(String firm_type) {
        this.firm_type = firm_type;
    }

    public String getPrimary_mobile() {
        return this.primary_mobile;
    }

    public void setPrimary_mobile(String primary_mobile) {
        // No format check; any string, including an empty one, is kept as given.
        this.primary_mobile = primary_mobile;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip_pincode(String zip_pincode) {
        this.zip_pincode = zip_pincode;
    }
}
