/*
 * A form row with a title and a text value, both starting as empty strings, so the getters return
 * null only if a caller sets null; the row type comes from FormElement.
 */
package com.bralator.audiservice.model.form;

import com.bralator.audiservice.type.FormType;

/**
 * A titled text field; content mirrors what the user typed.
 */
public class TextFieldFormElement extends FormElement {

    private String title = "";
    private String content = "";

    public TextFieldFormElement(FormType type) {
        super(type);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
