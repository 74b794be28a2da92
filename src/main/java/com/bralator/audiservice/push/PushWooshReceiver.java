/*
 * Handles an incoming push broadcast. The Pushwoosh library pre-processes the intent, and when it
 * yields extras the receiver opens MainActivity with them, publishes a sticky PushEvent carrying
 * the title, and then lets the library finish with postHandlePush. Nothing happens for a null
 * intent or when no extras come back.
 */
package com.bralator.audiservice.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pushwoosh.internal.PushManagerImpl;
import com.bralator.audiservice.model.push.PushEvent;
import com.bralator.audiservice.ui.activity.MainActivity;
import com.bralator.audiservice.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PushWooshReceiver extends BroadcastReceiver {

    public static final String TAG = PushWooshReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null) {
            Log.e(TAG,"---------------- Push ----------------");
            // A null result means the library has nothing for the app, so the whole branch is
            // skipped, postHandlePush included.
            Bundle extras = PushManagerImpl.preHandlePush(context, intent);
            if(extras != null) {

                JSONObject jsonObject = PushManagerImpl.bundleToJSON(extras);

                Intent i = new Intent(context, MainActivity.class);
                // NEW_TASK is required because a receiver's context is not an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                i.putExtras(extras);
                i.putExtra("PUSH_RECEIVE_EVENT", jsonObject.toString());
                context.startActivity(i);

                PushEvent pushData = new PushEvent();
                if (jsonObject != null) {
                    try {
                        boolean hasTitle = jsonObject.has("title");
                        boolean history = jsonObject.has("rm");
                        boolean historyNew = jsonObject.has("h");
                        // Payloads with an "rm" or "h" key get an empty title whatever their
                        // "title" says; otherwise the title is copied only when present, else
                        // PushEvent keeps its default.
                        if (historyNew || history) {
                            pushData.title = "";
                        } else {
                            if (hasTitle) {
                                pushData.title = jsonObject.getString("title");
                            }
                        }

                    } catch (Exception e) {
                        Logger.e("Push exception: " + e.getLocalizedMessage());
                    }
                }
                // Sticky, so a subscriber that registers only after this post still receives the
                // latest event.
                EventBus.getDefault().postSticky(pushData);

                PushManagerImpl.postHandlePush(context, intent);
            }
        }
    }
}
