/*
 * Tests the history filter tab and the history list screen. It picks a from date in the dialog,
 * checks carriers, and reads back the intent the show button starts. It then loads the listed
 * sessions and shows one on the map with its icons. It also opens that session in real-time
 * tracking and checks the toast for an empty result. One test switches the default time zone to
 * check that the picked time is sent on UTC's clock.
 */
package com.projects.mymodule.yementrack.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.projects.mymodule.yementrack.app.Classes.Carriers;
import com.projects.mymodule.yementrack.app.Classes.TrackingSessions;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class HistoryTest extends AppTestBase {

    /** The from text the date dialog gives for 2026/12/01 00:00 picked on the device's clock. */
    String pickedFrom = "2026/12/01 12:00:00 AM";

    /** On the history tab: picks the from date in the date dialog, checks carriers, shows. */
    Intent filter(MainActivity main, int... carrierRows) {
        // Cleared so that the wait sees the carriers this tab loads, not an adapter left over from
        // an earlier test.
        History_Filter.carrierAdapter = null;
        MainActivity.actionBar.selectTab(main.tabHistory);
        // The filter is ready once the carrier group holds the three carriers the server sends.
        await(() -> History_Filter.carrierAdapter != null && History_Filter.carrierAdapter.getChildrenCount(0) == 3);
        View tab = main.getFragmentManager().findFragmentByTag("historyFilterFrag").getView();

        EditText from = tab.findViewById(R.id.txtHistorFromDate);
        // A static flag on the fragment, reset before the touch that is meant to open the date
        // dialog.
        History_Filter.HistoryFilterFragment.isShowen = false;
        // The from field is opened by touch, so a raw ACTION_DOWN at (1,1) is dispatched instead
        // of a click.
        from.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2026, 11, 1);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(0);
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(0);
        click(dialog.findViewById(R.id.btDateTimeOk));
        // startsWith is used because the field may hold more text after the from part.
        assertTrue(from.getText().toString(), from.getText().toString().startsWith(pickedFrom));

        // Each click toggles the carrier at that flat position. A row listed twice therefore ends
        // up unchecked.
        for (int row : carrierRows) {
            History_Filter.m_list.performItemClick(null, row, 0);
        }
        // The show button's intent is copied as Android would deliver it, so the extras read below
        // are the ones that crossed the screen boundary.
        return clickAndDeliver(tab.findViewById(R.id.btShowHistoryList));
    }

    @Test
    public void filterTabSendsChosenCarriersAndDates() {
        MainActivity main = openMain("ahmed", "secret");
        // TRK-102 is checked, then unchecked again
        Intent show = filter(main, 1, 2, 2, 3);
        assertEquals(history_data.class.getName(), show.getComponent().getClassName());
        List<String> ids = new ArrayList<>();
        // The extra comes back as a Serializable and is cast, unchecked, to a list of Carriers.
        for (Carriers carrier : (List<Carriers>) show.getSerializableExtra("CarrierIDs")) {
            ids.add(carrier.getId());
        }
        // Rows 1 and 3 stay checked and row 2 was toggled back off, so exactly two carrier ids are
        // sent.
        assertEquals(List.of("TRK-101", "BUS-201"), ids);
        assertEquals("ahmed", show.getStringExtra("AccountID"));

        // choosing the tab again puts a fresh filter in place of the old one
        MainActivity.actionBar.selectTab(main.tabHistory);
        // Runs the pending fragment transaction so the replace has happened before the fragments
        // are counted.
        main.getFragmentManager().executePendingTransactions();
        int filters = 0;
        for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
            filters += "historyFilterFrag".equals(fragment.getTag()) ? 1 : 0;
        }
        assertEquals(1, filters);
    }

    @Test
    public void pickedDateIsSentInUtcLikeTheDefaults() {
        // A zone three hours ahead of UTC. A local midnight pick then reads as 09:00 PM of the
        // previous day on UTC's clock.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Aden"));
        try {
            pickedFrom = "2026/11/30 09:00:00 PM";
            Intent show = filter(openMain("ahmed", "secret"), 1);
            // The fromdate extra must match the expected text in full, not just as a prefix.
            assertEquals(pickedFrom, show.getStringExtra("fromdate"));
        } finally {
            // Restored in finally, so later tests keep UTC even if an assertion above fails.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        }
    }

    @Test
    public void historyListsSessionsThenShowsOneOnTheMapAndInRealTime() {
        MainActivity main = openMain("ahmed", "secret");
        // Carriers 1 and 2 are checked, and their sessions fill a two-row list with 101 first.
        history_data history = start(history_data.class, filter(main, 1, 2));
        await(() -> history.m_list.getAdapter() != null && history.m_list.getAdapter().getCount() == 2);
        assertEquals("101", ((TrackingSessions) history.m_list.getAdapter().getItem(0)).getNo());

        // Selecting the first session before pressing the map button decides which session the map
        // intent carries.
        history.m_list.performItemClick(null, 0, 0);
        click(history.findViewById(R.id.btHistoryOnMap));
        Intent toMap = shadowOf(history).getNextStartedActivity();
        assertTrue(toMap.getBooleanExtra("LoadHistory", false));
        MainActivity onMap = start(MainActivity.class, toMap);
        GoogleMap map = map(onMap);
        // The session's last points are drawn, and the icons mark the first point, a middle point
        // and the vehicle's current point.
        await(() -> map.getMarkers().size() == 3);
        assertEquals(List.of(R.drawable.first_point, R.drawable.pin, R.drawable.active_vehicle), icons(map));

        // The entire-session menu replaces the last-location view with every point, adding one
        // more marker.
        shadowOf(onMap).clickMenuItem(R.id.lyAllEntierSession);
        await(() -> map.getMarkers().size() == 4);

        // The history screen's own menu opens real-time tracking for the selected session, passing
        // its number as SessionID.
        shadowOf(history).clickMenuItem(R.id.btHistoryToMap);
        Intent live = shadowOf(history).getNextStartedActivity();
        assertEquals(RealTimeTracking.class.getName(), live.getComponent().getClassName());
        assertEquals("101", live.getStringExtra("SessionID"));

        // A second query in the same run lists the sessions of its own carrier alone.
        history_data again = start(history_data.class, filter(onMap, 3));
        await(() -> again.m_list.getAdapter() != null);
        // Only carrier 3 is checked this time, so the list holds its single session, 201, and none
        // from the previous query.
        assertEquals(1, again.m_list.getAdapter().getCount());
        assertEquals("201", ((TrackingSessions) again.m_list.getAdapter().getItem(0)).getNo());
    }

    @Test
    public void historyWithoutSessionsSaysNoLocation() {
        // An empty carrier list with a one-day range makes the service return no sessions.
        Intent intent = new Intent().putExtra("CarrierIDs", new ArrayList<Carriers>())
                .putExtra("fromdate", "2026/01/01 12:00:00 AM").putExtra("todate", "2026/01/02 12:00:00 AM");
        history_data history = start(history_data.class, intent);
        String none = LoginTest.text(R.string.no_location_found);
        await(() -> none.equals(ShadowToast.getTextOfLatestToast()));
        // The list still has an adapter after the toast, just an empty one.
        assertEquals(0, history.m_list.getAdapter().getCount());
    }
}
