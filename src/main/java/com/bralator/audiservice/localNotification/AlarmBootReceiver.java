/*
 * Sets reminder alarms again from the stored deadlines, as AlarmManager alarms are lost on reboot;
 * AlarmReceiver.setAlarm enables this receiver.
 */
package com.bralator.audiservice.localNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bralator.audiservice.db.DeadlineManager;
import com.bralator.audiservice.model.Deadline;
import com.bralator.audiservice.util.Logger;

import java.util.Calendar;
import java.util.List;

public class AlarmBootReceiver extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        // The action check only picks the log line; the rescheduling below runs for every intent
        // received.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            Logger.d("Il telefono si è avviato");
        }
        List<Deadline> currentList = DeadlineManager.queryAll(context);
        // Null when the deadlines can't be read: nothing to set again.
        if (currentList == null) {
            return;
        }
        for (Deadline deadline : currentList) {
            long millis = deadline.getScheduledReminder().getTimeInMillis();
            // Only reminders not yet past are set again, e.g. a 9:00 reminder is skipped after a
            // 10:00 boot.
            if (millis >= 0 && millis >= Calendar.getInstance().getTimeInMillis()) {
                int notificationId = AlarmReceiver.setAlarm(context, deadline);
                deadline.setNotificationId(notificationId);
            }
        }
        // Writes back every deadline, so the new notification ids are stored.
        DeadlineManager.addDeadline(context, currentList);
    }
}
