/*
 * Robolectric tests that drive MainActivity and ContactDetailActivity through real clicks and then
 * check which section fragment sits in the container, which drawer item is checked, what text is
 * shown and which intents were started. setUp fills mApp and mRes before each test. The helpers
 * build on each other: main and started build activities and run pending main-looper work, drawer
 * and contact reach sections through the same clicks a user makes, and row forces a layout so list
 * rows exist. Started intents queue on the application shadow, and started and assertCall each
 * take the next one in order.
 */
package com.bralator.audiservice;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.internal.NavigationMenuItemView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bralator.audiservice.model.Block;
import com.bralator.audiservice.type.ContactType;
import com.bralator.audiservice.type.LightType;
import com.bralator.audiservice.type.SquareType;
import com.bralator.audiservice.ui.activity.ContactDetailActivity;
import com.bralator.audiservice.ui.activity.MainActivity;
import com.bralator.audiservice.ui.adapter.UsefulNumberListAdapter;
import com.bralator.audiservice.ui.fragment.AccessoriesFragment;
import com.bralator.audiservice.ui.fragment.ContactsFragment;
import com.bralator.audiservice.ui.fragment.DashboardFragment;
import com.bralator.audiservice.ui.fragment.DeadlineFragment;
import com.bralator.audiservice.ui.fragment.FailureFragment;
import com.bralator.audiservice.ui.fragment.MobilityServiceFragment;
import com.bralator.audiservice.ui.fragment.ReadyDeliveryFragment;
import com.bralator.audiservice.ui.fragment.RoadAssistanceFragment;
import com.bralator.audiservice.ui.fragment.SettingsFragment;
import com.bralator.audiservice.ui.fragment.TrafficFragment;
import com.bralator.audiservice.ui.fragment.WhereParkedFragment;
import com.bralator.audiservice.ui.fragment.contacts.AccidentFragment;
import com.bralator.audiservice.ui.fragment.contacts.DashboardLightsFragment;
import com.bralator.audiservice.ui.fragment.contacts.EcoDriveFragment;
import com.bralator.audiservice.ui.fragment.contacts.UsefulNumbersFragment;
import com.bralator.audiservice.ui.fragment.contacts.VideoFragment;
import com.bralator.audiservice.ui.fragment.partner.PartnerFragment;
import com.bralator.audiservice.ui.widget.DashboardLightTypeIndicator;
import com.bralator.audiservice.ui.widget.RecyclerViewWidget;
import com.bralator.audiservice.util.SharedPrefs;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sections reached from the dashboard, the drawer and the contacts list (jobs 5, 6, 11-18,
 * 23), then the SquareType, LightType and ContactType mappings they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    /**
     * The application shadow records every started activity intent, so started, assertCall and the
     * video test read them from here in the order they were fired.
     */
    private Application mApp;
    private Resources mRes;

    @Before
    public void setUp() {
        TestSupport.server();
        mApp = RuntimeEnvironment.getApplication();
        mRes = mApp.getResources();
        // Permissions are granted on the shadow before any activity is built, so every screen
        // created in a test already sees them.
        shadowOf(mApp).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Set before any activity is built, so each screen that reads this preference finds it
        // already true.
        SharedPrefs.setSurveyDisplayed(mApp, true);
    }

    /** Job 5: seven tiles in square_type_array order; each tap opens its section, checked in the drawer. */
    @Test
    public void dashboardTilesOpenTheirSections() {
        MainActivity main = main();
        // Tags are compared by position, so the array order must match the tile order that tiles()
        // collects.
        String[] tags = mRes.getStringArray(R.array.square_type_array);
        String[] titles = {"Partner", "Assistenza stradale", "Guasti", "Contatti", "Dove ho parcheggiato", "Accessori", "Scadenze"};
        Class<?>[] sections = {PartnerFragment.class, RoadAssistanceFragment.class, FailureFragment.class,
                ContactsFragment.class, WhereParkedFragment.class, AccessoriesFragment.class, DeadlineFragment.class};
        int[] items = {R.id.nav_patner, R.id.nav_roadassistance, R.id.nav_failure, R.id.nav_contacts,
                R.id.nav_whereparked, R.id.nav_accessories, R.id.nav_deadline};
        // Tiles are fetched again on every pass because Back rebuilds the dashboard, and views
        // from an earlier pass may no longer be attached.
        for (int i = 0; i < 7; i++) {
            List<View> tiles = tiles(main);
            // Seven tiles spread over the four containers; the count is checked on every pass, so
            // a dashboard that rebuilds wrongly after Back fails here.
            assertEquals(7, tiles.size());
            assertEquals(tags[i], tiles.get(i).getTag());
            assertEquals(titles[i], text(tiles.get(i), R.id.title));
            tiles.get(i).performClick();
            // The click may only post its fragment transaction, so the looper is drained before
            // section() reads the container.
            idle();
            assertTrue(sections[i].isInstance(section(main)));
            assertTrue(checked(main, items[i]));
            // Back must restore DashboardFragment and check nav_dashboard again, so each pass
            // starts from the same state as the first.
            main.onBackPressed();
            idle();
            assertTrue(section(main) instanceof DashboardFragment);
            assertTrue(checked(main, R.id.nav_dashboard));
        }
    }

    /** Job 6: every drawer entry opens its section; Back returns to the previous one. */
    @Test
    public void drawerEntriesOpenSectionsAndBackReturns() {
        MainActivity main = main();
        // The order differs from the tile order, and nav_dashboard comes last, so the loop ends on
        // the dashboard for the Back checks below.
        int[] items = {R.id.nav_patner, R.id.nav_roadassistance, R.id.nav_contacts, R.id.nav_failure,
                R.id.nav_accessories, R.id.nav_whereparked, R.id.nav_deadline, R.id.nav_traffic,
                R.id.nav_ready_delivery, R.id.nav_settings, R.id.nav_dashboard};
        Class<?>[] sections = {PartnerFragment.class, RoadAssistanceFragment.class, ContactsFragment.class,
                FailureFragment.class, AccessoriesFragment.class, WhereParkedFragment.class, DeadlineFragment.class,
                TrafficFragment.class, ReadyDeliveryFragment.class, SettingsFragment.class, DashboardFragment.class};
        for (int i = 0; i < items.length; i++) {
            drawer(main, items[i]);
            assertTrue(sections[i].isInstance(section(main)));
            assertTrue(checked(main, items[i]));
        }
        // Traffic and then ready delivery are opened from the dashboard, so two Backs must first
        // return to Traffic, the previous section, and only then to the dashboard.
        drawer(main, R.id.nav_traffic);
        drawer(main, R.id.nav_ready_delivery);
        main.onBackPressed();
        idle();
        assertTrue(section(main) instanceof TrafficFragment);
        assertTrue(checked(main, R.id.nav_traffic));
        main.onBackPressed();
        idle();
        assertTrue(section(main) instanceof DashboardFragment);
        assertTrue(checked(main, R.id.nav_dashboard));
        // Back to where parked builds its map again before Play services reconnect: map and pin, no crash.
        drawer(main, R.id.nav_whereparked);
        // The fix is fed through the LocationManager shadow while where parked is shown, and idle
        // delivers it to any listener.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.4642);
        fix.setLongitude(9.19);
        shadowOf(mApp.getSystemService(LocationManager.class)).simulateLocation(fix);
        idle();
        // Going to failure and back with Back makes where parked build its view and map again, and
        // the pin must still be at the fix fed above.
        drawer(main, R.id.nav_failure);
        main.onBackPressed();
        idle();
        assertTrue(section(main) instanceof WhereParkedFragment);
        // A one-element array lets the lambda store the map; the callback runs only when the
        // looper is drained, so map[0] stays null until the next idle.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) section(main).getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        // The first marker must sit exactly at the simulated fix, 45.4642 and 9.19.
        assertEquals(new LatLng(45.4642, 9.19), map[0].getMarkers().get(0).getPosition());
    }

    /** Job 11: the contacts list; a tap opens ContactDetailActivity with that section's fragment and title. */
    @Test
    public void contactTapOpensItsSection() {
        // Titles come from resources while the expected fragments are listed by hand, so the check
        // that follows keeps the two arrays the same length.
        String[] titles = mRes.getStringArray(R.array.contacts_menu_description);
        Class<?>[] sections = {RoadAssistanceFragment.class, FailureFragment.class, AccidentFragment.class,
                UsefulNumbersFragment.class, EcoDriveFragment.class, DashboardLightsFragment.class,
                VideoFragment.class, MobilityServiceFragment.class};
        assertEquals(sections.length, titles.length);
        MainActivity main = main();
        drawer(main, R.id.nav_contacts);
        RecyclerView list = list(main, R.id.list);
        // The adapter count equals the title count, so the list has no header or extra rows.
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            View row = row(list, i);
            assertEquals(titles[i], text(row, R.id.title));
            row.performClick();
            // Each tap queues one intent, and started takes it in the same pass, so the queue is
            // empty when the next row is tapped.
            ContactDetailActivity detail = started();
            assertTrue(sections[i].isInstance(detail.getSupportFragmentManager().findFragmentById(R.id.container)));
            // The title must appear in the toolbar_title TextView while the Toolbar's own title
            // stays empty, so it is not shown twice.
            assertEquals(titles[i], text(detail.getWindow().getDecorView(), R.id.toolbar_title));
            assertTrue(TextUtils.isEmpty(((Toolbar) detail.findViewById(R.id.toolbar)).getTitle()));
        }
    }

    /** Job 12: the failure call button dials; each selector tile shows its page. */
    @Test
    public void failureCallAndSelector() {
        // Row 1 of the contacts list, which the previous test maps to FailureFragment.
        ContactDetailActivity detail = contact(1);
        detail.findViewById(R.id.call).performClick();
        assertCall("800123456");
        ViewFlipper flipper = detail.findViewById(R.id.flipper);
        // The flipper stays gone until a selector tile is tapped.
        assertEquals(View.GONE, flipper.getVisibility());
        detail.findViewById(R.id.left).performClick();
        assertEquals(View.VISIBLE, flipper.getVisibility());
        assertEquals(0, flipper.getDisplayedChild());
        // texts() gathers only visible TextViews, and each assertion carries the page text as its
        // message so a failure shows what was shown.
        String page = texts(flipper.getCurrentView());
        assertTrue(page, page.contains(mRes.getString(R.string.video_drill_kit)));
        assertTrue(page, page.contains(mRes.getString(R.string.video_drill_scorta)));
        assertTrue(page, page.contains(mRes.getString(R.string.pressure_tires_content_part2)));
        // The right tile switches the same flipper to its second child without hiding it.
        detail.findViewById(R.id.right).performClick();
        assertEquals(1, flipper.getDisplayedChild());
        page = texts(flipper.getCurrentView());
        assertTrue(page, page.contains(mRes.getString(R.string.filter_content_part2)));
    }

    /** Job 13: accident header text, call button and the two emergency numbers. */
    @Test
    public void accidentHeaderCallAndEmergencyNumbers() {
        // Row 2 of the contacts list, AccidentFragment.
        ContactDetailActivity detail = contact(2);
        View header = detail.findViewById(R.id.header_accident);
        assertEquals(mRes.getString(R.string.case_accident_title), text(header, R.id.title));
        assertEquals(mRes.getString(R.string.case_accident_content), text(header, R.id.content));
        detail.findViewById(R.id.call).performClick();
        assertCall("800123456");
        // Each number view shows the bare number as its title; each click queues one ACTION_CALL,
        // which assertCall takes in order.
        View first = detail.findViewById(R.id.number_113);
        View second = detail.findViewById(R.id.number_118);
        assertEquals("113", text(first, R.id.title));
        assertEquals("118", text(second, R.id.title));
        first.performClick();
        assertCall("113");
        second.performClick();
        assertCall("118");
    }

    /** Job 14: the useful numbers, then the emergency console dialling 112, 115, 1515 and 113. */
    @Test
    public void usefulNumbersAndEmergencyConsole() {
        // Row 3 of the contacts list, UsefulNumbersFragment.
        ContactDetailActivity detail = contact(3);
        String[] titles = mRes.getStringArray(R.array.useful_numbers_title);
        String[] descs = mRes.getStringArray(R.array.useful_numbers_desc);
        RecyclerView list = list(detail, R.id.recycler_widget);
        // One row more than the titles: the extra last row, at position titles.length, holds the
        // emergency console.
        assertEquals(titles.length + 1, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            View row = row(list, i);
            assertEquals(titles[i], text(row, R.id.title));
            assertEquals(descs[i], text(row, R.id.content));
        }
        // Built again, as back from the back stack, the section shows each row once.
        rebuild(detail);
        list = list(detail, R.id.recycler_widget);
        assertEquals(titles.length + 1, list.getAdapter().getItemCount());
        // A block's content is shown rendered from its Html.
        UsefulNumberListAdapter html = new UsefulNumberListAdapter(detail,
                new ArrayList<>(Collections.singletonList(new Block("113", "<b>Polizia</b> di Stato"))));
        // The list is passed only as the parent for inflating the row; the holder is never
        // attached to it.
        UsefulNumberListAdapter.ViewHolder holder = html.onCreateViewHolder(list, 0);
        html.onBindViewHolder(holder, 0);
        assertEquals("Polizia di Stato", text(holder.itemView, R.id.content));

        View console = row(list, titles.length).findViewById(R.id.console);
        assertEquals(View.VISIBLE, console.getVisibility());
        int[] ids = {R.id.number_112, R.id.number_115, R.id.number_1515, R.id.number_113};
        String[] numbers = {"112", "115", "1515", "113"};
        for (int i = 0; i < ids.length; i++) {
            // count makes sure each id appears exactly once inside the console, so findViewById
            // clicks the only view with that id.
            assertEquals(1, count(console, ids[i]));
            console.findViewById(ids[i]).performClick();
            assertCall(numbers[i]);
        }
    }

    /** Job 15: the eco driving tips, after the leading placeholder row. */
    @Test
    public void ecoDrivingTips() {
        // Row 4 of the contacts list, EcoDriveFragment.
        ContactDetailActivity detail = contact(4);
        String[] titles = mRes.getStringArray(R.array.eco_drive_title);
        String[] contents = mRes.getStringArray(R.array.eco_drive_content);
        // The view is rebuilt first, so the rows below are checked as they look after the view is
        // built again.
        rebuild(detail);
        RecyclerView list = list(detail, R.id.list);
        assertEquals(titles.length + 1, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            // Position 0 is the placeholder row, so tip i sits at position i + 1; for example the
            // first title is read from row 1.
            View row = row(list, i + 1);
            assertEquals(titles[i], text(row, R.id.title));
            assertEquals(contents[i], text(row, R.id.content));
        }
    }

    /** Job 16: a colour tap fills the grid with that colour's lights; a light tap shows its description. */
    @Test
    public void dashboardLightsByColour() {
        // Row 5 of the contacts list, DashboardLightsFragment; before any colour is tapped, the
        // grid holds as many lights as red_light_str.
        ContactDetailActivity detail = contact(5);
        RecyclerView grid = list(detail, R.id.list);
        assertEquals(mRes.getStringArray(R.array.red_light_str).length, grid.getAdapter().getItemCount());
        ViewGroup colours = detail.findViewById(R.id.grid_layout);
        assertEquals(5, colours.getChildCount());
        for (int i = 0; i < colours.getChildCount(); i++) {
            DashboardLightTypeIndicator indicator = (DashboardLightTypeIndicator) colours.getChildAt(i);
            // Only the yellow indicator's checkbox is clicked, and the other colours are left
            // alone.
            if (indicator.getLightType() == LightType.YELLOW) {
                indicator.findViewById(R.id.widget_checkbox).performClick();
            }
        }
        idle();
        String[] yellow = mRes.getStringArray(R.array.yellow_light_str);
        assertEquals(yellow.length, grid.getAdapter().getItemCount());
        View light = row(grid, 1);
        // The title may be cut short with "...", so the dots are removed and the rest must be a
        // prefix of the full text, for example "Spia..." gives "Spia".
        assertTrue(yellow[1].startsWith(text(light, R.id.title).replace("...", "")));
        light.performClick();
        idle();
        // The full, uncut description must appear in the snackbar text.
        assertEquals(yellow[1], text(detail.getWindow().getDecorView(), R.id.snackbar_text));
    }

    /** Job 17: the playlist from the YouTube stand-in with thumbnails; a tap opens the watch URL. */
    @Test
    public void videosPlaylistAndWatch() {
        // Row 6 of the contacts list, VideoFragment.
        ContactDetailActivity detail = contact(6);
        RecyclerView list = list(detail, R.id.list);
        // The count is checked through TestSupport.waitFor rather than read once after idle, and
        // the test fails unless the call returns true.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4));
        View row = row(list, 0);
        assertEquals("Il tagliando programmato", text(row, R.id.title));
        // The thumbnail is checked the same way, and it must end up as a non-null drawable on the
        // first row.
        assertTrue(TestSupport.waitFor(() -> ((ImageView) row.findViewById(R.id.image)).getDrawable() != null));
        assertEquals("Le spie del cruscotto", text(row(list, 2), R.id.title));
        row(list, 0).performClick();
        Intent watch = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        // The watch URL is the YouTube watch address with the video id as the v parameter.
        assertEquals("http://www.youtube.com/watch?v=svc-001", watch.getDataString());
    }

    /** Job 18: the mobility service information list. */
    @Test
    public void mobilityServiceInformation() {
        // Row 7 of the contacts list, MobilityServiceFragment; unlike useful numbers there is no
        // extra row, so the count equals the title count.
        ContactDetailActivity detail = contact(7);
        String[] titles = mRes.getStringArray(R.array.mobility_service_title);
        String[] contents = mRes.getStringArray(R.array.mobility_service_description);
        RecyclerView list = list(detail, R.id.recycler_widget);
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            View row = row(list, i);
            assertEquals(titles[i], text(row, R.id.mobility_title));
            assertEquals(contents[i], text(row, R.id.mobility_content));
        }
    }

    /** Job 23: the traffic and ready delivery screens show their content. */
    @Test
    public void trafficAndReadyDeliveryContent() {
        MainActivity main = main();
        drawer(main, R.id.nav_traffic);
        // texts() skips views that are not visible, so a title or text that exists but is hidden
        // does not pass.
        String screen = texts(section(main).getView());
        assertTrue(screen, screen.contains(mRes.getString(R.string.screen_traffic_title)));
        assertTrue(screen, screen.contains(mRes.getString(R.string.screen_traffic_text)));
        drawer(main, R.id.nav_ready_delivery);
        screen = texts(section(main).getView());
        assertTrue(screen, screen.contains(mRes.getString(R.string.lay_ready_delivery_title)));
        assertTrue(screen, screen.contains(mRes.getString(R.string.lay_ready_delivery_text)));
    }

    /** SquareType: type names and drawer ids, any case; failure states (drill where smoke shares a name); unknown gives null. */
    @Test
    public void squareTypeMapping() {
        // The drawer id strings below are paired with these types by position.
        SquareType[] dash = {SquareType.PATNER, SquareType.ASSISTENCE, SquareType.FAILURE, SquareType.CONTACTS,
                SquareType.WHERE_PARK, SquareType.DEADLINE, SquareType.ACCESSORIES};
        String[] ids = {"R.id.nav_patner", "R.id.nav_roadassistance", "R.id.nav_failure", "R.id.nav_contacts",
                "R.id.nav_whereparked", "R.id.nav_deadline", "R.id.nav_accessories"};
        for (int i = 0; i < dash.length; i++) {
            // The lowercase name must still map to the type, so matching ignores case.
            assertEquals(dash[i], SquareType.mapToType(dash[i].toString().toLowerCase()));
            assertEquals(dash[i], SquareType.mapToType(ids[i]));
        }
        assertEquals(SquareType.EMERGENCY_NUMBER, SquareType.mapToType("EMERGENCY_NUMBER"));
        assertEquals(SquareType.PROMOTIONS, SquareType.mapToType("R.id.nav_promotion"));
        // The name of FAILURE_SMOKE_ACTIVE maps to FAILURE_DRILL_ACTIVE, not to itself.
        assertEquals(SquareType.FAILURE_DRILL_ACTIVE, SquareType.mapToType(SquareType.FAILURE_SMOKE_ACTIVE.toString()));
        assertEquals(SquareType.FAILURE_DRILL_PASSIVE, SquareType.mapToType("failure_passive"));
        assertEquals(SquareType.FAILURE_INACTIVE, SquareType.mapToType(SquareType.FAILURE_INACTIVE.toString()));
        // nav_settings has no SquareType, so mapping gives null rather than throwing.
        assertNull(SquareType.mapToType("R.id.nav_settings"));
    }

    /** LightType: the light_type values, a name inside a longer value, and an unknown colour. */
    @Test
    public void lightTypeMapping() {
        // The order of light_type must match the types array: red, yellow, green, blue, black.
        String[] values = mRes.getStringArray(R.array.light_type);
        LightType[] types = {LightType.RED, LightType.YELLOW, LightType.GREEN, LightType.BLUE, LightType.BLACK};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], LightType.mapToType(values[i]));
        }
        // "dark_red" holds "red" inside a longer value and still maps to RED.
        assertEquals(LightType.RED, LightType.mapToType("dark_red"));
        assertNull(LightType.mapToType("white"));
    }

    /** ContactType: each contacts_menu_id value and ACCESSORIES, any case; unknown or null gives null. */
    @Test
    public void contactTypeMapping() {
        for (String id : mRes.getStringArray(R.array.contacts_menu_id)) {
            // valueOf throws unless every contacts_menu_id value is an exact constant name, and
            // the lowercase form must map to the same constant.
            assertEquals(ContactType.valueOf(id), ContactType.mapToType(id.toLowerCase()));
        }
        assertEquals(ContactType.ACCESSORIES, ContactType.mapToType("Accessories"));
        assertNull(ContactType.mapToType("PARTNER"));
        // A null input gives null instead of throwing.
        assertNull(ContactType.mapToType(null));
    }

    private MainActivity main() {
        // setup runs create, start and resume; idle then runs work the activity posted while
        // starting.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The contacts list row at position, tapped, and the detail screen started from its intent. */
    private ContactDetailActivity contact(int position) {
        // A fresh MainActivity is built on every call, so the contacts list always starts from a
        // new screen.
        MainActivity main = main();
        drawer(main, R.id.nav_contacts);
        row(list(main, R.id.list), position).performClick();
        return started();
    }

    /** The section's view built again, as when it comes back from the back stack. */
    private static void rebuild(ContactDetailActivity detail) {
        Fragment section = detail.getSupportFragmentManager().findFragmentById(R.id.container);
        // commitNow detach and then attach keeps the same fragment instance but tears down its
        // view and builds a new one, as a return from the back stack does.
        detail.getSupportFragmentManager().beginTransaction().detach(section).commitNow();
        detail.getSupportFragmentManager().beginTransaction().attach(section).commitNow();
        idle();
    }

    private ContactDetailActivity started() {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        // Fails here if the next queued intent is not for ContactDetailActivity, for example a
        // call intent that was never taken.
        assertEquals(ContactDetailActivity.class.getName(), intent.getComponent().getClassName());
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    /** Taps the drawer entry item in the NavigationView's list. */
    private static void drawer(MainActivity main, int item) {
        // Child 0 of the NavigationView is cast to the RecyclerView that lists the menu.
        RecyclerView entries = (RecyclerView) ((NavigationView) main.findViewById(R.id.nav_view)).getChildAt(0);
        // Every adapter position is laid out through row(), so entries below the visible area are
        // reached; rows that are not NavigationMenuItemView, such as headers, are skipped.
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            View entry = row(entries, i);
            if (entry instanceof NavigationMenuItemView
                    && ((NavigationMenuItemView) entry).getItemData().getItemId() == item) {
                entry.performClick();
                idle();
                return;
            }
        }
        // Reached only when no entry carries the item id.
        throw new AssertionError("no drawer entry " + item);
    }

    private static boolean checked(MainActivity main, int item) {
        // The checked state is read from the menu item, not from the row view.
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item).isChecked();
    }

    private static Fragment section(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.framelayout_container);
    }

    private static List<View> tiles(MainActivity main) {
        List<View> tiles = new ArrayList<>();
        // The order of containers and their children gives the tile order: upper left, upper
        // right, bottom left, bottom right.
        for (int id : new int[]{R.id.upper_left_container, R.id.upper_right_container, R.id.bottom_left_container,
                R.id.bottom_right_container}) {
            LinearLayout box = main.findViewById(id);
            for (int i = 0; i < box.getChildCount(); i++) {
                tiles.add(box.getChildAt(i));
            }
        }
        return tiles;
    }

    private static RecyclerView list(FragmentActivity activity, int id) {
        // The ids point at RecyclerViewWidget wrappers, and the inner RecyclerView is the one with
        // the adapter.
        return ((RecyclerViewWidget) activity.findViewById(id)).getRecyclerView();
    }

    /** The laid out row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling, draining the looper and then a fixed 480 by 800 measure and layout make the
        // RecyclerView bind the rows around position, so the holder lookup can find it.
        list.scrollToPosition(position);
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The message names the position that had no holder.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private void assertCall(String number) {
        // Takes the next started intent, so calls must be checked in the order they were made.
        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    private static String text(View parent, int id) {
        // The id must name a TextView under parent, or the cast or the call fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of the shown TextViews under view, one a line. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not visible adds nothing, and neither do its children, even if they are
        // visible themselves.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out.toString();
    }

    private static int count(View view, int id) {
        // The view itself counts when its own id matches, then each child subtree is added.
        int n = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return n;
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, such as fragment transactions and
        // posted callbacks, before the test reads state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
