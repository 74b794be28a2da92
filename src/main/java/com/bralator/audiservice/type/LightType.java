/*
 * Lists light colours, each with a numeric code and a hex colour string, and maps free text to a
 * colour by substring match.
 */
package com.bralator.audiservice.type;

public enum LightType {

    RED(1, "RED", "#ca0033"),
    YELLOW(2, "YELLOW", "#feeca6"),
    GREEN(3, "GREEN", "#98d4b0"),
    BLACK(5, "BLACK", "#000000"),
    BLUE(4, "BLUE", "#9798fd");

    private int mType;
    private String mName;
    private String mColor;

    private LightType(int aType, String aName, String aColor) {
        this.mType = aType;
        this.mName = aName;
        this.mColor = aColor;
    }

    public static LightType mapToType(String aValue) {
        LightType result = null;
        // Upper-casing makes the match case-insensitive, and aValue must not be null. The first
        // colour name found anywhere wins: "icon_red" becomes "ICON_RED" and maps to RED, while
        // text with no colour name gives null.
        aValue = aValue.toUpperCase();

        if (aValue.contains(RED.toString())) {
            result = RED;
        } else if (aValue.contains(YELLOW.toString())) {
            result = YELLOW;
        } else if (aValue.contains(GREEN.toString())) {
            result = GREEN;
        } else if (aValue.contains(BLUE.toString())) {
            result = BLUE;
        } else if (aValue.contains(BLACK.toString())) {
            result = BLACK;
        }

        return result;
    }

    @Override
    public String toString() {
        return mName;
    }
}
