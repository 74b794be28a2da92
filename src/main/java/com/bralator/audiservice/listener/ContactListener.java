package com.bralator.audiservice.listener;

import com.bralator.audiservice.model.ContactItem;

/**
 * Told which entry of the contacts menu was tapped.
 */
public interface ContactListener {
    void onContactClick(ContactItem item);
}
