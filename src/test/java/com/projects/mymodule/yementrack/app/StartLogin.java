/*
 * Builds a text picture of Login by walking its window's view tree after setup, then does the same
 * for a dialog still showing over it; the server is stopped once printing ends, so this output is
 * the only view of the screen.
 */
package com.projects.mymodule.yementrack.app;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import trackservice.TrackService;

/**
 * The start command (see README), kept out of the test run: starts the TrackService stand-in on
 * 127.0.0.1 with the sample data, points the server-address setting at it, then creates and shows
 * the launcher screen, Login, under Robolectric and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLogin {

    @Test
    public void start() throws Exception {
        TrackService server = new TrackService("stubs/server/trackservice/sample-data.txt");
        // Integer.getInteger reads the system property "port" and falls back to 8484 when it is
        // absent or not an integer.
        server.start("127.0.0.1", Integer.getInteger("port", 8484));
        // commit writes the setting at once, so Login sees the server's address when it is
        // created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("prefipaddress", server.address()).commit();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        System.out.println("TrackService stand-in at " + server.address());
        System.out.println("Screen: " + login.getTitle());
        print(login.getWindow().getDecorView());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so only one still showing is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog over it:");
            print(dialog.getWindow().getDecorView());
        }
        server.stop();
    }

    private static void print(View view) {
        // Views that are gone or invisible are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is a TextView, so it is checked first; it prints its hint and text in brackets,
        // even when both are empty.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
