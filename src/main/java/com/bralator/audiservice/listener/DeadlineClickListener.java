package com.bralator.audiservice.listener;

import com.bralator.audiservice.model.Deadline;

/**
 * Told which deadline was tapped outside edit mode.
 */
public interface DeadlineClickListener {
    void onDeadlineClick(Deadline deadline);
}
