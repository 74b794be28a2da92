package com.bralator.audiservice.listener;

import com.bralator.audiservice.model.form.FormElement;

import java.util.List;

/**
 * Events of a settings form: rows tapped, info boxes, complex sub-forms and the submission with
 * every element of the form.
 */
public interface ISettingForm {
    void onInfoBoxClicked(int elementId);

    void onItemClicked(int elementId);

    void onSubmission(boolean isValidated, List<FormElement> elements);

    void onComplexDetailClicked(int elementId);
}
