package com.projects.mymodule.yementrack.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class NotifyMessage extends Activity {

    String Question,CreatedDate,Severity,SessionID,Subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_message);

        // Requires a theme with an action bar; getActionBar returns null otherwise.
        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        int id = 0;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The key has three s characters; the sending side must use this exact spelling.
            SessionID = extras.getString("sesssionID");
            Question = extras.getString("Question");
            Subject = extras.getString("Subject");
            Severity = extras.getString("Severity");
            CreatedDate = extras.getString("CreatedDate");
        }

        TextView txtQuestion = (TextView) findViewById(R.id.txtQuestion);
        // When the extras are absent these fields are null and the views show empty text.
        txtQuestion.setText(Question);

        TextView txtSeverity = (TextView) findViewById(R.id.txtSeverity);
        txtSeverity.setText(Severity);

        TextView txtAdditionalData = (TextView) findViewById(R.id.txtAdditionalData);
        txtAdditionalData.setText(Subject);

        NotificationManager myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears only the notification posted with id 0 and no tag; any others stay.
        myNotificationManager.cancel(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notify_message, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up acts as Back, so the previous screen is resumed instead of a declared parent.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
