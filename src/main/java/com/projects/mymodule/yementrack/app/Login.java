package com.projects.mymodule.yementrack.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.projects.mymodule.yementrack.app.Classes.Users;
import com.projects.mymodule.yementrack.app.UtilityClasses.NetworkUtil;
import com.projects.mymodule.yementrack.app.UtilityClasses.ProgressHUD;
import com.projects.mymodule.yementrack.app.UtilityClasses.Utility;
import com.projects.mymodule.yementrack.app.UtilityClasses.WebserviceCall;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class Login extends Activity {
    EditText txtName,txtPassword;
    CheckBox chkRemeberMe;
	
    Button btnChangeLanguage;
    ProgressDialog progress;
    String sName,sPassword;
    private static final int REQUEST_CHANGE_LANGUAGE = 1; // The request code
    /**
     * Login in doInBackground proceeds only while this is non-zero; nothing in this class sets it
     * to zero.
     */
    private static int IsAuthorized=1;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Initialize connections preferences.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // Checking if Google Play services are available.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

		// ERROR Message if your device is not supporting Google play
        if (status != ConnectionResult.SUCCESS) {

            // Request code reported back if the user follows the dialog's resolution.
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this, requestCode);
            // An error the user can't resolve has no dialog.
            if (dialog != null)
                dialog.show();
        }


        // Inti animation effect from left hand side.
        overridePendingTransition(R.anim.pull_in_from_left,R.anim.hold);
        getActionBar().hide();
		
		// Initialize the resource configrations.
        getResources().getConfiguration();

        // Initialize elements and assign the proper controls from XML.
        txtName = (EditText)findViewById(R.id.txtUsername);
        txtPassword = (EditText)findViewById(R.id.txtUserPassword);
        chkRemeberMe = (CheckBox)findViewById(R.id.chkRememberMe);

        // Enter on the password field starts login directly; unlike onButtonClicker, this path
        // does not check network availability first.
        txtPassword.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER))
                {
                    new NetworkUtil(Login.this);
                    WebserviceCall.m_context=Login.this;
                    CheckAccounts();
                    // Enter key-down is consumed whether or not login starts.
                    return true;
                }
                return false;
            }

        });

        isRTL();
	}

    private void CheckAutho() {
        new WebserviceCall();

    }

    /**
     * Tests the first character of the locale's name in its own language; an empty display name
     * would throw StringIndexOutOfBoundsException.
     */
    private boolean isRTL() {
        Locale defLocale = Locale.getDefault();
        return Character.getDirectionality(defLocale.getDisplayName(defLocale).charAt(0)) == Character.DIRECTIONALITY_RIGHT_TO_LEFT;
    }
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}

	/**
	 * Check Accounts data entered.
    */
	private void CheckAccounts(){
		Date date = new Date();
		Calendar cl = new GregorianCalendar(date.getYear(),date.getMonth(),date.getDay(),
		                                    date.getHours(),date.getMinutes(),date.getSeconds());
		DateFormat dateForma = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss a");
		dateForma.setCalendar(cl);
		dateForma.format(date);

		DateUtils.formatDateTime(this, cl.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_NUMERIC_DATE);
		// Each call starts a new task; nothing here prevents a second login while one is running.
		BackgroundTask task = new BackgroundTask(this);
		task.execute();
	}

	/**
    * Display alert for missed account
    */
	private void ShowAlert(){
		Utility.ShowMessageBox(this,getString(R.string.user_login));
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /***
    * Start the Tracking activity
    */
	private void TrackingView(){
		startSlidingDrawerFromXml();
	}
	
	/***
    * Start the menu drawer from xml
    */
	public void startSlidingDrawerFromXml() {
		// We can start from code or XML
        startSlidingDrawerActivity();
	}

	/**
	  * Display drawer sliding menu
	  */
	private void startSlidingDrawerActivity() {
	    Intent intent = new Intent(this, MainActivity.class);
	    startActivity(intent);
      	// sName and sPassword are set in doInBackground before this runs, so the fields keep the
      	// entered values on return.
      	txtName.setText(sName);
      	txtPassword.setText(sPassword);
    }

    /**
       * Check the network connection, then the entered account.
    */
    public void onButtonClicker(View v) {
        new NetworkUtil(this);
        if(NetworkUtil.isNetworkAvailable(this)){
            CheckAccounts();
        }
        else{
            Utility.ShowMessageBox(this, getString(R.string.network_status_noconnection));
        }
    }

    @Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// Every selected item has its checked state flipped before dispatch.
		if(item.isChecked()){
			item.setChecked(false);
		}
		else{
			item.setChecked(true);
		}
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent mSettings = new Intent(Login.this, PreferencesActivity.class);
			startActivity(mSettings);
			break;
		
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/***
    * Implement the User login async thread.
    */
	private class BackgroundTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {
	ProgressHUD mProgressHUD;
	Users mUser=null;
	/** The m context. */
	Context mContext;
	public BackgroundTask(Login activity){
		mContext=activity;
	}
	 
	@Override
	protected void onPreExecute(){
		// The server address comes from preference prefipaddress, falling back to a fixed default.
		try{
		// Initialize the address of the application.
        Utility.setServerAddress(PreferenceManager.getDefaultSharedPreferences(Login.this).getString("prefipaddress", "203.0.113.10"));
		// An empty field is marked and the task is cancelled, so nothing is sent; mProgressHUD
		// stays null, hence the null checks later.
		if(txtName.getText().length() == 0){
		   txtName.setError(getString(R.string.field_empty));
		   cancel(true);
           }
        else if(txtPassword.getText().length() == 0){
	   	   txtPassword.setError(getString(R.string.field_empty));
	   	   cancel(true);
           }
        else
           {
		   mProgressHUD = ProgressHUD.show(Login.this, "", true,false, this);
		   }
		}
		catch(Exception ex){
		ex.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(mProgressHUD != null){
		mProgressHUD.dismiss();
            }

  	}

	/**
	  * Handle the On cancel function of the class.
	  * @param dialog Dialog interface.
	*/
	@Override
	public void onCancel(DialogInterface dialog) {
	// After cancel, onPostExecute is not called, so the dialog is dismissed here.
	cancel(true);
	dialog.dismiss(); 
    }

	/***
	   * User login to the system over the recived data entered.
	*/
	@Override
	protected Void doInBackground(Void... params) {
	 try{
	     // Initialize variables to be used throught the class.
		 String mName 	      = txtName.getText().toString();
	     String mPassword     = txtPassword.getText().toString();
		 WebserviceCall webservice  = new WebserviceCall(Utility.getServerAddress());
		 // If the authorizaion is valid, user is allowed to login.
		 if(IsAuthorized!=0) {
			 //Set Server Ip
			 SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Login.this);
			 Utility.setServerAddress(prefs.getString("prefipaddress", "203.0.113.10"));
	         mUser = webservice.UserLogin(mName, mPassword);
			 // If the user is authorized, launch the tracking desktop and fill recived data.
			 if(mUser != null)  {
               sName = txtName.getText().toString();
               sPassword = txtPassword.getText().toString();
			   // Remeber me function status
			   if(chkRemeberMe.isChecked()){
				  prefs.edit().putString("prefusername", sName)
                          .putString("prefuserpassword", sPassword).commit();
               }else{
                  prefs.edit().putString("prefusername", "")
                          .putString("prefuserpassword", "").commit();
                }
				 // Get All the applications preferences.
                 Utility.setSessionIcon(prefs.getString("customIconKey", "active_vehicle"));
                 Utility.setMoveIcon(prefs.getString("movesessionkey", "pin"));
                 Utility.setLocationrecordtype(prefs.getString("pref_instrument", "1"));
                 // A non-numeric value throws NumberFormatException. It is caught below, and then
                 // the user is neither navigated nor shown a message.
                 Utility.setVehicleRefresh(Long.parseLong(prefs.getString("pref_layout", "240")));
                 Utility.setStopsessionIcon(prefs.getString("stopsessionessionkey", "red_vehicle"));
                 Utility.setStartIcon(prefs.getString("startsessionessionkey", "first_point"));

                 // Launch the tracking activity in case of a successfull login.
			     Login.this.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        startSlidingDrawerFromXml();
                    }
                 });
             }
             else {
         	     // Deal with subthread and display Errors from precise object
                 Login.this.runOnUiThread(new Runnable()
                 {
                    @Override
                    public void run() {
                       Utility.ShowMessageBox(mContext,getString(R.string.user_login));
                    }
                 });
             }
		}
	   }catch (Exception e){
           // On any exception no message is shown; the HUD is dismissed here and again in
           // onPostExecute.
           e.printStackTrace();
           if(mProgressHUD != null){
        	   mProgressHUD.dismiss();
		   }
	
	   } 
		
	return null;
  }
 }
}
