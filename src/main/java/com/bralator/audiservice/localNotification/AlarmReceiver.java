package com.bralator.audiservice.localNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.bralator.audiservice.model.Deadline;
import com.bralator.audiservice.service.DeadlineNotificationService;
import com.bralator.audiservice.util.Logger;

/**
 * Receives notifications from the AlarmManager and spawns off
 * our service to send deadline reminder notifications.
 *
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    private static int sLastId;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("AUDI reminder notification received");

        String reminder_title = intent.getStringExtra("reminder_title");
        Intent notificationIntent = new Intent(context, DeadlineNotificationService.class);
        Bundle bundle = new Bundle();
        bundle.putString("reminder_title", reminder_title);
        notificationIntent.putExtras(bundle);
        // The wake lock is held until the service calls completeWakefulIntent on this intent.
        startWakefulService(context, notificationIntent);
    }

    /**
     * Sets an alarm using the details provided by the deadline
     *
     * @param context
     * @param deadline
     * @return
     */
    public static int setAlarm(Context context, Deadline deadline) {
        Logger.d("ALARM set correctly");
        Bundle bundle = prepareBundle(deadline);
        Intent i = new Intent(context, AlarmReceiver.class);
        i.putExtras(bundle);

        // The id is the low 32 bits of the current time, so it can be negative. A call in the same
        // millisecond as the previous one takes the next id, so no PendingIntent replaces another.
        int _id = Math.max((int) System.currentTimeMillis(), sLastId + 1);
        sLastId = _id;
        // The id is set on the deadline, but the caller must save the deadline to keep it.
        deadline.setNotificationId(_id);
        Logger.d("SETTED ALARM FOR "+deadline.getScheduledReminder());
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, _id, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        triggerAlarm(context, deadline.getScheduledReminder().getTimeInMillis(), alarmIntent);

        ComponentName receiver = new ComponentName(context, AlarmBootReceiver.class);
        PackageManager pm = context.getPackageManager();
        // Turns on the boot receiver so scheduled alarms are set again after a reboot.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        return _id;
    }

    /**
     * Triggers the alarm to be pushed
     * @param context
     * @param alarmOnTime
     * @param alarmIntent
     */
    private static void triggerAlarm(Context context, long alarmOnTime, PendingIntent alarmIntent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23, setAndAllowWhileIdle lets the alarm fire during Doze. RTC_WAKEUP uses
            // wall-clock time and wakes the device.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmOnTime, alarmIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, alarmOnTime, alarmIntent);
        }
    }

    private static Bundle prepareBundle(Deadline deadline) {
        Bundle bundle = new Bundle();
        bundle.putString("reminder_title", deadline.getTitle());
        return bundle;
    }

    public static void cancelAlarm(Context context, int pendingIntentId) {
        Bundle bundle = new Bundle();
        // Extras do not count when PendingIntents are matched, so the same target class and
        // request code as in setAlarm are enough to find the alarm.
        Intent i = new Intent(context, AlarmReceiver.class);
        i.putExtras(bundle);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, pendingIntentId, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Cancels the PendingIntent itself and also removes it from the AlarmManager.
        pi.cancel();
        am.cancel(pi);
        Logger.d("Canceled alarm for gatheringEvent with pendingIntent=" + pendingIntentId);
    }

}
