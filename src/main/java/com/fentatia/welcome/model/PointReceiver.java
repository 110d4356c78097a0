/*
 * Carries the user found by a mobile number before points are sent to them: display name, email,
 * address parts, role and a status flag. Each field has a plain setter, and only some have
 * getters.
 */
package com.fentatia.welcome.model;

/**
 * The user found by a mobile number, to whom points are sent.
 */
public class PointReceiver {
    private String displayName;
    private String emailId;
    private String state;
    private String country;
    private String street;
    private String userRole;
    /**
     * This is a primitive, so it reads false until it is set, while the String fields read null.
     */
    private boolean status;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
