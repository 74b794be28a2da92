/*
 * Spinner form element holding a title, a list of SpinnerElement options and the last chosen
 * value; the title and the value start as empty strings rather than null.
 */
package com.bralator.audiservice.model.form;

import com.bralator.audiservice.model.SpinnerElement;
import com.bralator.audiservice.type.FormType;

import java.util.ArrayList;
import java.util.List;

public class SpinnerFormElement extends FormElement {

    private String title = "";
    private List<SpinnerElement> mList = new ArrayList();
    private String lastSelectedValue = "";

    public SpinnerFormElement(FormType type) {
        super(type);
    }

    public String getLastSelectedValue() {
        return lastSelectedValue;
    }

    public void setLastSelectedValue(String lastSelectedValue) {
        this.lastSelectedValue = lastSelectedValue;
    }

    public List<SpinnerElement> getList() {
        return mList;
    }

    /**
     * Stores the given reference without copying it, and getList returns that same list, so a
     * change made through either holder is seen by the other.
     */
    public void setList(List<SpinnerElement> pList) {
        mList = pList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
