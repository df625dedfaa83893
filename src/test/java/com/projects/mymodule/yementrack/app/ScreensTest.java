/*
 * Drives the app's screens under Robolectric, starting each with a prepared intent and checking
 * what it shows and what it starts next: text views, toasts, dialogs, notifications and the intent
 * for the following screen. Tests chain screens by feeding the intent one screen started into the
 * next start, so renaming any extra breaks the chain. The map and the alert list are read through
 * RealTimeTracking's static map field and NotifactionsList's static m_list, so what one screen
 * leaves there is what the next check sees. Content that loads later is waited for with await
 * instead of being checked at once.
 */
package com.projects.mymodule.yementrack.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.projects.mymodule.yementrack.app.Classes.TrackingAlerts;
import com.projects.mymodule.yementrack.app.UtilityClasses.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTestBase {

    /** RealTimeTracking keeps its map in a static field, shared by every instance. */
    static GoogleMap realTimeMap() throws Exception {
        // Passing null to get works only because the field is static; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field field = RealTimeTracking.class.getDeclaredField("mMap");
        field.setAccessible(true);
        return (GoogleMap) field.get(null);
    }

    static String text(android.app.Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is absent from the activity's layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsOpenFromLoginOverThePreferences() {
        Login login = start(Login.class, null);
        shadowOf(login).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(login).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());
        PreferenceActivity screen = start(PreferencesActivity.class, settings);
        // The stored server-address setting must equal the test server's address; customIconKey
        // only has to exist on the screen.
        assertEquals(server.address(), screen.findPreference("prefipaddress").getSharedPreferences()
                .getString("prefipaddress", null));
        assertNotNull(screen.findPreference("customIconKey"));
    }

    @Test
    public void realTimeShowsLivePointThenDistanceBetweenTappedMarkers() throws Exception {
        Intent live = new Intent().putExtra("Latitude", 15.35).putExtra("Longitude", 44.20)
                .putExtra("Name", "TRK-101").putExtra("mSessionStatus", "IgnitionOn Alert");
        RealTimeTracking tracking = start(RealTimeTracking.class, live);
        GoogleMap map = realTimeMap();
        // One live point with an ignition-on status gives exactly one marker, drawn with the
        // active icon.
        assertEquals(List.of(R.drawable.active_vehicle), icons(map));
        assertEquals(new LatLng(15.35, 44.20).latitude, map.getMarkers().get(0).getPosition().latitude, 1e-9);

        shadowOf(tracking).clickMenuItem(R.id.lrSatellite);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // The map is static and shared, so it is emptied here; otherwise the live marker would be
        // counted with the history markers and the count of two would fail.
        map.clear();
        Intent history = new Intent().putExtra("LoadHistory", true).putExtra("SessionID", "101")
                .putExtra("mSessionDate", "2026/12/13 09:30:00 AM");
        RealTimeTracking day = start(RealTimeTracking.class, history);
        // History points arrive later, so this waits until both markers are on the map.
        await(() -> map.getMarkers().size() == 2);
        assertEquals(List.of(R.drawable.deactive_vehicle, R.drawable.deactive_vehicle), icons(map));

        day.onMarkerClick(map.getMarkers().get(0));
        // the tapped point's own speed, not the last point's
        assertEquals("0/Km", ((TextView) map.getMarkers().get(0).getInfoWindow()
                .findViewById(R.id.balloon_item_speed)).getText().toString());
        day.onMarkerClick(map.getMarkers().get(1));
        click(day.findViewById(R.id.btDistance));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("/Meters"));
        // The toast reads like "1007.3/Meters"; the suffix is stripped and the rest parsed, and
        // the distance between the two tapped points must be within 20 m of 1007.
        float metres = Float.parseFloat(ShadowToast.getTextOfLatestToast().replace("/Meters", ""));
        assertEquals(1007, metres, 20);

        // turned, the screen draws on its new map
        ActivityController<RealTimeTracking> turned = Robolectric.buildActivity(RealTimeTracking.class, live).setup();
        // recreate destroys and rebuilds the activity as a rotation does; the rebuilt instance
        // must put its own map into the static field, or the field would still hold the old one.
        turned.recreate();
        assertEquals(map(turned.get()), realTimeMap());
        assertEquals(List.of(R.drawable.active_vehicle), icons(realTimeMap()));
    }

    @Test
    public void sessionDetailsShowsTheSessionAndItsButtonsLeadOn() {
        MainActivity main = openMain("ahmed", "secret");
        MainActivityTest.check(main, 1);
        session_details details = start(session_details.class, new Intent().putExtra("SessionID", "101"));
        // The details load later, so this waits for the carrier text before reading any field.
        await(() -> text(details, R.id.txtCarrier).length() > 0);
        assertEquals("101", text(details, R.id.txtVehicleCode));
        assertEquals("TRK-101", text(details, R.id.txtCarrier));
        assertEquals("2026/12/15 09:12:00 AM", text(details, R.id.txtSessionDate));

        click(details.findViewById(R.id.btCall));
        // The call button must start an intent whose data is a tel: URI with the vehicle's number.
        assertEquals("tel:555010000", shadowOf(details).getNextStartedActivity().getDataString());
        click(details.findViewById(R.id.btCommand));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.cmCommands));
        click(details.findViewById(R.id.btMap));
        assertEquals(RealTimeTracking.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        click(details.findViewById(R.id.btAlerts));
        NotifactionsList alerts = start(NotifactionsList.class, shadowOf(details).getNextStartedActivity());
        // m_list is static, so the wait reads it directly until both alerts of session 101 are in
        // the adapter.
        await(() -> NotifactionsList.m_list.getAdapter() != null && NotifactionsList.m_list.getAdapter().getCount() == 2);
        // Selects the second row; a null view is enough because only the position is used by the
        // check that follows.
        NotifactionsList.m_list.performItemClick(null, 1, 0);
        click(alerts.findViewById(R.id.btAlertOnMap));
        Intent onMap = shadowOf(alerts).getNextStartedActivity();
        assertEquals("Ignition on", onMap.getStringExtra("AlertMessage"));
        assertEquals(44.2066, onMap.getDoubleExtra("AlertLon", 0), 1e-9);
    }

    @Test
    public void sessionDetailsGoesBackWhenThereIsNone() {
        Utility.setSessionID("999");
        // The intent has no SessionID and the ID set above is 999; the test passes only once the
        // screen calls finish on itself.
        session_details details = start(session_details.class, new Intent());
        await(details::isFinishing);
    }

    @Test
    public void alertsListFromANotificationShowsItsList() {
        TrackingAlerts placed = new TrackingAlerts();
        placed.setSubject("Speeding");
        placed.setLatitude("15.3694");
        placed.setLongitude("44.1910");
        TrackingAlerts alert = new TrackingAlerts();
        alert.setSubject("Geofence");
        alert.setQuestion("Left the Aden area");
        // Empty strings stand for an alert with no date and no position.
        alert.setCreatedDate("");
        alert.setLatitude("");
        alert.setLongitude("");
        ArrayList<TrackingAlerts> list = new ArrayList<>(List.of(placed, alert));
        NotifactionsList alerts = start(NotifactionsList.class, new Intent().putExtra("SessionsAlertsList", list));
        // No wait here: the adapter must be filled during start from the extra alone.
        assertEquals(2, NotifactionsList.m_list.getAdapter().getCount());
        // Renders the second row to check that its question text comes from that alert.
        assertEquals("Left the Aden area", ((TextView) NotifactionsList.m_list.getAdapter()
                .getView(1, null, NotifactionsList.m_list).findViewById(R.id.txtQuestion)).getText());

        // an alert without a position goes to the map without the one chosen before it
        NotifactionsList.m_list.performItemClick(null, 0, 0);
        NotifactionsList.m_list.performItemClick(null, 1, 0);
        click(alerts.findViewById(R.id.btAlertOnMap));
        Intent onMap = shadowOf(alerts).getNextStartedActivity();
        assertEquals("Geofence", onMap.getStringExtra("AlertMessage"));
        // The default is -1, so 0 means the extra was put as 0, not left out and not carried over
        // as 44.1910 from the first pick.
        assertEquals(0, onMap.getDoubleExtra("AlertLon", -1), 0);
    }

    @Test
    public void pushedMessageShowsItsExtrasAndClearsNotificationZero() {
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification with id 0 is posted first, so that the last check shows the screen
        // cancels it.
        manager.notify(0, new Notification());
        // Subject is expected in txtAdditionalData, not in a subject field.
        Intent pushed = new Intent().putExtra("Question", "Speed over 120 km/h").putExtra("Severity", "High")
                .putExtra("Subject", "Speeding");
        NotifyMessage message = start(NotifyMessage.class, pushed);
        assertEquals("Speed over 120 km/h", text(message, R.id.txtQuestion));
        assertEquals("High", text(message, R.id.txtSeverity));
        assertEquals("Speeding", text(message, R.id.txtAdditionalData));
        assertNull(shadowOf(manager).getNotification(0));
    }

    @Test
    public void infoWindowScreenCommandButtonSaysCommand() {
        custom_info_window window = start(custom_info_window.class, null);
        click(window.findViewById(R.id.btCommand));
        // The command button on this screen only shows the toast "Command".
        assertEquals("Command", ShadowToast.getTextOfLatestToast());
    }
}
