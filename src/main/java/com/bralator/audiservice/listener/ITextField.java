package com.bralator.audiservice.listener;

/**
 * Told of every change of a text field's content.
 */
public interface ITextField {
    void textChanged(String content);
}
