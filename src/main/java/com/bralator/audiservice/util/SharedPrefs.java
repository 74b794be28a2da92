/*
 * Reads and writes small values in one private preferences file named com.bralator.audiservice.
 * Each method opens that file from the given context. Getters return a default when the key is
 * absent (false, an empty string or 0), and setters commit with apply(), which updates memory at
 * once and writes to disk in the background. Each fixed-key pair shares its key: the survey pair
 * uses user_logged, the push-tag pair uses push_tag_sent and the storage pair uses storage_perm.
 */
package com.bralator.audiservice.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    public static boolean hasSurveyDisplayed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.bralator.audiservice", Context.MODE_PRIVATE);
        // The stored key is user_logged, so any code writing that key through setBooleanValue
        // changes this result too.
        return (prefs.getBoolean("user_logged", false));
    }

    public static void setSurveyDisplayed(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("com.bralator.audiservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("user_logged", value);
        // apply() reports no failure, but a value read right after it is already visible in this
        // process.
        editor.apply();
    }

    public static String getFrameNumber(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.bralator.audiservice", Context.MODE_PRIVATE);
        // No dedicated setter exists here. The value is whatever was stored under frame_number,
        // e.g. via setStringValue(context, "frame_number", value), and an empty string means
        // nothing has been stored yet.
        return (prefs.getString("frame_number", ""));
    }

    /**
     * Generic accessors. Reading a key as a different type from the one stored throws
     * ClassCastException, so each key must keep a single type.
     */
    public static String getStringValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("com.bralator.audiservice", Context.MODE_PRIVATE);
        return (prefs.getString(key, ""));
    }

    public static void setStringValue(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("com.bralator.audiservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("com.bralator.audiservice", Context.MODE_PRIVATE);
        return (prefs.getBoolean(key, false));
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("com.bralator.audiservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getIntValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("com.bralator.audiservice", Context.MODE_PRIVATE);
        // A stored 0 and an absent key both return 0, so callers cannot tell them apart.
        return (prefs.getInt(key, 0));
    }

    public static void setIntValue(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("com.bralator.audiservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static boolean getPushTagSentValue(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.bralator.audiservice", Context.MODE_PRIVATE);
        return (prefs.getBoolean("push_tag_sent", false));
    }

    public static void setPushTagSentValue(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("com.bralator.audiservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("push_tag_sent", value);
        editor.apply();
    }

    public static boolean isStoragePermissionAsked(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("com.bralator.audiservice", Context.MODE_PRIVATE);
        return (prefs.getBoolean("storage_perm",false));
    }

    public static void setStoragePermissionAsked(Context context,boolean value)
    {
        SharedPreferences prefs = context.getSharedPreferences("com.bralator.audiservice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("storage_perm", value);
        editor.apply();
    }

}
