/*
 * Stores one distributor record as public snake_case String fields. Each getter and setter reads
 * or writes just its own field, so direct field access and the accessors are interchangeable.
 * ConfigData keeps a selected distributor and a list of them.
 */
package com.fentatia.welcome.model;

public class Distributor {
    public String distributor_id;
    public String firm_name;
    public String primary_mobile;
    public String address1;
    public String city;
    public String state;
    /**
     * Kept as text, so leading zeros in a code survive, and any numeric use needs parsing by the
     * reader.
     */
    public String zip_pincode;
    public String firm_type;

    public String getDistributor_id() {
        return distributor_id;
    }

    public void setDistributor_id(String distributor_id) {
        this.distributor_id = distributor_id;
    }

    public String getFirm_name() {
        return firm_name;
    }

    public void setFirm_name(String firm_name) {
        this.firm_name = firm_name;
    }

    public String getPrimary_mobile() {
        return primary_mobile;
    }

    public void setPrimary_mobile(String primary_mobile) {
        this.primary_mobile = primary_mobile;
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

    public String getZip_pincode() {
        return zip_pincode;
    }

    public void setZip_pincode(String zip_pincode) {
        this.zip_pincode = zip_pincode;
    }

    public String getFirm_type() {
        return firm_type;
    }

    public void setFirm_type(String firm_type) {
        this.firm_type = firm_type;
    }
}
