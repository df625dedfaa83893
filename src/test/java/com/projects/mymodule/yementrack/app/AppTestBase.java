/*
 * Base class for the Robolectric app tests. Before each test it starts one shared TrackService on
 * a system-chosen loopback port, if none is running yet. It then points both the saved
 * server-address setting and Utility at that server. Tests reach screens through signIn and
 * openMain, as a user would. They use await to pump the main looper until background results
 * arrive. They create activities through start, which records each one so the after hook can
 * cancel MainActivity's timer. The server is static, so it serves every test in the run and keeps
 * its sent commands and device reports between tests.
 */
package com.projects.mymodule.yementrack.app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.projects.mymodule.yementrack.app.UtilityClasses.Utility;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import trackservice.TrackService;

/**
 * Starts the TrackService stand-in once on a loopback port, points the server-address setting at
 * it, and drives the app's screens the way a user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by every test class in the run. Tests that inspect sent commands or reports therefore
     * read the list's size first and look only at entries added after it.
     */
    static TrackService server;
    /**
     * Every controller created through start. The after hook walks this list to find MainActivity
     * instances and stop their timers.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void pointSettingAtServer() throws Exception {
        // the dates the tests expect are on UTC's clock, whatever the machine's zone
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // The server starts only once. Port 0 lets the system pick a free port, and address()
        // hands back what both the setting and Utility are given.
        if (server == null) {
            server = new TrackService("stubs/server/trackservice/sample-data.txt");
            server.start("127.0.0.1", 0);
        }
        // commit writes synchronously, unlike apply, so the screen started next already reads this
        // address.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefipaddress", server.address()).commit();
        // The address is set both in the setting and in Utility, because app code may read it from
        // either place.
        Utility.setServerAddress(server.address());
    }

    @After
    public void stopTimers() {
        // Cancelling each MainActivity's timer stops its scheduled refreshes from running on after
        // the test has ended.
        for (ActivityController<?> controller : started) {
            if (controller.get() instanceof MainActivity) {
                ((MainActivity) controller.get()).m_timer.cancel();
            }
        }
    }

    /** Runs the main looper until the condition holds: the background work has given its result. */
    static void await(BooleanSupplier done) {
        // After thirty seconds of wall-clock time the wait gives up with an AssertionError, which
        // fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Idling runs callbacks posted to the main thread, such as task results. The short
            // sleep gives background threads time to work without a busy spin.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        }
        // One last idle after the condition holds, so any work the result posted has also run
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this method returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Signs in on the Login screen; returns the intent Login starts, or null. */
    Intent signIn(String name, String password) {
        Login login = start(Login.class, null);
        ((EditText) login.findViewById(R.id.txtUsername)).setText(name);
        ((EditText) login.findViewById(R.id.txtUserPassword)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
        // Waits for any of three outcomes: a started activity on success, a toast after a refused
        // login, or an error mark on an empty field. Only the first of these produces an intent.
        await(() -> shadowOf(login).peekNextStartedActivity() != null
                || org.robolectric.shadows.ShadowToast.getLatestToast() != null
                || ((EditText) login.findViewById(R.id.txtUsername)).getError() != null);
        // Takes the started intent off the queue. The result is null when the login started no
        // screen.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Signs in and opens the map screen with the user's sessions loaded in the drawer. */
    MainActivity openMain(String name, String password) {
        // The intent built by Login carries what MainActivity needs from sign-in. A refused login
        // fails the test here with the given message.
        Intent intent = signIn(name, password);
        assertNotNull("sign-in failed", intent);
        MainActivity main = start(MainActivity.class, intent);
        // Returns only once the drawer adapter has at least one group, which means the sessions
        // request has answered.
        await(() -> main.sessionsAdapter != null && main.sessionsAdapter.getGroupCount() > 0);
        return main;
    }

    static GoogleMap map(Activity activity) {
        return ((com.google.android.gms.maps.MapFragment) activity.getFragmentManager()
                .findFragmentById(R.id.map)).getMap();
    }

    /**
     * Collects each marker's icon resource id in map order, so tests can compare the drawn icons
     * as a list of drawables.
     */
    static List<Integer> icons(GoogleMap map) {
        List<Integer> ids = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            ids.add(marker.getIcon().getResourceId());
        }
        return ids;
    }

    /**
     * Clicks the view and returns the intent it starts as Android delivers it: parcelled when
     * started, so later changes to the objects put in its extras don't reach it.
     */
    static Intent clickAndDeliver(View view) {
        // A one-slot array, so the anonymous monitor can hand the copied intent back out.
        Intent[] delivered = new Intent[1];
        Instrumentation.ActivityMonitor monitor = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Round trip through a Parcel: write, rewind to 0, then recreate. Without
                // setDataPosition(0), the read would start past the written data.
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                delivered[0] = Intent.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                // Returning null lets the activity start go ahead normally instead of being
                // answered by the monitor.
                return null;
            }
        };
        InstrumentationRegistry.getInstrumentation().addMonitor(monitor);
        click(view);
        // The monitor is removed right after the click, so later starts in the test are not
        // copied. The method returns null when the click started nothing.
        InstrumentationRegistry.getInstrumentation().removeMonitor(monitor);
        return delivered[0];
    }

    static void click(View view) {
        // Idling after the click runs whatever the click listener posted to the main thread before
        // this method returns.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
