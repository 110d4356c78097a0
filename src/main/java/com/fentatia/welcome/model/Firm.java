/*
 * Mutable record of one firm near the user: name, type, contact, up to six phone numbers
 * (mobile_no plus alternate1 to alternate5) and a location. Every field is a plain string that
 * starts null, so getters return null until set, unlike Dealer's empty defaults.
 * DistiMapListAdapter reads getFirm_name and getMobile_no for each row.
 */
package com.fentatia.welcome.model;

/**
 * A dealer or firm near the user (dealers), with its coordinates and alternate mobiles.
 */
public class Firm {
    private String firm_id;
    private String firm_name;
    private String firm_type;
    private String contact_person;
    /**
     * mobile_no is the main number. The five alternates are separate fields, not a list, so a
     * caller wanting all numbers reads each getter in turn and skips the nulls.
     */
    private String mobile_no;
    private String alternate1;
    private String alternate2;
    private String alternate3;
    private String alternate4;
    private String alternate5;
    /**
     * Address, city, state and country can be set but not read through this class, as can
     * firm_type and contact_person.
     */
    private String address1;
    private String city;
    private String state;
    private String country;
    /**
     * Coordinates are kept as text, such as "28.61". A caller that needs a number must parse it
     * and handle a null or non-numeric value itself.
     */
    private String latitude;
    private String longitude;

    public String getFirm_id() {
        return firm_id;
    }

    /**
     * firm_id has both getter and setter, so it is the one identifier a caller can read back to
     * tell firms apart.
     */
    public void setFirm_id(String firm_id) {
        this.firm_id = firm_id;
    }

    public String getFirm_name() {
        return firm_name;
    }

    public void setFirm_name(String firm_name) {
        this.firm_name = firm_name;
    }

    public void setFirm_type(String firm_type) {
        this.firm_type = firm_type;
    }

    public void setContact_person(String contact_person) {
        this.contact_person = contact_person;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getAlternate1() {
        return alternate1;
    }

    public void setAlternate1(String alternate1) {
        this.alternate1 = alternate1;
    }

    public String getAlternate2() {
        return alternate2;
    }

    public void setAlternate2(String alternate2) {
        this.alternate2 = alternate2;
    }

    public String getAlternate3() {
        return alternate3;
    }

    public void setAlternate3(String alternate3) {
        this.alternate3 = alternate3;
    }

    public String getAlternate4() {
        return alternate4;
    }

    public void setAlternate4(String alternate4) {
        this.alternate4 = alternate4;
    }

    public String getAlternate5() {
        return alternate5;
    }

    public void setAlternate5(String alternate5) {
        this.alternate5 = alternate5;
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

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Nothing checks that latitude and longitude are set together; one can be present while the
     * other stays null.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
