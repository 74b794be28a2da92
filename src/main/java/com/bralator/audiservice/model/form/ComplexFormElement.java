package com.bralator.audiservice.model.form;

import com.bralator.audiservice.type.FormType;

/**
 * A titled row that opens a sub-form; its element id is reported by onComplexDetailClicked.
 */
public class ComplexFormElement extends FormElement {

    private String title = "";

    public ComplexFormElement(FormType type) {
        super(type);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
