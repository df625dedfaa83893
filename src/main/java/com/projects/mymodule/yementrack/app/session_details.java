/*
 * Shows details for one tracking session and offers buttons to call, send a command, open the live
 * map and list alerts. onCreate reads the group, user and session extras, then fetches the session
 * on a worker thread from WebserviceCall, using the IDs held in Utility, and fills three text
 * views. If the service returns null the activity goes back; if the call throws, the views keep
 * their layout text.
 */
package com.projects.mymodule.yementrack.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.projects.mymodule.yementrack.app.Classes.TrackingSessions;
import com.projects.mymodule.yementrack.app.UtilityClasses.Utility;
import com.projects.mymodule.yementrack.app.UtilityClasses.WebserviceCall;

public class session_details extends Activity {
    String SessionID;
    String UserID;
    String GroupName;
    /**
     * One WebserviceCall per activity, used from the worker thread.
     */
    final WebserviceCall webservice= new WebserviceCall();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_session_details);
		ActionBar actionBar = this.getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		if (intent != null) {
			GroupName=intent.getStringExtra("GroupID");
			UserID=intent.getStringExtra("UserID");
			SessionID=intent.getStringExtra("SessionID");
			// SessionsDetail runs on this worker thread; only the view updates are posted back with
			// runOnUiThread.
			Thread thread = new Thread(new Runnable(){
				@Override
				public void run() {
						try {
							 // The arguments come from Utility's static session ID, group name and
							 // user number, not from the extras read above.
							 final TrackingSessions m_TrackingSession= webservice.SessionsDetail(Utility.getSessionID(), 
									 Utility.getGroupName(), Utility.getUserNo());
							session_details.this.runOnUiThread(new Runnable() {
								@Override public void run() {
							 // A null session closes the screen through onBackPressed, run on the
							 // UI thread.
							 if (m_TrackingSession != null) {
								 TextView tvCode=(TextView) findViewById(R.id.txtVehicleCode);
								 tvCode.setText(m_TrackingSession.getNo());
								 TextView tvCarrier=(TextView) findViewById(R.id.txtCarrier);
								 tvCarrier.setText(m_TrackingSession.getName());
								 TextView tvSessionDate=(TextView) findViewById(R.id.txtSessionDate);
								 tvSessionDate.setText(m_TrackingSession.getSessionDate());
							 }
							 else
								 session_details.this.onBackPressed();
								}
						});
						}
						
			
					 catch (Exception e) {
						// A failed call is only printed and nothing is posted, so the views keep
						// their layout text.
						e.printStackTrace();
					}
				}
			});
			thread.start();
			
			
		}
		
		
		Button btCall = (Button) findViewById(R.id.btCall);
		btCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("tel:555010000");
				// ACTION_VIEW on a tel: URI opens the dialer with the number filled in; it does
				// not place the call itself.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		Button btCommand = (Button) findViewById(R.id.btCommand);
		btCommand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 DialogInitial();
			
			}
		});
		
		Button btMap = (Button) findViewById(R.id.btMap);
		btMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(session_details.this,RealTimeTracking.class);
				startActivity(intent);
			}
		});
		
		Button btAlerts = (Button) findViewById(R.id.btAlerts);
		btAlerts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(session_details.this,NotifactionsList.class);
				// Passes Utility's session ID rather than the one from the intent.
				intent.putExtra("SessionID", Utility.getSessionID());
				startActivity(intent);
			}
		});
		
		Button btHistory = (Button) findViewById(R.id.btHistory);
	
	}

	/**
	 * A new dialog is built on each press of the command button, and its buttons and spinner are
	 * looked up in the dialog's own view, not the activity's.
	 */
	private void DialogInitial() {
		final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.commandsdialog);
        dialog.show();
        Button sendButton = (Button) dialog.findViewById(R.id.btSendCommand);
        Button closeButton = (Button) dialog.findViewById(R.id.btCloseCommands);
		final Spinner cmCommand= (Spinner) dialog.findViewById(R.id.cmCommands);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	 // Closes the dialog only once the spinner has a selected item; with an empty
            	 // spinner the press does nothing.
            	 if (cmCommand.getSelectedItem()!= null)
            		 dialog.dismiss();
            
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.session_details, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, the Up button included, acts as Back before the superclass call.
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}
	

	
}
