/*
 * Lists contact and information entry kinds, each with a numeric code, a name used as its string
 * form and an Italian description. mapToType turns a name back into a constant by comparing it
 * case-insensitively with each name, and yields null for null or unknown input.
 */
package com.bralator.audiservice.type;

public enum ContactType {

    ROAD_ASSISTANCE(1, "ROAD_ASSISTANCE", "Servizio Assistenza Stradale"),
    FAILURE(2, "FAILURE", "In caso di guasto"),
    ACCIDENT(3, "ACCIDENT", "In caso di incidente"),
    USEFUL_NUMBERS(4, "USEFUL_NUMBERS", "Numeri utili"),
    ECO_DRIVING(5, "ECO_DRIVING", "Guida ecologica"),
    LIGHTS(6, "LIGHTS", "Luci Cruscotto"),
    ACCESSORIES(8, "ACCESSORIES", "Luci Cruscotto"),
    MOBILITA(9, "MOBILITA", "Info servizio mobilit\u00e0"),
    /**
     * Codes are not in declaration order (VIDEO is 7 but declared last), so ordinal() does not
     * give them.
     */
    VIDEO(7, "VIDEO", "Video");

    private int mType;
    private String mName;
    private String mDescription;

    private ContactType(int aType, String aName, String aDescription) {
        this.mType = aType;
        this.mName = aName;
        this.mDescription = aDescription;
    }

    /**
     * mapToType compares against this value, so each name must stay unique.
     */
    @Override
    public String toString() {
        return mName;
    }

    public static ContactType mapToType(String value) {

        ContactType result = null;

        // Example: "road_assistance" equals "ROAD_ASSISTANCE" ignoring case and gives
        // ROAD_ASSISTANCE; "road" matches nothing and leaves null.
        if (value != null) {
            if (value.equalsIgnoreCase(ROAD_ASSISTANCE.toString())) {
                result = ROAD_ASSISTANCE;
            } else if (value.equalsIgnoreCase(FAILURE.toString())) {
                result = FAILURE;
            } else if (value.equalsIgnoreCase(ACCIDENT.toString())) {
                result = ACCIDENT;
            } else if (value.equalsIgnoreCase(USEFUL_NUMBERS.toString())) {
                result = USEFUL_NUMBERS;
            } else if (value.equalsIgnoreCase(ECO_DRIVING.toString())) {
                result = ECO_DRIVING;
            } else if (value.equalsIgnoreCase(LIGHTS.toString())) {
                result = LIGHTS;
            } else if (value.equalsIgnoreCase(VIDEO.toString())) {
                result = VIDEO;
            } else if (value.equalsIgnoreCase(ACCESSORIES.toString())) {
                result = ACCESSORIES;
            } else if (value.equalsIgnoreCase(MOBILITA.toString())) {
                result = MOBILITA;
            }
        }

        return result;
    }

}
