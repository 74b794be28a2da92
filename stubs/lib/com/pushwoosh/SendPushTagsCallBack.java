// Stand-in for Pushwoosh's SendPushTagsCallBack (com.pushwoosh, push service SDK): the answer to PushManager.sendTags.
package com.pushwoosh;

import java.util.Map;

public interface SendPushTagsCallBack {
    void taskStarted();

    void onSentTagsSuccess(Map<String, String> tags);

    void onSentTagsError(Exception e);
}
