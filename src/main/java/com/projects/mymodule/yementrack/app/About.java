/*
 * Inflates the activity_about layout when the screen is created; the screen keeps no state and
 * handles no input of its own.
 */
package com.projects.mymodule.yementrack.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows what the app is.
 */
public class About extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
