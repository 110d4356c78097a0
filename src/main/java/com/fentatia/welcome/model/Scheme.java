package com.fentatia.welcome.model;

/**
 * A points scheme of the user with its balances, as userinfo lists them; Gson fills the fields by name.
 */
public class Scheme {
    public String scheme_id;
    public String scheme_name;
    public String u_total_point;
    public String u_earned_point;
    public String u_received_point;
    public String u_sent_point;

    public String getScheme_id() {
        return scheme_id;
    }

    public String getScheme_name() {
        return scheme_name;
    }

    public String getU_total_point() {
        return u_total_point;
    }

    public String getU_earned_point() {
        return u_earned_point;
    }

    public String getU_received_point() {
        return u_received_point;
    }

    public String getU_sent_point() {
        return u_sent_point;
    }
}
