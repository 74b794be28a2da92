// Stand-in for Pushwoosh's internal PushManagerImpl (com.pushwoosh.internal, push service SDK): the pre/post
// handling of an opened push, on the intent's extras. A push is an intent whose extras hold "pw_msg".
package com.pushwoosh.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManagerImpl {
    /** The extra that marks an intent as carrying a push. */
    public static final String PUSH_MARK = "pw_msg";

    /** The push's extras, or null when the intent carries no push (or it was handled already). */
    public static Bundle preHandlePush(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        return extras != null && extras.containsKey(PUSH_MARK) ? extras : null;
    }

    /** The extras as a JSON object (values as JSON-wrapped objects). */
    public static JSONObject bundleToJSON(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                // a key that cannot be put is left out
            }
        }
        return json;
    }

    /** Marks the push as handled, so the same intent is not handled twice. */
    public static void postHandlePush(Context context, Intent intent) {
        intent.removeExtra(PUSH_MARK);
    }
}
