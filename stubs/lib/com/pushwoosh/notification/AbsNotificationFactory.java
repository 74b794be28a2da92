// Stand-in for Pushwoosh's AbsNotificationFactory (com.pushwoosh.notification, push service SDK): the app's
// builder of a push's notification, which PushManager.deliver calls.
package com.pushwoosh.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

public abstract class AbsNotificationFactory {
    /** The notification channel PushManager creates for pushes. */
    public static final String CHANNEL_ID = "pushwoosh_push";
    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /** Builds the notification of a push (its extras); id is the notification id it is posted under. */
    public abstract Notification onGenerateNotification(Bundle pushExtras, int id);
}
