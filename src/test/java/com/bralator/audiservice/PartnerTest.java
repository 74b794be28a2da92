/*
 * Drives the app's partner screens under Robolectric: the reference-partner chooser, the partner
 * list and map inside MainActivity, and the partner detail. Position fixes are simulated through
 * the LocationManager shadow, and partner data arrives over HTTP through a proxy port the tests
 * repoint. The screen tests grant or withhold fine location, build the activity, move the device
 * with putDeviceAt, then poll the UI through TestSupport.waitFor and helpers that read spinner
 * titles, laid-out row texts or latitude-sorted marker positions. Ordering tests hold one request
 * open on a loopback socket with hold, let a later request finish, then release the first with
 * answer to show the late reply is ignored. Expected positions and partner JSON are read from
 * stubs/server/data/partners.json.
 */
package com.bralator.audiservice;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralator.audiservice.model.SpinnerElement;
import com.bralator.audiservice.model.partner.Partner;
import com.bralator.audiservice.service.FetchAddressIntentService;
import com.bralator.audiservice.ui.activity.MainActivity;
import com.bralator.audiservice.ui.activity.PartnerChoiceActivity;
import com.bralator.audiservice.ui.activity.PatnerDetailActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4, 7, 8 and 9 (reference partner, partner list, map and detail) against the stand-in
 * partner locator, with the device in Milan; then the list's search filter and the Partner parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerTest {

    /**
     * The four partners expected around the Milan fix, in the order the list shows them, which is
     * also ascending distance (0, 1, 14 and 46 Km).
     */
    private static final List<String> NEAR_MILAN =
            Arrays.asList("Autocentro Duomo", "Officina Navigli", "Brianza Motori", "Orobica Auto");

    /**
     * Set in setUp before each test; used to read strings, grant permissions and inspect started
     * activities and services.
     */
    private Application mApp;
    /**
     * Assigned only by openPartnerSection, so it is null until that runs; the list test uses it to
     * pause and resume MainActivity.
     */
    private ActivityController<MainActivity> mMain;

    /** Android's Geocoder answering with the town at the position, as a device's geocoder would. */
    @Implements(Geocoder.class)
    public static class MilanGeocoder {
        /**
         * Reporting a present geocoder lets the code that asks Geocoder.isPresent go on to ask it
         * for an address.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.ITALY);
            address.setLatitude(lat);
            address.setLongitude(lng);
            address.setAddressLine(0, "Piazza del Duomo, 20122 Milano MI");
            address.setLocality("Milano");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void setUp() {
        // Obtained before every test; the helpers below call useAsHttpProxy on the same object to
        // restore the proxy after repointing it.
        TestSupport.server();
        mApp = RuntimeEnvironment.getApplication();
    }

    // ---- Job 4: reference partner ----

    @Test
    @Config(shadows = MilanGeocoder.class)
    public void partnerChoiceListsNearbyPartnersSearchesAndReturnsTheChosenOne() {
        allowPosition();
        // Permission is granted before the fix, so the chooser can read the position as soon as it
        // is built.
        putDeviceAt(45.4642, 9.19);
        PartnerChoiceActivity activity = Robolectric.buildActivity(PartnerChoiceActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner_custom);
        // The text field sits inside the location_edittex include, so it is looked up through that
        // container.
        EditText field = activity.findViewById(R.id.location_edittex).findViewById(R.id.edittex);

        // With the fix in Milan and no text typed, the spinner fills with the four partners near
        // Milan.
        assertTrue(TestSupport.waitFor(() -> spinnerTitles(spinner).equals(NEAR_MILAN)));

        // A town name and then a postcode are each searched as typed: Torino yields only Mole
        // Service, and 40128 only Felsinea Car.
        field.setText("Torino");
        assertTrue(TestSupport.waitFor(() -> spinnerTitles(spinner).equals(Collections.singletonList("Mole Service"))));
        field.setText("40128");
        assertTrue(TestSupport.waitFor(() -> spinnerTitles(spinner).equals(Collections.singletonList("Felsinea Car"))));

        // Locate: FetchAddressIntentService turns the position into the town, which is then searched
        activity.findViewById(R.id.location_button).performClick();
        // Started services are queued in order, so the loop drains entries until the first one
        // with an explicit component.
        Intent service = shadowOf(mApp).getNextStartedService();
        while (service.getComponent() == null) { // the analytics' advertising-id lookups come first
            service = shadowOf(mApp).getNextStartedService();
        }
        assertEquals(FetchAddressIntentService.class.getName(), service.getComponent().getClassName());
        // The service is run by hand because Robolectric does not run started services by itself.
        // Its result puts "Milano" in the field, and that search yields two partners.
        Robolectric.buildIntentService(FetchAddressIntentService.class, service).create().handleIntent();
        assertTrue(TestSupport.waitFor(() -> spinnerTitles(spinner).equals(Arrays.asList("Autocentro Duomo", "Officina Navigli"))));
        assertEquals("Milano", field.getText().toString());

        // Index 1 of ["Autocentro Duomo", "Officina Navigli"] is Officina Navigli, so the result
        // must carry its id ITA00102 and its name.
        spinner.setSelection(1);
        activity.findViewById(R.id.save_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("ITA00102", shadow.getResultIntent().getStringExtra("partner_id"));
        assertEquals("Officina Navigli", shadow.getResultIntent().getStringExtra("partner_name"));
    }

    /** Rule: the loading entry and the error entry (the locator unreachable) are not saved. */
    @Test
    public void partnerChoiceRefusesToSaveTheLoadingAndErrorEntries() throws Exception {
        // No fix is simulated in this test, so the spinner stays at its loading entry.
        allowPosition();
        PartnerChoiceActivity activity = Robolectric.buildActivity(PartnerChoiceActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner_custom);
        // The condition is already true and the result is ignored; the call only precedes the
        // check of the state as it stands.
        TestSupport.waitFor(() -> true);
        assertEquals(Collections.singletonList(mApp.getString(R.string.partner_detail_loading)), spinnerTitles(spinner));
        activity.findViewById(R.id.save_button).performClick();
        assertFalse(activity.isFinishing());

        // Binding port 0 gets a free port from the system, and closing the socket at once leaves
        // nothing listening there. Pointing the proxy at it makes the next lookup fail, which
        // should show the error entry.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            ((EditText) activity.findViewById(R.id.edittex)).setText("Milano");
            assertTrue(TestSupport.waitFor(() -> spinnerTitles(spinner)
                    .equals(Collections.singletonList(mApp.getString(R.string.partner_detail_error)))));
        } finally {
            // Runs even if the assertion fails, so later steps and tests reach the server again.
            TestSupport.server().useAsHttpProxy();
        }
        activity.findViewById(R.id.save_button).performClick();
        assertFalse(activity.isFinishing());
        // Two refused saves leave the result at RESULT_CANCELED, the result an activity has before
        // any is set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // Rule: the answer for an older text, come last, does not replace the current one's.
        EditText field = activity.findViewById(R.id.edittex);
        // A backlog of 1 on loopback is enough to take the single Torino request that hold
        // captures and keeps unanswered.
        try (ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket torino = hold(held, () -> field.setText("Torino"));
            // The proxy has already been restored by hold, so this newer search reaches the server
            // and answers first.
            field.setText("40128");
            assertTrue(TestSupport.waitFor(() -> spinnerTitles(spinner).equals(Collections.singletonList("Felsinea Car"))));
            // The Torino reply is built from the data file's Mole Service entry and sent after the
            // 40128 answer is shown. The spinner must still list only Felsinea Car.
            answer(torino, "{\"partners\":[" + partnerJson("Mole Service") + "]}");
            assertEquals(Collections.singletonList("Felsinea Car"), spinnerTitles(spinner));
        }
    }

    /** Rule: without the position nothing is looked up, and no crash; the grant fills the list. */
    @Test
    public void partnerChoiceLooksUpThePositionOnceGranted() {
        // The fix is simulated before permission is granted, so the chooser cannot use it yet and
        // must neither crash nor search.
        putDeviceAt(45.4642, 9.19);
        PartnerChoiceActivity activity = Robolectric.buildActivity(PartnerChoiceActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner_custom);
        TestSupport.waitFor(() -> true);
        assertEquals(Collections.singletonList(mApp.getString(R.string.partner_detail_loading)), spinnerTitles(spinner));

        allowPosition();
        // The grant is delivered by calling the callback directly with request code 2, as the
        // system would after the dialog.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(TestSupport.waitFor(() -> spinnerTitles(spinner).equals(NEAR_MILAN)));
    }

    // ---- Job 7: partner list ----

    @Test
    public void partnerListShowsPartnersWithin50KmFiltersRefreshesAndOpensTheDetail() {
        MainActivity activity = openPartnerSection();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Distances and towns are read from the same rows, so the three lists line up index for
        // index.
        assertTrue(TestSupport.waitFor(() -> rowTexts(list, R.id.title).equals(NEAR_MILAN)));
        assertEquals(Arrays.asList("0 Km", "1 Km", "14 Km", "46 Km"), rowTexts(list, R.id.distance));
        assertEquals(Arrays.asList("Milano", "Milano", "Monza", "Bergamo"), rowTexts(list, R.id.place));

        // Submit is false, so the filter reacts to the query text alone; "MOTORI" in upper case
        // still matches Brianza Motori.
        searchView(activity).setQuery("MOTORI", false);
        assertTrue(TestSupport.waitFor(() -> rowTexts(list, R.id.title).equals(Collections.singletonList("Brianza Motori"))));

        // Pull to refresh after the device moved to Turin reloads the partners around it, also
        // after the screen was paused and resumed (as by a dialog)
        mMain.pause().resume();
        // The fix moves to Turin after the pause and resume, so the refresh must use the position
        // received since resuming.
        putDeviceAt(45.0703, 7.6869);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is read from SwipeRefreshLayout's private field mListener and
        // called directly, in place of a pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTrue(TestSupport.waitFor(() -> rowTexts(list, R.id.title).equals(Collections.singletonList("Mole Service"))));

        // The first laid-out row after the refresh is Mole Service. The detail intent carries the
        // whole Partner under the key "partner_id", and its kvpsid is ITA00105.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PatnerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ITA00105", detail.<Partner>getParcelableExtra("partner_id").getKvpsid());
    }

    @Test
    public void partnerListWithPositionDeniedShowsTheErrorText() {
        // Permission is not granted and no fix is simulated, so the section must request fine
        // location itself.
        MainActivity activity = openPartnerSection(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // The denial is passed back with the request's own code and permissions, so it matches
        // whatever code the activity used.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        TextView error = activity.findViewById(R.id.error_text);
        assertTrue(error.isShown());
        assertEquals(mApp.getString(R.string.partner_position_denied), error.getText().toString());
    }

    /** Rule: the search box matches names case-insensitively anywhere, always from the full result. */
    @Test
    public void partnerSearchFiltersTheFullResultByName() {
        MainActivity activity = openPartnerSection();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waiting for four rows makes sure the full result has loaded before any query narrows it.
        assertTrue(TestSupport.waitFor(() -> rowTexts(list, R.id.title).size() == 4));
        SearchView search = searchView(activity);

        search.setQuery("navigli", false);
        assertTrue(TestSupport.waitFor(() -> rowTexts(list, R.id.title).equals(Collections.singletonList("Officina Navigli"))));
        // "O" appears in every one of the four names, so this query brings back the full list
        // after the narrower "navigli" query. This shows each filter starts from the full result
        // and not from the last filtered one.
        search.setQuery("O", false);
        assertTrue(TestSupport.waitFor(() -> rowTexts(list, R.id.title).equals(NEAR_MILAN)));
        // Submitting does not change the rule: "auto" matches Autocentro at the start and Auto at
        // the end, in either case.
        search.setQuery("auto", true);
        assertTrue(TestSupport.waitFor(() -> rowTexts(list, R.id.title)
                .equals(Arrays.asList("Autocentro Duomo", "Orobica Auto"))));
        search.setQuery("xyz", false);
        assertTrue(TestSupport.waitFor(() -> rowTexts(list, R.id.title).isEmpty()));
        // An empty query after one with no matches restores all four rows.
        search.setQuery("", false);
        assertTrue(TestSupport.waitFor(() -> rowTexts(list, R.id.title).equals(NEAR_MILAN)));
    }

    // ---- Job 8: partner map ----

    @Test
    public void partnerMapShowsPartnersOfTheAreaAndItsInfoWindowOpensTheDetail() {
        // openPartnerSection already simulated the Milan fix, but the map is built after that, so
        // the fix is simulated again here.
        GoogleMap map = openPartnerMap();

        putDeviceAt(45.4642, 9.19);
        // Only three markers appear at the map's first zoom; Orobica Auto, 46 Km out, is not among
        // them.
        assertTrue(TestSupport.waitFor(() -> markerPositions(map).size() == 3));
        assertEquals(positionsOf("Autocentro Duomo", "Officina Navigli", "Brianza Motori"), markerPositions(map));

        // Zooming out reloads the wider area: the partners around Milan and Bologna become one cluster
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.4642, 9.19), 5f));
        List<LatLng> far = positionsOf("Mole Service", "Capitale Auto", "Vesuvio Motors");
        // At zoom 5 four settled markers are expected, three of them the far partners; the fourth
        // is the cluster the Milan and Bologna partners form.
        assertTrue(TestSupport.waitFor(() -> settled(map).size() == 4 && markerPositions(map).containsAll(far)));
        // A Milan partner's own position is absent because it is folded into that cluster.
        assertFalse(markerPositions(map).contains(positionsOf("Autocentro Duomo").get(0)));

        // Panning reloads around the map's centre, not the device's position.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.9, 12.5), 9f));
        // Only Capitale Auto is expected, although the device is still at the Milan fix, which
        // shows the lookup follows the camera target.
        assertTrue(TestSupport.waitFor(() -> settled(map).equals(positionsOf("Capitale Auto"))));

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.4642, 9.19), 9f));
        // NEAR_MILAN becomes an array because positionsOf takes varargs; at zoom 9 all four Milan
        // partners show as single markers.
        assertTrue(TestSupport.waitFor(() -> settled(map).equals(positionsOf(NEAR_MILAN.toArray(new String[0])))));
        // The marker is found by comparing positions, since marker order is not fixed.
        Marker duomo = null;
        for (Marker m : map.getMarkers()) {
            if (m.getPosition().equals(positionsOf("Autocentro Duomo").get(0))) duomo = m;
        }
        assertNotNull(duomo);
        map.clickMarker(duomo);
        View window = map.getInfoWindowView();
        assertNotNull(window);
        assertEquals("Autocentro Duomo", ((TextView) window.findViewById(R.id.title)).getText().toString());
        // The info window joins street and city with " - ", unlike the detail card, which uses a
        // space.
        assertEquals("Via Larga 10 - Milano", ((TextView) window.findViewById(R.id.address)).getText().toString());

        map.clickInfoWindow();
        Intent detail = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PatnerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Clicking the info window opens the detail for the clicked partner, Autocentro Duomo,
        // whose kvpsid is ITA00101.
        assertEquals("ITA00101", detail.<Partner>getParcelableExtra("partner_id").getKvpsid());
    }

    /** Rule: later fixes leave the user's panning alone; an answer for an area left since is dropped. */
    @Test
    public void partnerMapKeepsThePanAndDropsAnswersForAnAreaLeft() throws Exception {
        GoogleMap map = openPartnerMap();

        // At sea no partner is found; the user pans farther out (none there either), the next fix leaves it there.
        putDeviceAt(39.0, 5.0);
        // The first fix centres the camera on the device even when no partner is found there.
        assertTrue(TestSupport.waitFor(() -> new LatLng(39.0, 5.0).equals(map.getCameraPosition().target)));
        LatLng sea = new LatLng(37.5, 4.0);
        // The user's pan farther out, followed by a second identical fix, must leave the camera on
        // the pan target.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(sea, 9f));
        putDeviceAt(39.0, 5.0);
        assertEquals(sea, map.getCameraPosition().target);
        assertTrue(settled(map).isEmpty());

        try (ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The map's lookup for the area at 41.9, 12.5 is held open, and the camera then moves
            // to Milan, whose lookup is answered at once.
            Socket rome = hold(held, () -> map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.9, 12.5), 9f)));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(45.4642, 9.19), 9f));
            List<LatLng> milan = positionsOf(NEAR_MILAN.toArray(new String[0]));
            assertTrue(TestSupport.waitFor(() -> settled(map).equals(milan)));
            // The held reply is built from the data file's Capitale Auto entry, so the markers
            // must stay exactly on the Milan four.
            answer(rome, "{\"partners\":[" + partnerJson("Capitale Auto") + "]}");
            assertEquals(milan, settled(map));
        }
    }

    // ---- Job 9: partner detail ----

    @Test
    public void partnerDetailShowsThePartnerPinsItAndCallsDirectsAndLocates() {
        MainActivity main = openPartnerSection();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertTrue(TestSupport.waitFor(() -> rowTexts(list, R.id.title).equals(NEAR_MILAN)));
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        // CALL_PHONE is granted before the detail is built, so the call button can start
        // ACTION_CALL directly.
        shadowOf(mApp).grantPermissions(Manifest.permission.CALL_PHONE);
        // The detail is built with the intent the list click started, so it receives the same
        // Partner extra.
        ActivityController<PatnerDetailActivity> controller = Robolectric.buildActivity(PatnerDetailActivity.class, intent).setup();
        PatnerDetailActivity detail = controller.get();

        View card = detail.findViewById(R.id.patner_detail);
        assertEquals("Autocentro Duomo", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("Via Larga 10 Milano", ((TextView) card.findViewById(R.id.address)).getText().toString());
        assertEquals("+39 02 0000101", ((TextView) card.findViewById(R.id.phone).findViewById(R.id.title)).getText().toString());
        assertEquals("duomo@partner.example", ((TextView) card.findViewById(R.id.mail).findViewById(R.id.title)).getText().toString());
        // Services are listed one per line, each ending in a newline, including the last.
        assertEquals("Servizio assistenza\nPartner e-tron\nAudi Prima Scelta :plus\n",
                ((TextView) detail.findViewById(R.id.services)).getText().toString());

        // The detail's map fragment is found directly in the activity's fragment manager under
        // R.id.map, so mapOf takes it as it is.
        GoogleMap map = mapOf(detail.getSupportFragmentManager().findFragmentById(R.id.map));
        TestSupport.waitFor(() -> true);
        LatLng duomo = positionsOf("Autocentro Duomo").get(0);
        // The detail map holds exactly one marker, on the partner's position.
        assertEquals(1, map.getMarkers().size());
        assertEquals(duomo, map.getMarkers().get(0).getPosition());

        detail.findViewById(R.id.call).performClick();
        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The shown number "+39 02 0000101" is dialled with its spaces removed.
        assertEquals("tel:+39020000101", call.getDataString());

        // Directions: without a position the partner is shown, from a position the route is asked
        detail.findViewById(R.id.get_direction).performClick();
        // With no fix since the detail opened, directions show the partner itself: a geo URI with
        // its coordinates, a query of the same coordinates (comma encoded as %2C) and its name
        // (space as %20), and zoom 16.
        assertEquals("geo:45.4605,9.1925?q=45.4605%2C9.1925(Autocentro%20Duomo)&z=16",
                shadowOf(mApp).getNextStartedActivity().getDataString());
        controller.pause().resume(); // as by a dialog: the position is followed again
        putDeviceAt(45.4642, 9.19);
        detail.findViewById(R.id.get_direction).performClick();
        Intent directions = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // With a fix, the route runs from the device (saddr 45.4642,9.19) to the partner (daddr
        // 45.4605,9.1925).
        assertEquals("http://maps.google.com/maps?saddr=45.4642,9.19&daddr=45.4605,9.1925", directions.getDataString());

        // The camera is first moved far away and zoomed out, so the locate button's effect can be
        // seen.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.9, 12.5), 5f));
        detail.findViewById(R.id.locate).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(duomo, map.getCameraPosition().target);
        // Locate brings the camera back to the partner at zoom 14.5.
        assertEquals(14.5f, map.getCameraPosition().zoom, 0.001f);
    }

    // ---- Partner parcel ----

    /** Rule: a Partner (with Address, ContactDetails and phone) survives a Parcel round trip field for field. */
    @Test
    public void partnerSurvivesAParcelRoundTrip() throws Exception {
        Partner[] partners;
        // The path is relative, so the test must run with the working directory holding the stubs
        // folder.
        try (Reader in = new FileReader("stubs/server/data/partners.json")) {
            partners = new Gson().fromJson(in, Partner[].class);
        }
        for (Partner original : partners) {
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(original, 0);
            // A marker string after the Partner proves that reading consumed exactly the bytes
            // writing produced. Any mismatch would misplace or corrupt "after".
            parcel.writeString("after");
            parcel.setDataPosition(0);
            Partner copy = parcel.readParcelable(Partner.class.getClassLoader());
            assertEquals("after", parcel.readString());
            parcel.recycle();

            assertEquals(original.getName(), copy.getName());
            assertEquals(original.getKvpsid(), copy.getKvpsid());
            // Delta 0 requires the distance to come back bit for bit equal.
            assertEquals(original.getDistance(), copy.getDistance(), 0);
            assertEquals(original.getServices(), copy.getServices());
            assertEquals(original.getAddress().getStreet(), copy.getAddress().getStreet());
            assertEquals(original.getAddress().getCity(), copy.getAddress().getCity());
            assertEquals(original.getPosition(), copy.getPosition());
            assertEquals(original.getContactDetails().getEmail(), copy.getContactDetails().getEmail());
            assertEquals(original.getContactDetails().getPhone().getInternational(),
                    copy.getContactDetails().getPhone().getInternational());
        }
    }

    // ---- helpers ----

    /** Points the HTTP proxy at held while start runs, and returns the request it made there, unanswered. */
    private static Socket hold(ServerSocket held, Runnable start) throws Exception {
        // accept waits at most 15 s for the app's request, then throws SocketTimeoutException,
        // which fails the test.
        held.setSoTimeout(15000);
        // Only the port is changed; the proxy host set earlier stays, and the held socket listens
        // on loopback.
        System.setProperty("http.proxyPort", String.valueOf(held.getLocalPort()));
        try {
            start.run();
            // The connection is accepted only after start has run, while the backlog holds it. The
            // proxy is restored in finally before the caller's next request.
            return held.accept();
        } finally {
            TestSupport.server().useAsHttpProxy();
        }
    }

    /** Answers a held request with the JSON body, then lets the app take the answer. */
    private static void answer(Socket request, String json) throws Exception {
        try (Socket s = request) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            // Reads until the blank line that ends the request head. The body is not read, which
            // assumes a request without one.
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                // the request's head
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // Content-Length uses the byte count of the UTF-8 body, not its character count, and
            // Connection: close means the socket closing marks the end of the reply.
            s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            s.getOutputStream().write(body);
        }
        // The pause gives the app's background thread time to read the reply, and the idle then
        // runs the callbacks it posted to the main looper.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The partner of that name as the locator's data file has it. */
    private static String partnerJson(String name) throws Exception {
        try (Reader in = new FileReader("stubs/server/data/partners.json")) {
            // The first entry whose name matches exactly is returned, re-serialized with Gson's
            // toString.
            for (JsonElement p : new JsonParser().parse(in).getAsJsonArray()) {
                if (p.getAsJsonObject().get("name").getAsString().equals(name)) return p.toString();
            }
        }
        // Reached when no entry has that name, failing the test instead of sending an empty reply.
        throw new AssertionError("no partner " + name);
    }

    private void allowPosition() {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** A new GPS fix, a little later than any earlier one. */
    private void putDeviceAt(double lat, double lng) {
        // Advancing the main looper's clock by 30 s first makes each fix later than the one
        // before, so the app does not treat a repeated position as stale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The small accuracy, together with the current time and elapsed realtime, makes the fix
        // pass checks on accuracy and age.
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) mApp.getSystemService(LocationManager.class)).simulateLocation(here);
        // Idling after the fix delivers it to listeners and runs whatever they post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity openPartnerSection() {
        return openPartnerSection(true);
    }

    /** MainActivity, then the drawer's partner entry; with the position allowed the device is in Milan. */
    private MainActivity openPartnerSection(boolean allowed) {
        if (allowed) allowPosition();
        mMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = mMain.get();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only if a menu item with nav_patner exists and
        // handled the action.
        assertTrue(drawer.getMenu().performIdentifierAction(R.id.nav_patner, 0));
        TestSupport.waitFor(() -> true);
        // The fix comes after the section is open, so its location listener is already registered
        // when it arrives.
        if (allowed) putDeviceAt(45.4642, 9.19);
        return activity;
    }

    /** The partner section, then its map, as the map button shows it. */
    private GoogleMap openPartnerMap() {
        MainActivity activity = openPartnerSection();
        activity.findViewById(R.id.partner_map_button).performClick();
        TestSupport.waitFor(() -> true);
        // The map screen is a fragment in framelayout_container whose child fragment in
        // partner_container holds the map; mapOf then finds the map fragment inside that.
        GoogleMap map = mapOf(activity.getSupportFragmentManager().findFragmentById(R.id.framelayout_container)
                .getChildFragmentManager().findFragmentById(R.id.partner_container));
        return map;
    }

    private static SearchView searchView(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search box is the action view of the toolbar's action_search item, so the toolbar
        // menu must already be inflated.
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    private static GoogleMap mapOf(Fragment holder) {
        // Either the holder is the map fragment itself or the map fragment sits among its children
        // under R.id.map.
        SupportMapFragment fragment = holder instanceof SupportMapFragment ? (SupportMapFragment) holder
                : (SupportMapFragment) holder.getChildFragmentManager().findFragmentById(R.id.map);
        // A one-element array lets the callback hand out the map, since locals captured by an
        // inner class cannot be reassigned.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        TestSupport.waitFor(() -> map[0] != null);
        return map[0];
    }

    /** The texts of one view in each row of the list as laid out. */
    private static List<String> rowTexts(RecyclerView list, int viewId) {
        // Advancing 20 ms lets pending filtering and layout run; only laid-out children are read,
        // so rows outside the screen are not counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString());
        }
        return texts;
    }

    private static List<String> spinnerTitles(Spinner spinner) {
        List<String> titles = new ArrayList<>();
        // A null adapter is checked on each pass and yields an empty list; each item must be a
        // SpinnerElement.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            titles.add(((SpinnerElement) spinner.getAdapter().getItem(i)).getElementValue());
        }
        return titles;
    }

    /** The marker positions once the cluster animations of the next 100 ms have run. */
    private static List<LatLng> settled(GoogleMap map) {
        // Readings after a camera move use this helper, so cluster rendering has had its 100 ms
        // before positions are compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return markerPositions(map);
    }

    private static List<LatLng> markerPositions(GoogleMap map) {
        List<LatLng> positions = new ArrayList<>();
        for (Marker m : map.getMarkers()) positions.add(m.getPosition());
        // Sorting by latitude makes two lists with the same markers equal whatever order the map
        // returns them in.
        positions.sort((a, b) -> Double.compare(a.latitude, b.latitude));
        return positions;
    }

    private static List<LatLng> positionsOf(String... names) {
        List<LatLng> positions = new ArrayList<>();
        try (Reader in = new FileReader("stubs/server/data/partners.json")) {
            for (Partner p : new Gson().fromJson(in, Partner[].class)) {
                // Argument order does not matter: positionsOf("B", "A") gives the same
                // latitude-sorted list as positionsOf("A", "B"), and an unknown name adds nothing.
                if (Arrays.asList(names).contains(p.getName())) positions.add(p.getPosition());
            }
        } catch (java.io.IOException e) {
            // The checked IOException becomes an AssertionError, so the lambdas and assertions
            // that call this need no throws clause.
            throw new AssertionError(e);
        }
        positions.sort((a, b) -> Double.compare(a.latitude, b.latitude));
        return positions;
    }
}
