/*
 * Switch form element carrying a title, a checked flag and an info-box flag, both flags false by
 * default, plus a line number that starts at 5 and can only be set.
 */
package com.bralator.audiservice.model.form;

import com.bralator.audiservice.type.FormType;

public class SwitchFormElement extends FormElement {

    /**
     * Null until setTitle is called, so getTitle can return null.
     */
    private String title;
    private boolean isChecked = false;
    private boolean hasInfoBox = false;
    private int lineNumber = 5;


    public SwitchFormElement(FormType type) {
        super(type);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean hasInfoBox() {
        return hasInfoBox;
    }

    public void setHasInfoBox(boolean hasInfoBox) {
        this.hasInfoBox = hasInfoBox;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean checked) {
        isChecked = checked;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }
}
