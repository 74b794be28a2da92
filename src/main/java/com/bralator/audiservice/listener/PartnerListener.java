package com.bralator.audiservice.listener;

import com.bralator.audiservice.model.partner.Partner;

/**
 * Told which partner of a list was tapped.
 */
public interface PartnerListener {
    void onPartnerClick(Partner partner);
}
