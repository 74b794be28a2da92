/*
 * Lists square kinds, each with a numeric code and a name returned by toString, and maps a string
 * to one of them. mapToType upper-cases its input and tests the constants in a fixed order. It
 * matches a name, or for some constants a navigation id string, anywhere in the value. Input that
 * matches nothing gives null.
 */
package com.bralator.audiservice.type;

public enum  SquareType {

    PATNER(1, "PATNER"),
    ASSISTENCE(2, "ASSISTENCE"),
    FAILURE(3, "FAILURE"),
    CONTACTS(4, "CONTACTS"),
    WHERE_PARK(5, "WHERE_PARK"),
    DEADLINE(6, "DEADLINE"),
    ACCESSORIES(7, "ACCESSORIES"),
    FAILURE_DRILL_ACTIVE(8, "FAILURE_ACTIVE"),
    FAILURE_DRILL_PASSIVE(9, "FAILURE_PASSIVE"),
    FAILURE_SMOKE_ACTIVE(10, "FAILURE_ACTIVE"),
    FAILURE_SMOKE_PASSIVE(11, "FAILURE_PASSIVE"),
    FAILURE_INACTIVE(12, "FAILURE_INACTIVE"),
    EMERGENCY_NUMBER(13, "EMERGENCY_NUMBER"),
    PROMOTIONS(14, "PROMOTIONS");

    private int mType;
    private String mName;

    private SquareType(int aType, String aName) {
        this.mType = aType;
        this.mName = aName;
    }

    public static SquareType mapToType(String value) {
        SquareType result = null;
        // Every name and id string is upper-case, so this makes matching case-insensitive; value
        // must not be null.
        value = value.toUpperCase();

        // Order matters: the first check whose name or id string appears anywhere in the value
        // wins, so a value containing several names maps to the earliest one checked. The failure
        // states come before FAILURE, whose name each of them contains.
        if (value.contains(PATNER.toString()) || value.contains("R.id.nav_patner".toUpperCase())) {
            result = PATNER;
        } else if (value.contains(ASSISTENCE.toString()) || value.contains("R.id.nav_roadassistance".toUpperCase())) {
            result = ASSISTENCE;
        } else if (value.contains(CONTACTS.toString()) || value.contains("R.id.nav_contacts".toUpperCase())) {
            result = CONTACTS;
        } else if (value.contains(WHERE_PARK.toString()) || value.contains("R.id.nav_whereparked".toUpperCase())) {
            result = WHERE_PARK;
        } else if (value.contains(DEADLINE.toString()) || value.contains("R.id.nav_deadline".toUpperCase())) {
            result = DEADLINE;
        } else if (value.contains(ACCESSORIES.toString()) || value.contains("R.id.nav_accessories".toUpperCase())) {
            result = ACCESSORIES;
        } else if (value.contains(FAILURE_DRILL_ACTIVE.toString())) {
            result = FAILURE_DRILL_ACTIVE;
        } else if (value.contains(FAILURE_DRILL_PASSIVE.toString())) {
            result = FAILURE_DRILL_PASSIVE;
        } else if (value.contains(FAILURE_SMOKE_ACTIVE.toString())) {
            result = FAILURE_SMOKE_ACTIVE;
        } else if (value.contains(FAILURE_SMOKE_PASSIVE.toString())) {
            result = FAILURE_SMOKE_PASSIVE;
        } else if (value.contains(FAILURE_INACTIVE.toString())) {
            result = FAILURE_INACTIVE;
        } else if (value.contains(FAILURE.toString()) || value.contains("R.id.nav_failure".toUpperCase())) {
            result = FAILURE;
        } else if (value.contains(EMERGENCY_NUMBER.toString())) {
            result = EMERGENCY_NUMBER;
        } else if (value.contains(PROMOTIONS.toString()) || value.contains("R.id.nav_promotion".toUpperCase())) {
            result = PROMOTIONS;
        }

        return result;
    }

    @Override
    public String toString() {
        return mName;
    }
}
