/*
 * Base form element that stores its FormType as the int from getValue and converts it back with
 * FormType.mapToType on every getType call; subclasses add the state for each kind of field.
 */
package com.bralator.audiservice.model.form;

import com.bralator.audiservice.type.FormType;

public class FormElement {

    protected int elementId;
    protected boolean validated = true;
    protected int position;
    protected int type;

    public FormElement(int id, FormType type) {
        elementId = id;
        position = id;
        this.type  = type.getValue();
    }

    /**
     * Leaves elementId and position at 0 until setElementId is called, and position has no setter.
     */
    public FormElement(FormType type) {
        this.type = type.getValue();
    }

    public FormType getType() {
        return FormType.mapToType(type);
    }

    public int getPosition() {
        return position;
    }

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }
}
