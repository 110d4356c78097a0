package com.fentatia.welcome.model;

/**
 * A leave type (leaves_types); Gson fills the fields by name.
 */
public class Leave {
    public String leave_type_id;
    public String leave_type;

    public String getLeave_type_id() {
        return leave_type_id;
    }

    public String getLeave_type() {
        return leave_type;
    }
}
