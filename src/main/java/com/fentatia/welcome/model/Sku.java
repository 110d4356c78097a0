package com.fentatia.welcome.model;

/**
 * A SKU field of the visit pages (display_sku_list): the request key and its label; Gson fills the fields by name.
 */
public class Sku {
    public String field_name;
    public String level;

    public String getField_name() {
        return field_name;
    }

    public String getLevel() {
        return level;
    }
}
