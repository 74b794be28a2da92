/*
 * Starts the app's services when the process starts: onCreate runs the task manager, Fabric with
 * Crashlytics and Answers, the default font override, Pushwoosh through setupPush, and the
 * Facebook SDK with app event logging, in that order. setupPush keeps the PushManager in the
 * static mPushManager. While no send has succeeded, it also tags the device with the md5 hex of
 * the stored, lowercased e-mail address. md5 is a static helper that turns any string into a
 * lowercase hex digest.
 */
package com.bralator.audiservice.config;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.pushwoosh.PushManager;
import com.pushwoosh.SendPushTagsCallBack;
import com.bralator.audiservice.R;
import com.bralator.audiservice.push.AudiPushfactory;
import com.bralator.audiservice.util.FontsOverride;
import com.bralator.audiservice.util.Logger;
import com.bralator.audiservice.util.SharedPrefs;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Aplication class used to initialize resources before app launch
 *
 */
public class App extends Application {

    /**
     * Set by setupPush, so it stays null until onCreate has run.
     */
    public static PushManager mPushManager;

    @Override
    public void onCreate() {
        super.onCreate();
        com.bralator.audiservice.bolts.TaskManager.init(this);

        // Set up Crashlytics
        Fabric fabric = new Fabric.Builder(this)
                .kits(new Crashlytics(), new Answers())
                .debuggable(true)
                .build();
        Fabric.with(fabric);

        // Set default font
        String fontPath = getResources().getString(R.string.font_regular);
        FontsOverride.setDefaultFont(this, "DEFAULT", fontPath);

        // Set up Pushwoosh
        setupPush();

        // Set up FaceBook
        FacebookSdk.InitializeCallback facebookInitializedCallback = new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                Logger.d("Facebook initialized");
            }
        };
        FacebookSdk.sdkInitialize(getApplicationContext(), facebookInitializedCallback);
        AppEventsLogger.activateApp(this);
    }

    /**
     * Initialises Pushwoosh and, if a registered e-mail is stored and the tag was not sent yet,
     * sends its md5 as the IMB_ID tag.
     * If push is not configured the app keeps working without the push service.
     *
     */
    public void setupPush() {
        mPushManager = PushManager.getInstance(this);
        PushManager.setMultiNotificationMode(this);
        try {
            // A failure here is only logged; the registration and the notification factory below
            // still run on the same manager.
            mPushManager.onStartup(this);
        } catch (Exception e) {
            // push notifications are not available or AndroidManifest.xml is not configured properly
            Log.e(App.class.getSimpleName(), "push notifications are not available or AndroidManifest.xml is not configured properly");
        }
        mPushManager.registerForPushNotifications();

        mPushManager.setNotificationFactory(new AudiPushfactory());

        String email = SharedPrefs.getStringValue(getApplicationContext(), "form04");
        // The tag is sent only when an address is stored under form04 and the sent flag is false;
        // the flag becomes true only in onSentTagsSuccess, so after an error the next setupPush
        // call tries again.
        if (email != null && email.length() > 0 && !SharedPrefs.getPushTagSentValue(getApplicationContext())) {
            // Lowercasing first makes addresses that differ only in case give the same id.
            String imbId = md5(email.toLowerCase());
            Logger.d("Registered mail: " + email + ", md5 = " + imbId);
            Map<String,Object> tags = new HashMap<String,Object>();
            tags.put("IMB_ID", imbId);
            PushManager.sendTags(getApplicationContext(), tags, new SendPushTagsCallBack() {
                @Override
                public void taskStarted() {
                    Logger.d("taskStarted");
                }

                @Override
                public void onSentTagsSuccess(Map<String, String> map) {
                    Logger.d("onSentTagsSuccess");
                    SharedPrefs.setPushTagSentValue(getApplicationContext(), true);
                }

                @Override
                public void onSentTagsError(Exception e) {
                    Logger.e("onSentTagsError: " + e);
                }
            });
        }
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns the 16-byte MD5 digest
     * as 32 hex characters, or an empty string if MD5 is unavailable.
     */
    public static String md5(String s) {
        String ret = "";
        try {
            MessageDigest m;

            m = MessageDigest.getInstance("MD5");

            m.update(s.getBytes());
            byte messageDigest[] = m.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps the signed byte into 0..255, e.g. byte -1 becomes 255 and
                // gives ff instead of a sign-extended ffffffff.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Single-digit values are padded so each byte yields two characters, e.g. 10 gives
                // a and becomes 0a.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            ret = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
