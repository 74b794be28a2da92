/*
 * Posts a reminder notification for each intent it receives, on the IntentService worker thread.
 * The intent's "reminder_title" extra becomes the notification text under a fixed heading, and
 * tapping the notification opens MainActivity. Each notification gets its own id, so reminders
 * stack rather than replace one another. onCreate stores the application context in a static field
 * before any intent is handled.
 */
package com.bralator.audiservice.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bralator.audiservice.R;
import com.bralator.audiservice.ui.activity.MainActivity;
import com.bralator.audiservice.util.Logger;

public class DeadlineNotificationService extends IntentService {

    private static Context mContex;
    private String mNotificationTitle = "";

    public DeadlineNotificationService() {
        super("DeadLineNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra leaves the text null; the field carries the value into showNotification.
        mNotificationTitle = intent.getStringExtra("reminder_title");

        showNotification();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContex = getApplicationContext();
    }

    /**
     * Deadline notification
     */
    private void showNotification() {
        String localizedString = "Audi Promemoria";
        Intent myIntent = new Intent(this, MainActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every reminder reuses one PendingIntent;
        // FLAG_IMMUTABLE is required for PendingIntents from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                myIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Must equal the id of the channel created just before notify.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "deadline");
        builder.setSmallIcon(getNotificationIcon()).setTicker(localizedString)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentTitle(localizedString)
                .setContentText(mNotificationTitle)
                .setContentIntent(pendingIntent);
        int notificationId = getNotificationId();
        NotificationManager nm = (NotificationManager)  getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification is shown only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) nm.createNotificationChannel(new NotificationChannel("deadline", "Promemoria scadenze", NotificationManager.IMPORTANCE_DEFAULT));
        nm.notify(notificationId, builder.build());

        Logger.d("Deadline Notification service ended");

    }

    private int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }

    /**
     * The cast keeps the low 32 bits of the millisecond clock, so calls at different milliseconds
     * get different ids; two reminders in the same millisecond would share an id and the second
     * would replace the first.
     */
    private int getNotificationId() {
        return (int) System.currentTimeMillis();
    }
}
