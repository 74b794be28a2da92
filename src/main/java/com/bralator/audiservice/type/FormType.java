/*
 * Lists form control kinds with numeric codes 0 to 7. mapToType turns a code back into its
 * constant and getValue returns the code, so mapToType(t.getValue()) gives t for every constant.
 */
package com.bralator.audiservice.type;

public enum FormType {

    SPINNER(0, "SPINNER"),
    SWITCH(1, "SWITCH"),
    BUTTON(2, "BUTTON"),
    RADIO_BUTTON(3, "RADIO_BUTTON"),
    CHECKBOX(4, "CHECKBOX"),
    TEXTFIELD(5, "TEXTFIELD"),
    HEADER(6, "HEADER"),
    COMPLEX(7, "COMPLEX");

    private int mType;
    private String mName;

    private FormType(int aType, String aName) {
        this.mType = aType;
        this.mName = aName;
    }

    public static FormType mapToType(int value) {
        FormType result = null;

        // A code outside 0 to 7, such as 8 or -1, falls through every case and returns null, so
        // callers must handle a null type.
        switch (value) {
            case 0:
                result = SPINNER;
                break;
            case 1:
                result = SWITCH;
                break;
            case 2:
                result = BUTTON;
                break;
            case 3:
                result = RADIO_BUTTON;
                break;
            case 4:
                result = CHECKBOX;
                break;
            case 5:
                result = TEXTFIELD;
                break;
            case 6:
                result = HEADER;
                break;
            case 7:
                result = COMPLEX;
                break;
        }

        return result;
    }

    public int getValue() {
        return mType;
    }

    @Override
    public String toString() {
        return mName;
    }

}
