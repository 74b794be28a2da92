// Stand-in for Pushwoosh's PushManager (com.pushwoosh, push service SDK): own code with the members the app calls.
// A push reaches the app through deliver(Bundle), which stands for the push service: the factory set on the
// manager builds the notification and the stand-in posts it with NotificationManager.
package com.pushwoosh;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pushwoosh.internal.PushManagerImpl;
import com.pushwoosh.notification.AbsNotificationFactory;

import java.util.HashMap;
import java.util.Map;

public class PushManager {
    private static final String TAG = "PushManager";
    private static PushManager sInstance;
    private static boolean sMultiNotification;
    private final Context mContext;
    private final Map<String, String> mTags = new HashMap<String, String>();
    private AbsNotificationFactory mFactory;
    private boolean mStarted, mRegistered;
    private int mLastId;

    private PushManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushManager getInstance(Context context) {
        // One manager per application: a new application (as each Robolectric test starts) gets its own.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) sInstance = new PushManager(context);
        return sInstance;
    }

    /** Each push gets its own notification; otherwise a new push replaces the one shown. */
    public static void setMultiNotificationMode(Context context) {
        sMultiNotification = true;
    }

    public void onStartup(Context context) {
        mStarted = true;
    }

    public void registerForPushNotifications() {
        mRegistered = true;
        Log.d(TAG, "registered for pushes");
    }

    public void setNotificationFactory(AbsNotificationFactory factory) {
        mFactory = factory;
    }

    /** Stores the tags and answers on the main thread with them as strings. */
    public static void sendTags(Context context, Map<String, Object> tags, final SendPushTagsCallBack callBack) {
        final Map<String, String> sent = new HashMap<String, String>();
        for (Map.Entry<String, Object> e : tags.entrySet()) sent.put(e.getKey(), String.valueOf(e.getValue()));
        getInstance(context).mTags.putAll(sent);
        if (callBack == null) return;
        callBack.taskStarted();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSentTagsSuccess(sent);
            }
        });
    }

    /** The tags sent so far, as the push service holds them. */
    public Map<String, String> getTags() {
        return new HashMap<String, String>(mTags);
    }

    /**
     * Stands for the push service handing a push (its extras, e.g. "title") to the device: marks it as a
     * push ("pw_msg"), has the factory build its notification and posts it. Returns the notification id,
     * or -1 when nothing is shown (not started and registered, no factory, or no notification built).
     */
    public int deliver(Bundle pushExtras) {
        if (!mStarted || !mRegistered || mFactory == null) return -1;
        Bundle extras = new Bundle(pushExtras);
        if (!extras.containsKey(PushManagerImpl.PUSH_MARK)) extras.putString(PushManagerImpl.PUSH_MARK, "1");
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26 && nm.getNotificationChannel(AbsNotificationFactory.CHANNEL_ID) == null)
            nm.createNotificationChannel(new NotificationChannel(AbsNotificationFactory.CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
        int id = sMultiNotification ? ++mLastId : 0;
        mFactory.setContext(mContext);
        Notification notification = mFactory.onGenerateNotification(extras, id);
        if (notification == null) return -1;
        nm.notify(id, notification);
        return id;
    }
}
