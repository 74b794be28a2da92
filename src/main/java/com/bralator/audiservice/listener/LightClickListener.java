package com.bralator.audiservice.listener;

import com.bralator.audiservice.type.LightType;

/**
 * Told of a tap on a dashboard light type indicator or on a single light (by its title).
 */
public interface LightClickListener {
    void onLightTypeClick(LightType type);

    void onLightClick(String description);
}
