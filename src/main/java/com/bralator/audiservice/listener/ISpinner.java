package com.bralator.audiservice.listener;

/**
 * Told of a selection in a SpinnerWidget; spinnerId tells several spinners apart.
 */
public interface ISpinner {
    void onValueSelected(int spinnerId, int position, String value);
}
