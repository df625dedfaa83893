/*
 * Tests the map screen after sign-in. It covers drawer grouping and search, refresh, the call
 * button, and drawing a checked session's points with the chosen icons. It reads the
 * SessionsAdapter choice modes through reflection and checks icon lookup by drawable name and the
 * reordering of day-first dates. It also covers showing all sessions, the last-location and
 * entire-session menus, map types and distance measuring, and the timer's reload with its alert
 * notification. The alerts and commands tabs, exit by back with its device report, the timer
 * stopping on destroy, and the settings, about and help items are tested too. Most tests sign in
 * through openMain and wait on markers or adapters with await.
 */
package com.projects.mymodule.yementrack.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.projects.mymodule.yementrack.app.Classes.ExpandListGroup;
import com.projects.mymodule.yementrack.app.Classes.SessionsAdapter;
import com.projects.mymodule.yementrack.app.Classes.TrackingAlerts;
import com.projects.mymodule.yementrack.app.Classes.TrackingSessions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivityTest extends AppTestBase {

    /** Flat positions in the drawer of ahmed: Sanaa(0) 101(1) 102(2), Aden(3) 201(4). */
    static void check(MainActivity main, int flatPosition) {
        // Acts like a user tap on the drawer row. Tests call it once for each session they want
        // checked.
        main.m_list.performItemClick(null, flatPosition, 0);
    }

    /**
     * Lists a group's session numbers in adapter order, so they can be compared as one list.
     */
    static List<String> names(SessionsAdapter adapter, int group) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            names.add(((TrackingSessions) adapter.getChild(group, i)).getNo());
        }
        return names;
    }

    @Test
    public void drawerGroupsSessionsBySectionAndSearchFilters() {
        MainActivity main = openMain("ahmed", "secret");
        SessionsAdapter adapter = main.sessionsAdapter;
        // Sections become groups in the order the server sends them, with each section's sessions
        // kept in order under it.
        assertEquals("Sanaa", ((ExpandListGroup) adapter.getGroup(0)).getName());
        assertEquals(List.of("101", "102"), names(adapter, 0));
        assertEquals("Aden", ((ExpandListGroup) adapter.getGroup(1)).getName());
        assertEquals(List.of("201"), names(adapter, 1));

        ((EditText) main.findViewById(R.id.txtSessionSearch)).setText("bus");
        // The search text leaves only the Aden group, now at index 0, holding session 201.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(List.of("201"), names(adapter, 0));
        ((EditText) main.findViewById(R.id.txtSessionSearch)).setText("");
        // Clearing the search restores both groups on the same adapter instance.
        assertEquals(2, adapter.getGroupCount());
    }

    @Test
    public void refreshButtonReloadsSessions() {
        // The second account has only one session, so its refreshed drawer holds just 201.
        MainActivity main = openMain("salem", "pass2");
        SessionsAdapter before = main.sessionsAdapter;
        click(main.findViewById(R.id.btRefresh));
        // Refresh builds a new adapter, so waiting for a different instance shows that the reload
        // has arrived.
        await(() -> main.sessionsAdapter != before);
        assertEquals(List.of("201"), names(main.sessionsAdapter, 0));
    }

    @Test
    public void callButtonDialsOrSaysNoPhone() {
        MainActivity main = openMain("ahmed", "secret");
        // A null convertView makes the adapter inflate a fresh row for the first session, 101.
        View row = main.sessionsAdapter.getChildView(0, 0, false, null, main.m_list);
        click(row.findViewById(R.id.btCall));
        Intent dial = shadowOf(main).getNextStartedActivity();
        // The call button opens a tel: URI with ACTION_VIEW rather than placing the call itself.
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:+967777000101", dial.getDataString());

        // The second session has no phone number, so its button shows the no_phone toast instead
        // of starting anything.
        View noPhone = main.sessionsAdapter.getChildView(0, 1, false, null, main.m_list);
        click(noPhone.findViewById(R.id.btCall));
        assertEquals(LoginTest.text(R.string.no_phone), ShadowToast.getTextOfLatestToast());

        // a session without a status, bound into the row that showed 101, calls its own number
        ((TrackingSessions) main.sessionsAdapter.getChild(0, 1)).setVclstatus(null);
        // Reset so the next assertion can only see a toast raised by this click.
        ShadowToast.reset();
        // The 101 row is passed in as convertView, so the recycled view is rebound to the second
        // session's data and the button answers for that session.
        click(main.sessionsAdapter.getChildView(0, 1, false, row, main.m_list).findViewById(R.id.btCall));
        assertEquals(LoginTest.text(R.string.no_phone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkedSessionStartedOnThe13thShowsItsPointsWithTheirIcons() {
        MainActivity main = openMain("ahmed", "secret");
        // Flat position 1 checks session 101 before the map button draws the checked sessions.
        check(main, 1);
        click(main.findViewById(R.id.btMapSessions));
        GoogleMap map = map(main);
        // Drawing happens after a server answer, so the test waits for the first marker to appear.
        await(() -> !map.getMarkers().isEmpty());

        // the last 3 points (LastLocationPoints) of session 101, which started on 13/12/2026
        assertEquals(List.of(R.drawable.first_point, R.drawable.pin, R.drawable.active_vehicle), icons(map));
        // Markers are drawn in point order, so the third one is the session's latest point.
        Marker last = map.getMarkers().get(2);
        assertEquals(15.3694, last.getPosition().latitude, 1e-9);
        assertEquals("TRK-101", last.getTitle());
        // the camera covers the markers
        assertEquals((15.3600 + 15.3694) / 2, map.getCameraPosition().target.latitude, 1e-9);

        // Opening the info window builds the custom balloon, which shows the device name as title
        // and the speed followed by /Km.
        last.showInfoWindow();
        assertEquals("TRK-101", ((TextView) last.getInfoWindow().findViewById(R.id.balloon_item_title)).getText());
        assertEquals("125/Km", ((TextView) last.getInfoWindow().findViewById(R.id.balloon_item_speed)).getText());
    }

    /**
     * Builds a session that has only its number set, enough for testing the adapter's check
     * bookkeeping.
     */
    static TrackingSessions session(String no) {
        TrackingSessions session = new TrackingSessions();
        session.setNo(no);
        return session;
    }

    /**
     * Reads the private checkedPositions map through reflection and lists each checked child as
     * group/child, for example 0/1 1/0. Renaming that field breaks the test at getDeclaredField.
     */
    static String checked(SessionsAdapter adapter) throws Exception {
        Field field = SessionsAdapter.class.getDeclaredField("checkedPositions");
        field.setAccessible(true);
        SparseArray<SparseBooleanArray> positions = (SparseArray<SparseBooleanArray>) field.get(adapter);
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < positions.size(); g++) {
            SparseBooleanArray children = positions.valueAt(g);
            for (int c = 0; c < children.size(); c++) {
                // Only entries whose value is true are listed, so a child stored as false counts
                // as unchecked.
                if (children.valueAt(c)) {
                    sb.append(positions.keyAt(g)).append('/').append(children.keyAt(c)).append(' ');
                }
            }
        }
        return sb.toString().trim();
    }

    @Test
    public void sessionsAdapterChoiceModes() throws Exception {
        ArrayList<ExpandListGroup> groups = new ArrayList<>(List.of(
                new ExpandListGroup("A", new ArrayList<>(List.of(session("1"), session("2")))),
                new ExpandListGroup("B", new ArrayList<>(List.of(session("3"))))));
        Context context = RuntimeEnvironment.getApplication();

        // Multiple mode is the default. Trace: 0/0 on, 0/1 on, 1/0 on, then 0/0 again turns it
        // off, which leaves 0/1 1/0.
        SessionsAdapter multiple = new SessionsAdapter(context, groups);
        multiple.setClicked(0, 0);
        multiple.setClicked(0, 1);
        multiple.setClicked(1, 0);
        multiple.setClicked(0, 0);
        assertEquals("0/1 1/0", checked(multiple));

        // Per-group mode: 0/1 replaces 0/0 in group 0, and clicking 0/1 again keeps it checked.
        // 1/0 is in another group, so both 0/1 and 1/0 stay checked.
        SessionsAdapter perGroup = new SessionsAdapter(context, groups, SessionsAdapter.CHOICE_MODE_SINGLE_PER_GROUP);
        perGroup.setClicked(0, 0);
        perGroup.setClicked(0, 1);
        perGroup.setClicked(0, 1);
        perGroup.setClicked(1, 0);
        assertEquals("0/1 1/0", checked(perGroup));

        // Absolute mode allows one check across all groups, so 1/0 clears 0/0.
        SessionsAdapter absolute = new SessionsAdapter(context, groups, SessionsAdapter.CHOICE_MODE_SINGLE_ABSOLUTE);
        absolute.setClicked(0, 0);
        absolute.setClicked(1, 0);
        assertEquals("1/0", checked(absolute));
        // Switching the mode to none drops every check.
        absolute.setChoiceMode(SessionsAdapter.CHOICE_MODE_NONE);
        assertEquals("", checked(absolute));

        // Modal mode is refused with a RuntimeException, both by the constructor and by
        // setChoiceMode.
        assertThrows(RuntimeException.class,
                () -> new SessionsAdapter(context, groups, SessionsAdapter.CHOICE_MODE_MULTIPLE_MODAL));
        assertThrows(RuntimeException.class, () -> multiple.setChoiceMode(SessionsAdapter.CHOICE_MODE_MULTIPLE_MODAL));
    }

    @Test
    public void iconSettingsAreLookedUpAsDrawableNames() {
        // getID resolves an icon name to the matching R.drawable field. An unknown name raises a
        // RuntimeException rather than returning a default.
        assertEquals(R.drawable.first_point, MainActivity.getID("first_point", R.drawable.class));
        assertThrows(RuntimeException.class, () -> MainActivity.getID("no_such_icon", R.drawable.class));
    }

    @Test
    public void iconSettingsChooseTheIconsDrawn() {
        // customIconKey chooses the icon of the latest point and movesessionkey the icon of the
        // middle points. The first point keeps first_point, as the assertion below shows.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("customIconKey", "red_vehicle").putString("movesessionkey", "deactive_vehicle").commit();
        MainActivity main = openMain("ahmed", "secret");
        check(main, 1);
        click(main.findViewById(R.id.btMapSessions));
        GoogleMap map = map(main);
        await(() -> !map.getMarkers().isEmpty());
        assertEquals(List.of(R.drawable.first_point, R.drawable.deactive_vehicle, R.drawable.red_vehicle), icons(map));
    }

    @Test
    public void formateDateFromstringReordersDayFirstDates() {
        // Day-first text is reordered to year first. Days 13 and 05 both land in the day slot, and
        // text that cannot be parsed gives an empty string.
        String in = "dd/MM/yyyy hh:mm:ss aa";
        String out = "yyyy/MM/dd hh:mm:ss aa";
        assertEquals("2026/12/13 08:00:00 AM", MainActivity.formateDateFromstring(in, out, "13/12/2026 08:00:00 AM"));
        assertEquals("2026/12/05 08:00:00 AM", MainActivity.formateDateFromstring(in, out, "05/12/2026 08:00:00 AM"));
        assertEquals("", MainActivity.formateDateFromstring(in, out, "not a date"));
    }

    @Test
    public void allOnMapButtonAndTrackAllMenuShowEverySession() {
        MainActivity main = openMain("ahmed", "secret");
        GoogleMap map = map(main);
        click(main.findViewById(R.id.btAllOnMap));
        // the last 3 points of 101, and the 2 points of 102 and of 201
        await(() -> map.getMarkers().size() == 7);

        // The map is cleared first, so the second count of seven comes only from the track-all
        // menu.
        map.clear();
        shadowOf(main).clickMenuItem(R.id.action_trackall);
        await(() -> map.getMarkers().size() == 7);

        // the drawer toggle clears the selection, not the loaded sessions
        shadowOf(main).clickMenuItem(android.R.id.home);
        // The home toggle clears only the selection, so track-all still draws all seven markers
        // from the sessions already loaded.
        map.clear();
        shadowOf(main).clickMenuItem(R.id.action_trackall);
        await(() -> map.getMarkers().size() == 7);
    }

    @Test
    public void lastLocationThenEntireSessionMenus() {
        MainActivity main = openMain("ahmed", "secret");
        GoogleMap map = map(main);
        // Session 101 is checked, so last location draws its three latest points and entire
        // session draws all four.
        check(main, 1);
        shadowOf(main).clickMenuItem(R.id.lyLastlocation);
        await(() -> map.getMarkers().size() == 3);

        shadowOf(main).clickMenuItem(R.id.lyAllEntierSession);
        await(() -> map.getMarkers().size() == 4);
        // Every point between the first and the latest one gets the pin icon.
        assertEquals(List.of(R.drawable.first_point, R.drawable.pin, R.drawable.pin, R.drawable.active_vehicle),
                icons(map));
    }

    @Test
    public void lastLocationWithNothingCheckedSaysNoLocation() {
        MainActivity main = openMain("ahmed", "secret");
        // With nothing checked, last location shows the no_location_found toast and draws no
        // markers.
        shadowOf(main).clickMenuItem(R.id.lyLastlocation);
        String none = LoginTest.text(R.string.no_location_found);
        await(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map(main).getMarkers().isEmpty());
    }

    @Test
    public void mapTypesAndDistanceBetweenTwoTaps() {
        MainActivity main = openMain("ahmed", "secret");
        GoogleMap map = map(main);
        // Each map-type menu item sets the matching GoogleMap type straight away, with no wait
        // needed.
        shadowOf(main).clickMenuItem(R.id.lrHybrid);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        shadowOf(main).clickMenuItem(R.id.lrSatellite);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        shadowOf(main).clickMenuItem(R.id.lrNormal);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

        // Distance mode takes two taps and leaves a marker at each. It then toasts the rounded
        // metres between them followed by /Meters.
        shadowOf(main).clickMenuItem(R.id.action_distince);
        map.getOnMapClickListener().onMapClick(new LatLng(15.35, 44.20));
        map.getOnMapClickListener().onMapClick(new LatLng(15.36, 44.21));
        float[] metres = new float[1];
        // The expected value comes from the same Location.distanceBetween, so the comparison does
        // not depend on a hand-computed distance.
        Location.distanceBetween(15.35, 44.20, 15.36, 44.21, metres);
        assertEquals((float) Math.round(metres[0]) + "/Meters", ShadowToast.getTextOfLatestToast());
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void timerReloadsRedrawsAndNotifiesNewAlerts() {
        MainActivity main = openMain("ahmed", "secret");
        check(main, 1);
        SessionsAdapter before = main.sessionsAdapter;
        GoogleMap map = map(main);
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // Runs the refresh task directly rather than waiting for the timer's period.
        main.m_RefreshData.run();
        // One refresh must reload the drawer, redraw the checked session, post a notification and
        // add at least two alerts.
        await(() -> main.sessionsAdapter != before && map.getMarkers().size() == 3
                && shadowOf(notifications).size() == 1 && MainActivity.mAlerts.size() >= 2);
        // a second redraw bounds only the points it drew
        map.clear();
        main.m_RefreshData.run();
        await(() -> map.getMarkers().size() == 3);
        // mPointsList holds only the three points of the latest draw, not the total from both
        // refreshes.
        assertEquals(3, main.mPointsList.size());

        // session 101's new alert, then 201's: one notification, replaced, opening the alerts list
        Intent open = shadowOf(shadowOf(notifications).getNotification(111).contentIntent).getSavedIntent();
        assertEquals(NotifactionsList.class.getName(), open.getComponent().getClassName());
        // The alerts travel in the intent as a serialized list of TrackingAlerts.
        List<?> alerts = (List<?>) open.getSerializableExtra("SessionsAlertsList");
        assertTrue(alerts.size() >= 2);
        List<String> created = new ArrayList<>();
        for (Object alert : alerts) {
            created.add(((TrackingAlerts) alert).getCreatedDate());
        }
        assertTrue(created.toString(), created.contains("2026/12/15 09:12:00 AM"));
    }

    @Test
    public void alertsTabNeedsSessionThenShowsItsAlertsAndOneOnMap() {
        MainActivity main = openMain("ahmed", "secret");
        // With no session checked, the alerts tab is refused with a toast and the map tab is
        // selected again.
        MainActivity.actionBar.selectTab(main.tabAlerts);
        assertEquals(LoginTest.text(R.string.tost_session_not_select), ShadowToast.getTextOfLatestToast());
        assertEquals(main.tabMap, MainActivity.actionBar.getSelectedTab());

        check(main, 1);
        // Cleared so the wait sees the alerts loaded for session 101, not a leftover adapter.
        NotifactionsList.alertAdapter = null;
        MainActivity.actionBar.selectTab(main.tabAlerts);
        // Session 101 has two alerts, and the first one listed has the subject Speeding.
        await(() -> NotifactionsList.alertAdapter != null && NotifactionsList.alertAdapter.getCount() == 2
                && !NotifactionsList.listItems.isEmpty() && "Speeding".equals(NotifactionsList.listItems.get(0).getSubject()));
        View fragment = main.getFragmentManager().findFragmentByTag("notifyFrag").getView();
        // Selecting the first alert before pressing the map button decides which alert the started
        // intent carries.
        NotifactionsList.m_list.performItemClick(null, 0, 0);
        click(fragment.findViewById(R.id.btAlertOnMap));

        Intent show = shadowOf(main).getNextStartedActivity();
        MainActivity onMap = start(MainActivity.class, show);
        // The map screen started from the alert puts one marker at the alert's position, with its
        // subject as the snippet.
        Marker alert = map(onMap).getMarkers().get(0);
        assertEquals(15.3694, alert.getPosition().latitude, 1e-9);
        assertEquals("Speeding", alert.getSnippet());
    }

    @Test
    public void commandsTabIsForUsersAllowedCommands() {
        MainActivity main = openMain("salem", "pass2");
        // The second account has no command permission, so choosing the commands tab only shows a
        // toast.
        MainActivity.actionBar.selectTab(main.tabMessages);
        assertEquals(LoginTest.text(R.string.command_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnMapTabAsksThenReportsExit() {
        // The exit report's OwnerName is expected to equal the part of this account's name before
        // the @.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("\u0633\u0627\u0644\u0645@example.com", "com.google"));
        MainActivity main = openMain("ahmed", "secret");
        MainActivity.actionBar.selectTab(main.tabHistory);
        main.onBackPressed();
        // Back on any tab other than the map returns to the map tab without asking anything.
        assertEquals(main.tabMap, MainActivity.actionBar.getSelectedTab());

        // The server's report list only grows, so its size is read before the exit to find the new
        // report.
        int reports = server.deviceReports().size();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(LoginTest.text(R.string.exit_dialog_message), shadowOf(dialog).getMessage().toString());
        // Confirming the exit dialog finishes the screen and sends the device report in the
        // background.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
        await(() -> server.deviceReports().size() > reports);
        String report = server.deviceReports().get(reports);
        // The report sent on this exit carries an OperationType of 0 and the account owner's name.
        assertTrue(report, report.contains("\"OperationType\":0"));
        assertTrue(report, report.contains("\"OwnerName\":\"\u0633\u0627\u0644\u0645\""));
    }

    @Test
    public void closingTheMapScreenStopsItsRefreshTimer() {
        // The activity is built directly rather than through start, because the test needs the
        // controller to call destroy itself.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, signIn("ahmed", "secret")).setup();
        Timer timer = controller.get().m_timer;
        controller.destroy();
        // A cancelled Timer throws IllegalStateException on schedule, which shows that destroying
        // the screen cancelled its timer.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 60000));
    }

    @Test
    public void menuOpensSettingsAboutAndHelp() {
        MainActivity main = openMain("salem", "pass2");
        // Settings opens PreferencesActivity with an explicit component.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_about);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(About.class.getName(), about.getComponent().getClassName());
        android.view.ViewGroup content = start(About.class, about).findViewById(android.R.id.content);
        // The about screen's first content child is a TextView that shows the about_text string.
        assertEquals(LoginTest.text(R.string.about_text), ((TextView) content.getChildAt(0)).getText().toString());
        shadowOf(main).clickMenuItem(R.id.action_help);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Help opens a web page with ACTION_VIEW. Only the page name at the end of the URL is
        // checked.
        assertTrue(help.getDataString().endsWith("/mhelp.html"));
    }
}
