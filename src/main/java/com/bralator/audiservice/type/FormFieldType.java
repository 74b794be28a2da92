/*
 * Names form-field kinds, each with a numeric code and a name that toString returns.
 */
package com.bralator.audiservice.type;

public enum  FormFieldType {

    EMAIL(1, "EMAIL"),
    PHONE(2, "PHONE"),
    MANDATORY(3, "MANDATORY"),
    PASSWORD(4, "PASSWORD");

    private int type;
    private String name;

    FormFieldType(int aType, String aName) {
        this.type = aType;
        this.name = aName;
    }

    @Override
    public String toString() {
        return name;
    }

    }
