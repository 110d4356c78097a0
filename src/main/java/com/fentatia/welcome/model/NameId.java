package com.fentatia.welcome.model;

/**
 * A name with its server id: states, cities, districts, tehsils and roles.
 */
public class NameId {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
