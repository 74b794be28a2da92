package com.bralator.audiservice.listener;

import com.bralator.audiservice.model.youtube.Item;

/**
 * Told which video of the playlist was tapped.
 */
public interface VideoClickListener {
    void onVideoClick(Item video);
}
