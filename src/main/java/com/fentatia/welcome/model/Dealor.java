package com.fentatia.welcome.model;

/**
 * All three fields start as empty strings, so getters return "" rather than null until set.
 */
public class Dealor {
    private String dealerId = "";
    private String firm_name = "";
    private String firm_type = "";

    public String getDealerId() {
        return this.dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getFirm_name() {
        return this.firm_name;
    }

    public void setFirm_name(String firm_name) {
        this.firm_name = firm_name;
    }

    public String getFirm_type() {
        return this.firm_type;
    }

    public void setFirm_type(String firm_type) {
        this.firm_type = firm_type;
    }
}
