/*
 * Radio-group form element that keeps the last selection both as an int and as a String; each
 * setter changes only its own field, so callers must keep the two consistent.
 */
package com.bralator.audiservice.model.form;

import com.bralator.audiservice.type.FormType;

import java.util.HashMap;

public class RadioGroupFormElement extends FormElement {

    private HashMap<Integer, String> mElementList = new HashMap<>();
    private int lastSelectedItem;
    private String lastSelectedItemValue;

    /**
     * This is the only constructor, so elementId and position stay 0 until setElementId is called.
     */
    public RadioGroupFormElement(FormType type) {
        super(type);
    }

    public void setLastSelectedItem(int lastSelectedItem) {
        this.lastSelectedItem = lastSelectedItem;
    }

    public String getLastSelectedItemValue() {
        return lastSelectedItemValue;
    }

    public void setLastSelectedItemValue(String lastSelectedItemValue) {
        this.lastSelectedItemValue = lastSelectedItemValue;
    }
}
