/*
 * Robolectric tests that drive the app through its UI. They cover the where-parked screen: a pin
 * from location readings and map taps, a note, a camera photo, save, reopen, remove, directions
 * and locate, plus a photo result that arrives after recreation. They cover the deadline grid and
 * form: pickers, reminder alarms, the notification service, re-arming after boot, edit and delete.
 * They also test the form's reminder offsets and checks, and call both validators directly. Each
 * UI step is followed by idle(), which runs the main-thread work posted by clicks, dialogs and
 * callbacks. Storage, alarms, started intents and notifications are read through the test
 * application and its shadows.
 */
package com.bralator.audiservice;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bralator.audiservice.db.DeadlineManager;
import com.bralator.audiservice.db.ParkManager;
import com.bralator.audiservice.localNotification.AlarmBootReceiver;
import com.bralator.audiservice.localNotification.AlarmReceiver;
import com.bralator.audiservice.model.Deadline;
import com.bralator.audiservice.model.Park;
import com.bralator.audiservice.service.DeadlineNotificationService;
import com.bralator.audiservice.ui.activity.DeadlineDetailActivity;
import com.bralator.audiservice.ui.activity.MainActivity;
import com.bralator.audiservice.ui.fragment.WhereParkedFragment;
import com.bralator.audiservice.util.DateValidator;
import com.bralator.audiservice.util.Time24HoursValidator;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 20 (where parked) and 21 (deadlines), then the rules of the deadline form and its validators.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkAndDeadlineTest {

    /**
     * The test's application: storage calls, permission grants, started activities and services,
     * and system services are all reached through it.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    // ---- Job 20: where parked ----

    /** With native graphics, as the app runs from its start, so the photo is decoded for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void whereParked_pinNotePhoto_saveReopenRemove_directionsLocate() throws Exception {
        // Granted before the activity is built, so the where-parked screen already holds location
        // permission when it opens.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = openSection(main, R.id.nav_whereparked);
        // Fetched only after the section is open, because the map fragment lives inside the
        // section's view.
        GoogleMap map = mapOf(main);

        // Save before any pin: the alert, nothing stored.
        v.findViewById(R.id.save).performClick();
        // Compared with the resource string rather than a literal, so the check follows the text
        // of settings_error_msg.
        assertEquals(mApp.getString(R.string.settings_error_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ParkManager.getAll(mApp).isEmpty());

        // The first fix places the pin there; a tap on the map moves it where the car is.
        fix(45.4642, 9.19);
        // One marker at exactly the first reading's coordinates.
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(45.4642, 9.19), map.getMarkers().get(0).getPosition());
        // After the tap the count is still one, so the tap moves the pin rather than adding a
        // second marker.
        map.clickMap(new LatLng(45.47, 9.2));
        assertEquals(1, map.getMarkers().size());
        // Later fixes leave the map where the user moved it.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.47, 9.2), 17));
        // Thirty seconds of looper time pass before the next reading. The camera target checked
        // after it must still be the user's point (45.47, 9.2), not the reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        fix(45.4642, 9.19);
        assertEquals(new LatLng(45.47, 9.2), map.getCameraPosition().target);

        // Note, and a photo from the camera (the camera app writes the picture into the file asked).
        ((TextView) v.findViewById(R.id.note).findViewById(R.id.edittext)).setText("Piano -2, colonna B4");
        // The photo button starts the camera for a result; the request is taken from the
        // activity's shadow.
        v.findViewById(R.id.photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // EXTRA_OUTPUT carries a file Uri chosen by the screen. Writing a real 1280x960 JPEG there
        // plays the camera app's part.
        File picture = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(1280, 960, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // The result is RESULT_OK with an empty Intent, so the screen has to read the picture from
        // the file it asked for, not from result extras.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        idle();
        View photo = v.findViewById(R.id.photo);
        // After the photo, the placeholder icon (image) is hidden and the decoded bitmap sits in
        // the background view.
        assertEquals(View.GONE, photo.findViewById(R.id.image).getVisibility());
        assertTrue(((ImageView) photo.findViewById(R.id.background)).getDrawable() instanceof BitmapDrawable);

        v.findViewById(R.id.save).performClick();
        List<Park> parks = ParkManager.getAll(mApp);
        assertEquals(1, parks.size());
        Park park = parks.get(0);
        // A delta of 0 means the stored point is exactly the tapped one, not the first reading,
        // which confirms the tap moved the pin.
        assertEquals(45.47, park.getLat(), 0);
        assertEquals(9.2, park.getLng(), 0);
        assertEquals("Piano -2, colonna B4", park.getDescription());
        // Saving stores the path of a file ending in _thumb.jpg, and that file must exist on disk.
        assertTrue(park.getPhotoFullPath().endsWith("_thumb.jpg") && new File(park.getPhotoFullPath()).isFile());
        // Once a spot is saved, the same button shows the remove label.
        assertEquals("Rimuovi parcheggio", text(v, R.id.save));

        // Directions from the position to the spot; locate centres the map on the position.
        v.findViewById(R.id.get_direction).performClick();
        Intent route = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // saddr is the last location reading and daddr the saved pin, each written as lat,lng with
        // no spaces.
        assertEquals("http://maps.google.com/maps?saddr=45.4642,9.19&daddr=45.47,9.2", route.getDataString());
        // The camera is first moved far away (41.9, 12.5 at zoom 6) so locate's effect can be
        // seen: afterwards the target is the last reading and the zoom is exactly 15.5.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.9, 12.5), 6));
        v.findViewById(R.id.locate).performClick();
        idle();
        assertEquals(new LatLng(45.4642, 9.19), map.getCameraPosition().target);
        assertEquals(15.5f, map.getCameraPosition().zoom, 0);

        // Reopening shows the saved spot: pin, note, photo, Remove.
        openSection(main, R.id.nav_dashboard);
        // The section is opened again, and its view and map are fetched anew, so everything
        // checked next must come from storage.
        v = openSection(main, R.id.nav_whereparked);
        map = mapOf(main);
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(45.47, 9.2), map.getMarkers().get(0).getPosition());
        assertEquals("Piano -2, colonna B4", text(v.findViewById(R.id.note), R.id.edittext));
        assertEquals(View.GONE, v.findViewById(R.id.photo).findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.get_direction).getVisibility());
        assertEquals("Rimuovi parcheggio", text(v, R.id.save));

        // Remove deletes it and clears the screen.
        v.findViewById(R.id.save).performClick();
        assertTrue(ParkManager.getAll(mApp).isEmpty());
        // The map fetched on reopening is the live one, so its empty marker list shows the pin was
        // also removed on screen.
        assertTrue(map.getMarkers().isEmpty());
        assertEquals("", text(v.findViewById(R.id.note), R.id.edittext));
        assertEquals(View.VISIBLE, v.findViewById(R.id.photo).findViewById(R.id.image).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.get_direction).getVisibility());
        assertEquals("Salva parcheggio", text(v, R.id.save));
    }

    /** The camera's picture reaches the screen built again while the camera app was open. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void whereParked_photoTakenWhileTheScreenIsRecreated() throws Exception {
        // setup() takes the activity through create, start and resume; the controller is kept so
        // the activity can be recreated later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        openSection(controller.get(), R.id.nav_whereparked).findViewById(R.id.photo).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        File picture = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", picture);

        // recreate destroys the activity and builds a new one from saved state, as happens when
        // the system reclaims it while the camera app is in front. controller.get() now returns
        // the new instance.
        controller.recreate();
        idle();
        // Called by reflection on the new activity with the old request code, because the old
        // activity started the capture. The restored section must therefore still know which file
        // it asked for.
        ReflectionHelpers.callInstanceMethod(controller.get(), "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, capture.requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent()));
        idle();
        // Looked up again by the main tag, since recreation replaced the section fragment too.
        View photo = controller.get().getSupportFragmentManager().findFragmentByTag("main").getView().findViewById(R.id.photo);
        assertEquals(View.GONE, photo.findViewById(R.id.image).getVisibility());
        assertTrue(((ImageView) photo.findViewById(R.id.background)).getDrawable() instanceof BitmapDrawable);
    }

    // ---- Job 21: deadlines ----

    @Test
    public void deadlines_gridAddWithPickers_reminderFiresNotification_setAgainAfterReboot() throws Exception {
        // Stored before the activity starts and given no reminder, so the grid must show Mai in
        // its reminder slot.
        Deadline saved = new Deadline();
        saved.setTitle("Bollo auto");
        saved.setTitleId(2);
        saved.setScheduledTime(time(2099, 1, 31, 12, 0));
        DeadlineManager.create(mApp, saved);

        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        openSection(main, R.id.nav_deadline);
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // getChildCount counts the rows laid out, which matches the stored deadlines only while
        // all of them fit on screen.
        assertEquals(1, grid.getChildCount());
        assertEquals("Bollo auto", text(grid.getChildAt(0), R.id.title));
        // Shown as d/M/yyyy HH:mm: no leading zero on day and month, two digits for hours and
        // minutes.
        assertEquals("31/1/2099 12:00", text(grid.getChildAt(0), R.id.scheduled_time));
        assertEquals("Mai", text(grid.getChildAt(0), R.id.scheduled_reminder));

        // The FAB opens the empty form.
        main.findViewById(R.id.fab).performClick();
        // Robolectric records started activities but does not launch them, so the form is built by
        // hand from this intent.
        Intent add = shadowOf(mApp).getNextStartedActivity();
        assertEquals(DeadlineDetailActivity.class.getName(), add.getComponent().getClassName());
        // Paused and stopped, as it would be behind the form, so that the later restart and resume
        // bring the grid up to date.
        mainCtl.pause().stop();
        DeadlineDetailActivity detail = Robolectric.buildActivity(DeadlineDetailActivity.class, add).setup().get();
        idle();

        // Title position 1 gives Revisione, as the stored deadline shows later.
        spinner(detail, R.id.spinner_title).setSelection(1);
        detail.findViewById(R.id.date).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are 0-based: 5 is June, which the form writes as 15/6/2099.
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(2099, 5, 15);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("15/6/2099", text(detail.getWindow().getDecorView(), R.id.date));
        // A finger uses the pickers: touch mode, so the hour header doesn't hold the focus (whose loss restores it).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        detail.findViewById(R.id.hour).performClick();
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker timePicker = find(dialog.getWindow().getDecorView(), TimePicker.class);
        timePicker.setHour(9);
        timePicker.setMinute(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The picker's 9 and 5 come back zero-padded.
        assertEquals("09:05", text(detail.getWindow().getDecorView(), R.id.hour));
        spinner(detail, R.id.spinner_reminder_type).setSelection(5); // 1 hour before

        PackageManager pm = mApp.getPackageManager();
        ComponentName bootReceiver = new ComponentName(mApp, AlarmBootReceiver.class);
        // The boot receiver starts out not enabled; saving a deadline with a reminder is expected
        // to enable it.
        assertTrue(pm.getComponentEnabledSetting(bootReceiver) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        detail.findViewById(R.id.save).performClick();
        idle();

        // A save that passes the checks closes the form.
        assertTrue(detail.isFinishing());
        List<Deadline> all = DeadlineManager.queryAll(mApp);
        assertEquals(2, all.size());
        // queryAll lists the deadline stored at the start first, so index 1 is the new one.
        Deadline added = all.get(1);
        // Month 6 here is 1-based June, matching the picker's 5.
        long when = time(2099, 6, 15, 9, 5);
        assertEquals("Revisione", added.getTitle());
        assertEquals(when, added.getScheduledTime().getTimeInMillis());
        assertEquals(when - 3600000L, added.getScheduledReminder().getTimeInMillis());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // A wall-clock alarm that wakes the device, set one hour (3600000 ms) before the deadline.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(when - 3600000L, alarm.getTriggerAtMs());
        // The PendingIntent's request code is the deadline's notificationId, which links the alarm
        // to that deadline.
        assertEquals(added.getNotificationId(), shadowOf(alarm.operation).getRequestCode());
        // Android 12+ rejects, for this target SDK, a PendingIntent without a mutability flag (Robolectric doesn't).
        assertTrue(shadowOf(alarm.operation).isImmutable());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(bootReceiver));

        // Back on the grid, the new deadline is shown with its reminder.
        mainCtl.restart().resume();
        idle();
        assertEquals(2, grid.getChildCount());
        assertEquals("Revisione", text(grid.getChildAt(1), R.id.title));
        assertEquals("15/6/2099 08:05", text(grid.getChildAt(1), R.id.scheduled_reminder));

        // The alarm fires: AlarmReceiver starts the service, which shows the deadline's title.
        while (shadowOf(mApp).getNextStartedService() != null) {
            // leaves only what the alarm starts
        }
        // The loop above drained every service start recorded so far, so the one read next is the
        // one caused by the alarm's broadcast.
        alarm.operation.send();
        idle();
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(DeadlineNotificationService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services, so the IntentService is built from the
        // recorded intent and handleIntent is called directly.
        Robolectric.buildIntentService(DeadlineNotificationService.class, service).create().handleIntent();
        NotificationManager nm = (NotificationManager) mApp.getSystemService(NotificationManager.class);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Audi Promemoria", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Revisione", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's channel must exist in the manager, since notifications need a channel
        // from Android 8 on.
        assertNotNull(nm.getNotificationChannel(shown.get(0).getChannelId()));
        assertTrue(shadowOf(shown.get(0).contentIntent).isImmutable());

        // Reboot: the alarms are gone; BOOT_COMPLETED reaches the (now enabled) boot receiver, which
        // sets the future reminder again (the deadline without reminder gets none) and keeps its id.
        ((AlarmManager) mApp.getSystemService(AlarmManager.class)).cancel(alarm.operation);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Stored directly, with no alarm, so only the boot receiver can schedule its September
        // reminder.
        Deadline tyres = new Deadline();
        tyres.setTitle("Cambio gomme");
        tyres.setTitleId(4);
        tyres.setScheduledTime(time(2099, 10, 1, 9, 0));
        tyres.setScheduledReminder(time(2099, 9, 30, 9, 0));
        DeadlineManager.create(mApp, tyres);
        SystemClock.sleep(5);
        // Called directly with a BOOT_COMPLETED intent, as the system would after a restart.
        new AlarmBootReceiver().onReceive(mApp, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Both future reminders, set in the same moment, are kept: each has its own request code.
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The alarm read is the Revisione one: same trigger as before, and the title carried in
        // the reminder_title extra.
        alarm = alarms.getNextScheduledAlarm();
        assertEquals(when - 3600000L, alarm.getTriggerAtMs());
        assertEquals("Revisione", shadowOf(alarm.operation).getSavedIntent().getStringExtra("reminder_title"));
        // Its request code must still equal the notificationId stored for that deadline, so
        // re-arming keeps the ids.
        assertEquals(DeadlineManager.getDeadlineById(mApp, added.getId()).getNotificationId(),
                shadowOf(alarm.operation).getRequestCode());
    }

    @Test
    public void deadlines_openToEdit_longPressDelete() throws Exception {
        Deadline saved = new Deadline();
        saved.setTitle("Assicurazione");
        saved.setTitleId(3);
        saved.setReminderId(7); // 1 day before
        saved.setScheduledTime(time(2099, 3, 10, 8, 30));
        saved.setScheduledReminder(time(2099, 3, 9, 8, 30));
        // The alarm is set through AlarmReceiver.setAlarm before storing, and the id it returns
        // becomes the deadline's notificationId.
        saved.setNotificationId(AlarmReceiver.setAlarm(mApp, saved));
        DeadlineManager.create(mApp, saved);
        SystemClock.sleep(5);

        ActivityController<MainActivity> mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainCtl.get();
        openSection(main, R.id.nav_deadline);
        RecyclerView grid = main.findViewById(R.id.recyclerView);

        // A tap opens the form on that deadline, filled from it.
        grid.getChildAt(0).performClick();
        Intent edit = shadowOf(mApp).getNextStartedActivity();
        // The tap passes the deadline's id as deadline_id. The default -1 makes a missing extra
        // fail the check.
        assertEquals(saved.getId(), edit.getIntExtra("deadline_id", -1));
        mainCtl.pause().stop();
        DeadlineDetailActivity detail = Robolectric.buildActivity(DeadlineDetailActivity.class, edit).setup().get();
        idle();
        View form = detail.getWindow().getDecorView();
        assertEquals("10/3/2099", text(form, R.id.date));
        assertEquals("08:30", text(form, R.id.hour));
        // With these values the restored spinner positions equal the stored titleId 3 and
        // reminderId 7.
        assertEquals(3, spinner(detail, R.id.spinner_title).getSelectedItemPosition());
        assertEquals(7, spinner(detail, R.id.spinner_reminder_type).getSelectedItemPosition());

        // Position 4 gives Cambio gomme, the title stored with titleId 4 in the test above.
        spinner(detail, R.id.spinner_title).setSelection(4);
        detail.findViewById(R.id.save).performClick();
        idle();
        List<Deadline> all = DeadlineManager.queryAll(mApp);
        // Saving an opened deadline updates it in place: one row, same id, new title.
        assertEquals(1, all.size());
        assertEquals(saved.getId(), all.get(0).getId());
        assertEquals("Cambio gomme", all.get(0).getTitle());
        // The reminder follows the edit: one alarm, with the new title.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(AlarmManager.class));
        // Still exactly one alarm, so the edit replaced the old reminder's alarm instead of adding
        // a second.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("Cambio gomme",
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("reminder_title"));

        mainCtl.restart().resume();
        idle();
        assertEquals("Cambio gomme", text(grid.getChildAt(0), R.id.title));

        // Long press shows the delete button; delete removes the row, the item and the alarm.
        grid.getChildAt(0).performLongClick();
        idle();
        View delete = grid.getChildAt(0).findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        idle();
        assertTrue(DeadlineManager.queryAll(mApp).isEmpty());
        // Deleting removes the grid row, the stored item and its alarm together.
        assertEquals(0, grid.getChildCount());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    // ---- Rules of the deadline form ----

    /** Each reminder position of a deadline on 10/1/2099 at 00:10 (so minutes before cross midnight). */
    @Test
    public void deadlineForm_reminderPositions() {
        // The expected reminder for each spinner position. Position 0 means none and is stored as
        // -1. Position 1 is at the deadline. Positions 2 to 9 are 5, 15 and 30 minutes, 1 and 2
        // hours, and 1 day, 2 days and a week before. For example, position 3 is 00:10 minus 15
        // minutes, which gives 23:55 on the 9th.
        long[] expected = {-1, time(2099, 1, 10, 0, 10), time(2099, 1, 10, 0, 5), time(2099, 1, 9, 23, 55),
                time(2099, 1, 9, 23, 40), time(2099, 1, 9, 23, 10), time(2099, 1, 9, 22, 10),
                time(2099, 1, 9, 0, 10), time(2099, 1, 8, 0, 10), time(2099, 1, 3, 0, 10)};
        for (int position = 0; position < expected.length; position++) {
            // Each pass saves a new form, so each position adds one more deadline.
            DeadlineDetailActivity form = saveForm("10/1/2099", "00:10", position);
            assertTrue(form.isFinishing());
            List<Deadline> all = DeadlineManager.queryAll(mApp);
            // The deadline just saved is the last one in the list.
            Deadline last = all.get(all.size() - 1);
            assertEquals("position " + position, expected[position], last.getScheduledReminder().getTimeInMillis());
            assertEquals(time(2099, 1, 10, 0, 10), last.getScheduledTime().getTimeInMillis());
            // Every position except 0 gets an alarm id, since all these reminders fall in 2099.
            assertEquals("position " + position, position != 0, last.getNotificationId() != -1);
        }
    }

    @Test
    public void deadlineForm_timeAndDateChecks_pastReminderSetsNoAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(AlarmManager.class));
        // The time is checked first, then the date; either failing keeps the form and saves nothing.
        assertFalse(saveForm("31/2/2099", "24:00", 1).isFinishing());
        assertEquals("Devi inserire un orario valido", ShadowToast.getTextOfLatestToast());
        assertFalse(saveForm("1/1/2099", "7:5", 1).isFinishing());
        assertEquals("Devi inserire un orario valido", ShadowToast.getTextOfLatestToast());
        assertFalse(saveForm("31/2/2099", "10:00", 1).isFinishing());
        assertEquals("Devi inserire una data valida", ShadowToast.getTextOfLatestToast());
        // The year must have four digits.
        assertFalse(saveForm("1/1/99", "10:00", 1).isFinishing());
        assertEquals("Devi inserire una data valida", ShadowToast.getTextOfLatestToast());
        assertTrue(DeadlineManager.queryAll(mApp).isEmpty());

        // A past deadline is stored, but no alarm is set for its past reminder; nor for a future
        // deadline whose reminder (an hour before) has already passed.
        assertTrue(saveForm("1/1/2000", "10:00", 1).isFinishing());
        Calendar soon = Calendar.getInstance();
        // The deadline is set 30 minutes ahead with position 5 (an hour before), so its reminder
        // is 30 minutes in the past.
        soon.add(Calendar.MINUTE, 30);
        // Written as the date picker writes it: no zero padding, and the month plus one because
        // Calendar months start at 0.
        String date = soon.get(Calendar.DAY_OF_MONTH) + "/" + (soon.get(Calendar.MONTH) + 1) + "/" + soon.get(Calendar.YEAR);
        // Zero-padded so it passes the HH:mm validator.
        String hour = String.format("%02d:%02d", soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        assertTrue(saveForm(date, hour, 5).isFinishing());
        List<Deadline> all = DeadlineManager.queryAll(mApp);
        assertEquals(2, all.size());
        // -1 marks a deadline stored without an alarm.
        assertEquals(-1, all.get(0).getNotificationId());
        assertEquals(-1, all.get(1).getNotificationId());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void dateValidator_validAndInvalid() {
        DateValidator validator = new DateValidator();
        // 29/2/2024 passes because 2024 is a leap year; 29/2/2023 fails below.
        for (String valid : new String[]{"5/3/2024", "05/03/2024", "29/2/2024", "31/12/2099", "1/1/2000"}) {
            assertTrue(valid, validator.validate(valid));
        }
        // Out-of-range days or months fail the strict parse. Wrong separators, two- or five-digit
        // years, three-digit days, letters, leading spaces and trailing text fail the pattern
        // before any parse.
        for (String invalid : new String[]{null, "", "29/2/2023", "31/4/2024", "1/13/2020", "0/1/2020", "32/1/2020",
                "5-3-2024", "5/3/24", "5/3/20245", "005/3/2024", "a/3/2024", " 5/3/2024", "5/3/2024 10:00"}) {
            assertFalse(String.valueOf(invalid), validator.validate(invalid));
        }
    }

    @Test
    public void time24HoursValidator_validAndInvalid() {
        Time24HoursValidator validator = new Time24HoursValidator();
        for (String valid : new String[]{"00:00", "09:05", "19:59", "23:59"}) {
            assertTrue(valid, validator.validate(valid));
        }
        // Single-digit parts, other separators, seconds, a sign and surrounding spaces all fail
        // the whole-string match.
        for (String invalid : new String[]{null, "", "24:00", "23:60", "7:05", "07:5", "7:5", "0900", "09.00",
                "09:00:00", "-1:00", " 09:00"}) {
            assertFalse(String.valueOf(invalid), validator.validate(invalid));
        }
    }

    // ---- Steps ----

    /** A new deadline form with date and time (as the pickers write them) and the reminder position, saved. */
    private DeadlineDetailActivity saveForm(String date, String hour, int reminderPosition) {
        // Built with no intent extras, so every call gets a new, empty form.
        DeadlineDetailActivity form = Robolectric.buildActivity(DeadlineDetailActivity.class).setup().get();
        idle();
        ((TextView) form.findViewById(R.id.date)).setText(date);
        ((TextView) form.findViewById(R.id.hour)).setText(hour);
        // Only the reminder spinner is set; the title stays at its default position.
        spinner(form, R.id.spinner_reminder_type).setSelection(reminderPosition);
        form.findViewById(R.id.save).performClick();
        idle();
        // Returned so the caller can check isFinishing, which is true only when the save passed
        // the checks.
        return form;
    }

    /** Taps the drawer entry; returns the section's view. */
    private static View openSection(MainActivity main, int entry) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Selects the drawer item as a tap would, then runs the resulting fragment transaction
        // with idle().
        drawer.getMenu().performIdentifierAction(entry, 0);
        idle();
        // The section on screen is always the fragment tagged main.
        Fragment section = main.getSupportFragmentManager().findFragmentByTag("main");
        if (entry == R.id.nav_whereparked) assertTrue(section instanceof WhereParkedFragment);
        return section.getView();
    }

    /** The map of the where-parked screen, as its SupportMapFragment hands it. */
    private static GoogleMap mapOf(MainActivity main) {
        Fragment section = main.getSupportFragmentManager().findFragmentByTag("main");
        SupportMapFragment mapFragment = (SupportMapFragment) section.getChildFragmentManager().findFragmentById(R.id.map);
        // A one-element array, so the anonymous callback can hand the map out.
        final GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Runs the posted callback. The result is null if the map was not delivered within that
        // time.
        idle();
        return map[0];
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current wall time and elapsed time, as a real reading would be.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow location manager delivers the reading to the screen's registered listeners.
        shadowOf((LocationManager) mApp.getSystemService(LocationManager.class)).simulateLocation(location);
        idle();
    }

    private static Spinner spinner(Activity activity, int widget) {
        // The form's spinners are custom widgets that wrap an inner spinner_custom view.
        return (Spinner) activity.findViewById(widget).findViewById(R.id.spinner_custom);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first view of that type, or null if none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Local time; month 1-12. */
    private static long time(int year, int month, int day, int hour, int minute) {
        // The month is lowered by one because GregorianCalendar months are 0-based. Uses the
        // default time zone. For example, time(2099, 1, 31, 12, 0) is 31 January 2099 at noon.
        return new GregorianCalendar(year, month - 1, day, hour, minute).getTimeInMillis();
    }

    private static void idle() {
        // Advances the main looper by 100 ms: this runs posted work and short delays, while longer
        // waits use idleFor directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
