/*
 * Robolectric tests that drive MainActivity through road assistance, the accessories web page and
 * push messages, checking what reaches the shared TestSupport server, which reports each recorded
 * assistance request as a map of field names to values. Every activity is opened through open(),
 * which keeps its controller in mOpened so tearDown can take it down and then clear sticky
 * EventBus events, so nothing posted in one test reaches the next. section() picks a drawer entry
 * and returns the fragment in the container, and outcomeAlert() polls until a request's success or
 * failure alert shows. Both assistance tests start from openRoadAssistanceWithSurveyAndPosition,
 * which seeds the survey preferences and a GPS fix before opening the activity.
 */
package com.bralator.audiservice;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bralator.audiservice.config.App;
import com.bralator.audiservice.model.push.PushEvent;
import com.bralator.audiservice.push.PushWooshReceiver;
import com.bralator.audiservice.task.AciRequestTask;
import com.bralator.audiservice.ui.activity.MainActivity;
import com.bralator.audiservice.ui.fragment.FullScreenDialog;
import com.bralator.audiservice.ui.fragment.RoadAssistanceFragment;
import com.bralator.audiservice.ui.widget.FormFieldWidget;
import com.bralator.audiservice.util.SharedPrefs;
import com.bralator.audiservice.util.soap.VOARichiestaAssistenzaEsternaDTO;
import com.pushwoosh.PushManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 10 (road assistance), 19 (accessories) and 22 (push), then the push title rule and the
 * outcome branches of the assistance request.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private Application mApp;
    /**
     * Controllers of the activities opened by the current test, filled only by open() and emptied
     * of meaning in tearDown.
     */
    private final List<ActivityController<MainActivity>> mOpened = new ArrayList<>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Obtains the shared server before any activity opens, so requests sent while an activity
        // sets up have it to reach.
        TestSupport.server();
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : mOpened) {
            // Each opened activity goes through pause, stop and destroy in the order it was
            // opened.
            c.pause().stop().destroy();
        }
        // Sticky events stay in the default bus across tests; without this a PushEvent posted here
        // would still be there for the next test's getStickyEvent.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void roadAssistanceSendsTheSurveyDataWithReasonNotesAndPosition() {
        // No active network: the position comes from GPS.
        shadowOf(mApp.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The survey preferences seeded by the helper become the form's initial values, which the
        // next asserts read back.
        MainActivity main = openRoadAssistanceWithSurveyAndPosition();
        View v = section(main, R.id.nav_roadassistance).getView();
        assertEquals("Mario", field(v, R.id.name).getValue());
        assertEquals("Rossi", field(v, R.id.surname).getValue());
        assertEquals("3331234567", field(v, R.id.phone).getValue());
        assertEquals("Station wagon media", field(v, R.id.model).getValue());
        assertEquals("AB123CD", field(v, R.id.plate).getValue());

        // Counted before both sends, so the later check proves exactly one request arrived: the
        // first click, with the name blank, is stopped by the mandatory check and shows only the
        // toast.
        int before = TestSupport.server().assistanceRequests().size();
        field(v, R.id.name).setValue("");
        v.findViewById(R.id.send).performClick();
        assertEquals("Controlla di aver compilato i campi obbligatori", ShadowToast.getTextOfLatestToast());

        field(v, R.id.name).setValue("Mario");
        ((RadioButton) v.findViewById(R.id.accident)).setChecked(true);
        field(v, R.id.note).setValue("Gomma a terra");
        v.findViewById(R.id.send).performClick();
        assertEquals(mApp.getString(R.string.aci_success_title), outcomeAlert());
        List<Map<String, String>> sent = TestSupport.server().assistanceRequests();
        assertEquals(before + 1, sent.size());
        Map<String, String> r = sent.get(before);
        // Several request fields are joined with spaces so one assertion checks them together,
        // each in its own position.
        assertEquals("Mario Rossi 3331234567", r.get("nome") + " " + r.get("cognome") + " " + r.get("numTelefono"));
        assertEquals("Audi Station wagon media AB123CD", r.get("marca") + " " + r.get("modello") + " " + r.get("targa"));
        assertEquals("1 Gomma a terra", r.get("idTipoRichiestaAssistenza") + " " + r.get("note"));
        // Latitude and longitude are the values of the fix simulated in the helper.
        assertEquals("0 45.4642 9.19", r.get("consGPS") + " " + r.get("latitudine") + " " + r.get("longitudine"));

        v.findViewById(R.id.info).performClick();
        // Running the main looper lets the fragment transaction started by the info button
        // complete before the child fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment info = section(main, R.id.nav_roadassistance).getChildFragmentManager().getFragments().get(0);
        assertTrue(info instanceof FullScreenDialog);
        assertEquals(mApp.getString(R.string.dialog_road_assistance_title), text(info.getView(), R.id.dialog_title));
    }

    @Test
    public void accessoriesShowsTheServicePageWithoutItsFrameAndFollowsLinks() {
        MainActivity main = open(new Intent(mApp, MainActivity.class));
        View v = section(main, R.id.nav_accessories).getView();
        WebView web = v.findViewById(R.id.web);
        ShadowWebView shadow = shadowOf(web);
        // The page is not loaded when setup returns, so the test polls until the shadow has
        // recorded a loadDataWithBaseURL call.
        assertTrue(TestSupport.waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null));
        ShadowWebView.LoadDataWithBaseURL page = shadow.getLastLoadDataWithBaseURL();
        assertEquals("http://www.audi.it/it/web/it/service.html#page=/it/web/it/service.html", page.baseUrl);
        assertTrue(page.data.contains("I Partner Service si prendono cura della tua auto"));
        assertFrameRemoved(page.data);

        WebViewClient client = shadow.getWebViewClient();
        String accessories = "http://www.audi.it/it/web/it/service/accessori.html";
        // A link on the same service pages is taken over by the client and loaded again as data
        // with that link as base URL, so the check polls for the new base URL.
        assertTrue(client.shouldOverrideUrlLoading(web, accessories));
        assertTrue(TestSupport.waitFor(() -> accessories.equals(shadow.getLastLoadDataWithBaseURL().baseUrl)));
        assertTrue(shadow.getLastLoadDataWithBaseURL().data.contains("Portapacchi, catene da neve"));
        assertFrameRemoved(shadow.getLastLoadDataWithBaseURL().data);

        // A link to another site is also taken over, but it starts an ACTION_VIEW activity with
        // that link and leaves the WebView on the accessories page.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.example.org/service"));
        Intent outside = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("http://www.example.org/service", outside.getDataString());
        assertEquals(accessories, shadow.getLastLoadDataWithBaseURL().baseUrl);

        // A link that no app on the device opens is left alone.
        shadowOf(mApp).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=it.example.accessori"));
        assertEquals(accessories, shadow.getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void pushSendsTheImbTagOnceAndItsNotificationOpensTheMessage() {
        // The form04 preference is the input from which setupPush derives the IMB_ID tag.
        SharedPrefs.setStringValue(mApp, "form04", "Mario.Rossi@Example.IT");
        ((App) mApp).setupPush();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("802fd6e808dadc2608e9c23e320979b8", PushManager.getInstance(mApp).getTags().get("IMB_ID"));
        // Changing form04 and calling setupPush again leaves IMB_ID at its first value, which is
        // the once in the test name.
        SharedPrefs.setStringValue(mApp, "form04", "altro@example.it");
        ((App) mApp).setupPush();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("802fd6e808dadc2608e9c23e320979b8", PushManager.getInstance(mApp).getTags().get("IMB_ID"));

        Bundle push = new Bundle();
        push.putString("title", "Tagliando in offerta");
        // The returned id is the one under which the notification is looked up in the
        // NotificationManager shadow.
        int id = PushManager.getInstance(mApp).deliver(push);
        Notification n = shadowOf(mApp.getSystemService(NotificationManager.class)).getNotification(id);
        assertEquals("Tagliando in offerta", shadowOf(n).getContentTitle().toString());
        try {
            // PendingIntent.send declares a checked exception, so it is rethrown as an
            // AssertionError that keeps the cause.
            n.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Opening the intent the notification started shows the push_dialog fragment, whose
        // message is the push title.
        Fragment dialog = open(started).getSupportFragmentManager().findFragmentByTag("push_dialog");
        assertEquals("Tagliando in offerta", text(dialog.getView(), R.id.dialog_message));
    }

    @Test
    public void pushesWithRichMediaOrHtmlPageOpenTheAppWithoutTitle() {
        // Each push carries the rm key in one pass and the h key in the other; the key is also the
        // assertion message, so a failure names the branch.
        for (String key : new String[]{"rm", "h"}) {
            Intent push = new Intent(mApp, PushWooshReceiver.class).putExtra("pw_msg", "1")
                    .putExtra("title", "Nuovo video").putExtra(key, "1");
            new PushWooshReceiver().onReceive(mApp, push);
            // The receiver posts a sticky PushEvent whose title is empty for these pushes, even
            // though the intent carried one.
            assertEquals(key, "", EventBus.getDefault().getStickyEvent(PushEvent.class).title);
            MainActivity main = open(shadowOf(mApp).getNextStartedActivity());
            assertNull(key, main.getSupportFragmentManager().findFragmentByTag("push_dialog"));
        }
    }

    @Test
    public void assistanceRefusedOrUnansweredGivesTheFailureAlert() throws Exception {
        MainActivity main = openRoadAssistanceWithSurveyAndPosition();
        RoadAssistanceFragment road = (RoadAssistanceFragment) section(main, R.id.nav_roadassistance);
        String failed = mApp.getString(R.string.aci_failed_title);
        // The service answers errorCode 1 to a request without its mandatory fields.
        int before = TestSupport.server().assistanceRequests().size();
        // An empty DTO lacks every mandatory field, so the server still records the request but
        // answers with the failure code.
        new AciRequestTask(main, new VOARichiestaAssistenzaEsternaDTO(), road).execute();
        assertEquals(failed, outcomeAlert());
        assertEquals(before + 1, TestSupport.server().assistanceRequests().size());
        // outcomeAlert accepts the latest dialog only while it shows, so dismissing this one makes
        // the next wait need a new alert.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // No answer at all: the call throws (as on a SOAP fault).
        int closed;
        // Binding to port 0 gets a free loopback port; closing the socket at once leaves a port
        // nothing listens on.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = s.getLocalPort();
        }
        // Pointing the HTTPS proxy at that port makes the next request fail to connect, giving the
        // no-answer branch.
        System.setProperty("https.proxyPort", String.valueOf(closed));
        try {
            main.findViewById(R.id.send).performClick();
            assertEquals(failed, outcomeAlert());
        } finally {
            // Restored in finally, so the server is the proxy again for later tests even when the
            // assertion fails.
            TestSupport.server().useAsHttpProxy();
        }
    }

    /**
     * Seeds form01, form02, form05, form07 and form010, grants fine location and simulates a GPS
     * fix stamped with both current clocks, then opens MainActivity.
     */
    private MainActivity openRoadAssistanceWithSurveyAndPosition() {
        SharedPrefs.setStringValue(mApp, "form01", "Mario");
        SharedPrefs.setStringValue(mApp, "form02", "Rossi");
        SharedPrefs.setStringValue(mApp, "form05", "Station wagon media");
        SharedPrefs.setStringValue(mApp, "form07", "AB123CD");
        SharedPrefs.setStringValue(mApp, "form010", "3331234567");
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.4642);
        here.setLongitude(9.19);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(mApp.getSystemService(LocationManager.class)).simulateLocation(here);
        return open(new Intent(mApp, MainActivity.class));
    }

    private MainActivity open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        mOpened.add(c);
        return c.get();
    }

    /** Taps the drawer entry and returns the section it shows. */
    private static Fragment section(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        if (nav.getCheckedItem() == null || nav.getCheckedItem().getItemId() != item) {
            nav.getMenu().performIdentifierAction(item, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main.getSupportFragmentManager().findFragmentById(R.id.framelayout_container);
    }

    /** Waits for the success or failure alert of an assistance request and returns its title. */
    private String outcomeAlert() {
        String ok = mApp.getString(R.string.aci_success_title);
        String ko = mApp.getString(R.string.aci_failed_title);
        assertTrue(TestSupport.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing()
                    && (ok.equals(shadowOf(d).getTitle().toString()) || ko.equals(shadowOf(d).getTitle().toString()));
        }));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    /**
     * Fails when the page still holds any header, navigation, footer or sitemap marker, naming the
     * marker found.
     */
    private static void assertFrameRemoved(String html) {
        for (String block : new String[]{"nm-header", "nm-nav-wrap", "nm-has-sub-nav", "nm-footer-navigation-wrap",
                "nm-navigation-sitemap-wrap", "Mappa del sito"}) {
            assertFalse(block, html.contains(block));
        }
    }

    private static FormFieldWidget field(View root, int id) {
        return (FormFieldWidget) root.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
