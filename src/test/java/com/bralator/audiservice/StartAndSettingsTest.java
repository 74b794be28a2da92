/*
 * Robolectric tests of start-up (splash, then setup with its survey, else the main screen), the
 * survey and Settings forms, the consent page, application start-up work, and unit checks of
 * FormType, FormFieldWidget and App.md5. The survey is a RecyclerView: row() scrolls a position
 * into view and returns its item view, frames() advances the main looper by 50 ms, and until()
 * runs frames() before each poll of TestSupport.waitFor. Form values live in SharedPrefs under
 * keys such as form01 to form012, which tests seed before opening an activity and read back after
 * user actions.
 */
package com.bralator.audiservice;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralator.audiservice.config.App;
import com.bralator.audiservice.model.SpinnerElement;
import com.bralator.audiservice.type.FormFieldType;
import com.bralator.audiservice.type.FormType;
import com.bralator.audiservice.ui.activity.MainActivity;
import com.bralator.audiservice.ui.activity.PartnerChoiceActivity;
import com.bralator.audiservice.ui.activity.SetupActivity;
import com.bralator.audiservice.ui.activity.SplashscreenActivity;
import com.bralator.audiservice.ui.activity.WebViewActivity;
import com.bralator.audiservice.ui.fragment.SettingsFragment;
import com.bralator.audiservice.ui.widget.FormFieldWidget;
import com.bralator.audiservice.util.SharedPrefs;
import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import ly.count.android.sdk.Countly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1-3, 24 and 25: start-up, the survey, Settings from the drawer, the consent pages and the
 * application set-up; then the FormType mapping, FormFieldWidget validation and App.md5.
 * Survey rows (positions): 1 name, 2 surname, 3 gender, 4 e-mail, 5 phone, 6 model, 7 plate,
 * 8 partner, 9 privacy consent, 10 marketing consent, 11 the button.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndSettingsTest {

    /**
     * JUnit makes a new instance for each test method, so this field is set afresh every time.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    public StartAndSettingsTest() {
        // As each test gets a new instance, this constructor does the work of a setup method: the
        // shared server is obtained before any activity opens.
        TestSupport.server();
    }

    @Test
    public void splashHandsOverToSetupWhichShowsTheSurveyOnFirstRunElseMain() {
        ActivityController<SplashscreenActivity> splash = Robolectric.buildActivity(SplashscreenActivity.class).create().start();
        // Taken after create and start, so the waits count from there: if started is 1000 and
        // resume ends at 1005, the first idle advances 214 ms to 1219.
        long started = SystemClock.uptimeMillis();
        splash.postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 219 - SystemClock.uptimeMillis()));
        // At 219 ms nothing is started yet, while one more millisecond starts SetupActivity,
        // pinning the handover at 220 ms after start.
        assertNull(shadowOf(mApp).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, next).setup().get();
        // On first run the survey is shown as a SettingsFragment and fine location is requested.
        assertTrue(setup.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingsFragment);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(setup).getLastRequestedPermission().requestedPermissions[0]);
        // Cleared so the later read sees only what the second SetupActivity starts.
        shadowOf(mApp).clearNextStartedActivities();

        SharedPrefs.setSurveyDisplayed(mApp, true);
        // Once the survey is marked as shown, SetupActivity finishes during create and starts
        // MainActivity.
        SetupActivity again = Robolectric.buildActivity(SetupActivity.class, next).create().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void surveyIsSavedAndRegisteredThenOpensMainButIncompleteSendsNothing() {
        // The user allows the position, which the GPS knows.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.4642);
        here.setLongitude(9.19);
        here.setTime(System.currentTimeMillis());
        shadowOf(mApp.getSystemService(LocationManager.class)).simulateLocation(here);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        RecyclerView list = setup.findViewById(R.id.settings_list);
        // The model spinner is waited on until it holds more than one entry before anything is
        // typed.
        assertTrue(until(() -> spinner(row(list, 6)).getCount() > 1));
        type(row(list, 1), "Mario");
        type(row(list, 2), "Rossi");
        row(list, 3).findViewById(R.id.radio_man).performClick();
        type(row(list, 4), "mario.rossi@example.it");
        type(row(list, 5), "3331234567");
        // Position 4 is the model later saved under form05 and sent as Berlina media.
        spinner(row(list, 6)).setSelection(4);
        frames();
        type(row(list, 7), "AB123CD");
        // Counted before any tap, so the checks below see exactly what each tap sent.
        int sent = TestSupport.server().registrations().size();

        // The privacy consent is still missing: the form alert, and nothing is sent.
        row(list, 11).findViewById(R.id.form_button).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.setting_form_title), shadowOf(alert).getTitle());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(sent, TestSupport.server().registrations().size());
        // The next tap waits until the button is enabled again.
        assertTrue(until(() -> row(list, 11).findViewById(R.id.form_button).isEnabled()));

        row(list, 9).findViewById(R.id.form_check).performClick();
        row(list, 11).findViewById(R.id.form_button).performClick();
        // MainActivity starts only some time after the tap, so the test polls for it.
        assertTrue(TestSupport.waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setup.isFinishing());
        assertTrue(SharedPrefs.hasSurveyDisplayed(mApp));
        assertEquals("Berlina media", SharedPrefs.getStringValue(mApp, "form05"));
        List<String> registrations = TestSupport.server().registrations();
        assertEquals(sent + 1, registrations.size());
        // Registrations are recorded as JSON bodies, parsed here to check single fields.
        JsonObject body = new JsonParser().parse(registrations.get(sent)).getAsJsonObject();
        assertEquals("mario.rossi@example.it", body.get("email").getAsString());
        assertEquals("Rossi", body.get("surname").getAsString());
        assertEquals("M", body.get("gender").getAsString());
        assertEquals("Berlina media", body.get("model").getAsString());
        assertEquals("AB123CD", body.get("plate").getAsString());
        assertTrue(body.get("privacyConsent").getAsBoolean());
        // The latitude comes from the simulated fix and is compared within 1e-6.
        assertEquals(45.4642, body.get("latitude").getAsDouble(), 1e-6);
    }

    @Test
    public void surveyModelFetchFailureGivesRetryAlertAndRetryLoadsTheModels() throws Exception {
        // The IMB service can't be reached: the proxy port leads nowhere.
        String port = System.getProperty("http.proxyPort");
        int closedPort;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = free.getLocalPort();
        }
        SetupActivity setup;
        try {
            System.setProperty("http.proxyPort", String.valueOf(closedPort));
            setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
            // The wait stays inside the try so the failing port is in force until the alert shows.
            assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mApp.getString(R.string.model_fetch_title), shadowOf(alert).getTitle());
        // The port is restored by now, so the retry reaches the server and the spinner fills.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = setup.findViewById(R.id.settings_list);
        assertTrue(until(() -> spinner(row(list, 6)).getCount() > 1));
    }

    @Test
    public void settingsFromTheDrawerShowSavedValuesAndSaveChanges() {
        SharedPrefs.setSurveyDisplayed(mApp, true);
        SharedPrefs.setStringValue(mApp, "form01", "Mario");
        SharedPrefs.setStringValue(mApp, "form02", "Rossi");
        // form03 at 1 is shown as the man option checked, and form011 true as row 9's checkbox
        // checked.
        SharedPrefs.setIntValue(mApp, "form03", 1);
        SharedPrefs.setStringValue(mApp, "form05", "SUV medio");
        SharedPrefs.setBooleanValue(mApp, "form011", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        frames();
        RecyclerView list = main.findViewById(R.id.settings_list);

        assertEquals("Mario", input(row(list, 1)).getText().toString());
        assertTrue(((CompoundButton) row(list, 3).findViewById(R.id.radio_man)).isChecked());
        assertTrue(until(() -> "SUV medio".equals(((SpinnerElement) spinner(row(list, 6)).getSelectedItem()).getElementValue())));
        assertTrue(((CompoundButton) row(list, 9).findViewById(R.id.form_check)).isChecked());

        // Settings save on change without a save button: the new surname is in form02 and row 10's
        // tap sets form012 right away.
        type(row(list, 2), "Bianchi");
        row(list, 10).findViewById(R.id.form_check).performClick();
        assertEquals("Bianchi", SharedPrefs.getStringValue(mApp, "form02"));
        assertTrue(SharedPrefs.getBooleanValue(mApp, "form012"));

        // The partner row's choice comes back to MainActivity (code 13) and reaches the form.
        row(list, 8).findViewById(R.id.container).performClick();
        Intent choice = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PartnerChoiceActivity.class.getName(), choice.getComponent().getClassName());
        // The chosen partner id is saved under form08 and its name shown as the row title.
        shadowOf(main).receiveResult(choice, Activity.RESULT_OK,
                new Intent().putExtra("partner_id", "ITA00102").putExtra("partner_name", "Officina Navigli"));
        frames();
        assertEquals("ITA00102", SharedPrefs.getStringValue(mApp, "form08"));
        assertEquals("Officina Navigli", ((TextView) row(list, 8).findViewById(R.id.complex_title)).getText().toString());
    }

    @Test
    public void consentInfoBoxOpensWebViewShowingThePage() {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        // Row 9's info button opens WebViewActivity with the page address in its bundle_url extra,
        // which the activity then loads.
        row(setup.findViewById(R.id.settings_list), 9).findViewById(R.id.info).performClick();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://imb.example/privacy.html", next.getStringExtra("bundle_url"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("http://imb.example/privacy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void appStartSetsDefaultFontFacebookAndCountly() {
        // The default typeface is replaced at application start by the family named in
        // font_regular.
        assertEquals(mApp.getString(R.string.font_regular),
                ((ShadowLegacyTypeface) Shadow.extract(Typeface.DEFAULT)).getFontDescription().getFamilyName());
        assertTrue(FacebookSdk.isInitialized());
        assertEquals(mApp.getString(R.string.facebook_app_id), FacebookSdk.getApplicationId());

        // Halting Countly first means the next check proves that creating SplashscreenActivity
        // initializes it again.
        Countly.sharedInstance().halt();
        Robolectric.buildActivity(SplashscreenActivity.class).create();
        assertTrue(Countly.sharedInstance().isInitialized());
    }

    @Test
    public void formTypeMapsEachValueBackAndOthersToNull() {
        for (FormType type : FormType.values()) {
            // getValue and mapToType are inverse for every constant, and -1 or values().length
            // maps to null.
            assertSame(type, FormType.mapToType(type.getValue()));
        }
        assertNull(FormType.mapToType(-1));
        assertNull(FormType.mapToType(FormType.values().length));
    }

    @Test
    public void formFieldChecksMandatoryEmailAndPhone() {
        FormFieldWidget field = new FormFieldWidget(mApp);
        EditText input = field.findViewById(R.id.form_field_input);
        field.setIsMandatory(true);
        // A blank-only value counts as empty for a mandatory field, and the error is set on the
        // inner input and cleared once valid.
        field.setValue("   ");
        assertFalse(field.isValidated());
        assertEquals(mApp.getString(R.string.form_field_mandatory), input.getError().toString());
        field.setValue("Mario");
        assertTrue(field.isValidated());
        assertNull(input.getError());

        field.setIsMandatory(false);
        field.setType(FormFieldType.EMAIL);
        // An empty optional email passes; only a filled value is checked for format.
        field.setValue("");
        assertTrue(field.isValidated());
        field.setValue("mario.rossi@");
        assertFalse(field.isValidated());
        assertEquals(mApp.getString(R.string.form_field_email), input.getError().toString());
        field.setValue("mario.rossi@example.it");
        assertTrue(field.isValidated());

        field.setType(FormFieldType.PHONE);
        field.setValue("telefono");
        assertFalse(field.isValidated());
        assertEquals(mApp.getString(R.string.form_field_phone), input.getError().toString());
        // A phone value may hold a plus sign and spaces, while letters fail.
        field.setValue("+39 02 1234567");
        assertTrue(field.isValidated());

        // The MANDATORY type makes an empty value fail even though setIsMandatory is false.
        field.setType(FormFieldType.MANDATORY);
        field.setValue("");
        assertFalse(field.isValidated());
    }

    @Test
    public void md5GivesLowerCaseHexWithTwoDigitsAByte() {
        // These are the known MD5 digests of a and the empty string; a first byte of 0x0c must
        // print as 0c, which tests the two-digit padding.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", App.md5("a"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", App.md5(""));
    }

    /** Runs due work and the next frames (layout, posted selections, animations). */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Advancing the looper before each poll lets posted main-thread work happen between checks.
     */
    private static boolean until(BooleanSupplier condition) {
        return TestSupport.waitFor(() -> {
            frames();
            return condition.getAsBoolean();
        });
    }

    /** The form row at that position, scrolled into view as the user would. */
    private static View row(RecyclerView list, int position) {
        // The holder exists only for a laid-out row, so the list is scrolled and given frames
        // before it is looked up.
        list.scrollToPosition(position);
        frames();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static EditText input(View row) {
        return row.findViewById(R.id.edittex);
    }

    private static void type(View row, String text) {
        input(row).setText(text);
    }

    private static Spinner spinner(View row) {
        return row.findViewById(R.id.spinner_custom);
    }
}
