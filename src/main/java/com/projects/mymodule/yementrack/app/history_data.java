/*
 * Shows a list of past tracking sessions for the carriers and date range passed in by the
 * launching intent, and lets the user pick one and open it on a map. onCreate stores the intent
 * extras in static fields. FillData then starts HistoryTask: onPreExecute builds the carrier ID
 * string, doInBackground fetches sessions from WebserviceCall, and onPostExecute binds them to the
 * static list view. A list click copies the chosen session's fields into statics, and the map
 * button and the menu send those on as extras. HistoryFragment reuses the same layout, statics and
 * task, so whichever of the two built its views last owns m_list.
 */
package com.projects.mymodule.yementrack.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.projects.mymodule.yementrack.app.Classes.Carriers;
import com.projects.mymodule.yementrack.app.Classes.Groups;
import com.projects.mymodule.yementrack.app.Classes.TrackingSessions;
import com.projects.mymodule.yementrack.app.Classes.TrackingSessionsAdapter;
import com.projects.mymodule.yementrack.app.UtilityClasses.ProgressHUD;
import com.projects.mymodule.yementrack.app.UtilityClasses.Utility;
import com.projects.mymodule.yementrack.app.UtilityClasses.WebserviceCall;

import java.util.ArrayList;

public class history_data extends Activity {
	/**
	 * These static fields are shared by the activity, HistoryFragment and HistoryTask. They
	 * outlive any one activity instance, so a new launch still sees the last selection until a
	 * list item is clicked.
	 */
	static double HLong;
	static double HLat;
	static String HSpeed; 
	static String HCarrier;
	static String HFromDate;
	static String mSessionDate;
	String SessionsCount;
	String Name;
	static String SessionID;
	String UserID;
	static String fromDate;
	static String toDate;
	String AccountID;
	String GroupName;
	static String orgID;
	ArrayList<Groups> mGroups;
	static ArrayList<Carriers> mCarriersList;
	static ListView m_list;
	static TrackingSessionsAdapter trackingAdapter;
	static WebserviceCall webservice = new WebserviceCall();
	static Fragment mFragment;
	static FragmentTransaction mfTransaction;
	static ArrayList<TrackingSessions> listItems;
	Groups m_group;
	static ActionBar.Tab mTabsitnation;
	static int mID;
	static boolean mIsHistory = false;
	static String Ids; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_data);
		ActionBar actionBar = this.getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		m_list = (ListView) findViewById(R.id.lvHistoryData);

		final Intent intent = getIntent();
		if (intent != null) {
			// Empties the list from an earlier launch before the static field is pointed at this
			// intent's carrier list. HistoryTask.onPreExecute reads that list and needs it
			// non-null.
			if (mCarriersList != null)
				mCarriersList.clear();

			mCarriersList = (ArrayList<Carriers>) intent
					.getSerializableExtra("CarrierIDs");
			AccountID = intent.getStringExtra("AccountID");
			fromDate = intent.getStringExtra("fromdate");
			toDate = intent.getStringExtra("todate");
			orgID = intent.getStringExtra("orgID");
			GroupName = intent.getStringExtra("GroupID");
			UserID = intent.getStringExtra("UserID");
			SessionID = intent.getStringExtra("SessionID");

		}
		// FillData must run after the extras are stored, because the task reads fromDate, toDate
		// and mCarriersList from the statics.
		FillData();
		
		m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item,
					int position, long id) {
				// The position indexes the adapter built in onPostExecute; the list has no items
				// before that, so a click can only come once the task has finished.
				TrackingSessions m_Tracking = (TrackingSessions) trackingAdapter
						.getItem(position);
				mSessionDate = m_Tracking.getSessionDate();
				SessionID = m_Tracking.getNo();
				HLong= m_Tracking.getLongitude();
				HLat= m_Tracking.getLatitude();
				HSpeed= m_Tracking.getSpeed();
				HCarrier= m_Tracking.getName();
				HFromDate= m_Tracking.getStartDate();

			}

		});
		Button btMap = (Button) findViewById(R.id.btHistoryOnMap);
		btMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new History_Filter.HistoryFilterFragment();
				Intent mMain = new Intent(history_data.this,
						MainActivity.class);
				mIsHistory = true;
				mMain.putExtra("LoadHistory", mIsHistory);
				mMain.putExtra("mSessionDate", mSessionDate);
				mMain.putExtra("HSessionID", SessionID);
				mMain.putExtra("HistoryLat",HLat);
				mMain.putExtra("HistoryLong",HLong);
				mMain.putExtra("HistorySpeed",HSpeed);
				mMain.putExtra("HistoryCarrier",HCarrier);
				mMain.putExtra("HistoryFromDate", HFromDate);
				// Copies the current preference values into Utility before MainActivity starts.
				ReadSettings();
				// CLEAR_TOP reuses a MainActivity already in the task and finishes the activities
				// above it, this one included.
				mMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(mMain, RESULT_OK);
				
			}
		});
	
		
	}

	private void ReadSettings() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Each value falls back to its default when the key was never saved, so an unset pref_zoom
		// gives 15. The three numeric settings are stored as strings and parsed with
		// Long.parseLong, which throws on a non-numeric value.
		Utility.setServerAddress(prefs.getString("prefipaddress",
				"203.0.113.10:8383"));
		Utility.setSessionIcon(prefs.getString("customIconKey", "active_vehicle"));
		Utility.setMoveIcon(prefs.getString("movesessionkey", "pin")); 
		Utility.setLocationrecordtype(prefs.getString("pref_instrument", "1"));
		Utility.setVehicleRefresh(Long.parseLong(prefs.getString("pref_layout", "240")));
		Utility.setStopsessionIcon(prefs.getString("stopsessionessionkey", "red_vehicle"));
		Utility.setZoomlevel(Long.parseLong(prefs.getString("pref_zoom", "15")));
		Utility.setMzoomlevel(Long.parseLong(prefs.getString("pref_mzoom", "5")));

	}

	private void FillData() {

		HistoryTask bTask = new HistoryTask(this);
		bTask.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.history_data, menu);
		return true;
	}

	@Override
	public void onBackPressed() {

		overridePendingTransition(R.anim.hold, R.anim.puch_out_to_left);
		super.onBackPressed();

	}

	@Override
	protected void onPause() {
		// Also set here so that leaving by routes other than Back uses the same slide-out
		// animation.
		overridePendingTransition(R.anim.hold, R.anim.puch_out_to_left);
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button behaves like Back, including its slide-out animation.
			onBackPressed();
			break;
		case R.id.btHistoryToMap:
			// Goes on only when SessionID is non-null and non-empty. SessionID may still hold a
			// value from the intent or from an earlier click.
			if (SessionID != null && !(SessionID.isEmpty() && SessionID.length() <= 0)) {

				// Open RealTimeTracking with the selected session date
				// and session ID.
				overridePendingTransition(R.anim.hold, R.anim.puch_out_to_left);
				Intent mRealTracking = new Intent(history_data.this,
						RealTimeTracking.class);
				mIsHistory = true;
				mRealTracking.putExtra("LoadHistory", mIsHistory);
				mRealTracking.putExtra("mSessionDate", mSessionDate);
				mRealTracking.putExtra("SessionID", SessionID);
				startActivity(mRealTracking);
			}
			break;
		
		}

		// Both handled cases still fall through to the superclass call.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fragment form of the same list, whose click handler stores only the session date and ID.
	 */
	public static class HistoryFragment extends Fragment {
		Context _context;

		/**
		 * Stores the session ID, transaction, target fragment and id in the outer class's static
		 * fields rather than in the fragment, so the most recent newInstance call wins. The ID
		 * also goes into the arguments bundle.
		 */
		public static HistoryFragment newInstance(
				 String sessionid, FragmentTransaction t,
				Fragment distfragment, int id) {
			HistoryFragment f = new HistoryFragment();

			// Supply index input as an argument.
			Bundle args = new Bundle();
			args.putString("sessionid", sessionid);
			f.setArguments(args);
			SessionID = sessionid;
			mfTransaction = t;
			mFragment = distfragment;
			mID = id;
			return f;
		}
		/**
		 * Same as the four-argument form, but leaves mFragment and mID as they were.
		 */
		public static HistoryFragment newInstance(
				 String sessionid, FragmentTransaction t) {
			HistoryFragment f = new HistoryFragment();
			Bundle args = new Bundle();
			args.putString("sessionid", sessionid);
			f.setArguments(args);
			SessionID = sessionid;
			mfTransaction = t;
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.activity_history_data,
					container, false);

			// Replaces the static m_list, so the next HistoryTask fills this fragment's list view.
			m_list = (ListView) rootView.findViewById(R.id.lvHistoryData);
			m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View item,
						int position, long id) {
					TrackingSessions m_Tracking = (TrackingSessions) trackingAdapter
							.getItem(position);
					mSessionDate = m_Tracking.getSessionDate();
					SessionID = m_Tracking.getNo();

				}

			});
			_context = getActivity();
			// Runs with whatever dates and carrier list the activity last stored; mCarriersList
			// must already be set, or onPreExecute fails.
			HistoryTask bTask = new HistoryTask(_context);
			bTask.execute();
			Button btMap = (Button) rootView.findViewById(R.id.btHistoryOnMap);
			btMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new History_Filter.HistoryFilterFragment();
					Intent mMain = new Intent(HistoryFragment.this.getActivity(),
							MainActivity.class);
					mIsHistory = true;
					mMain.putExtra("LoadHistory", mIsHistory);
					mMain.putExtra("mSessionDate", mSessionDate);
					// Unlike the activity's button, sends only the flag, date and session ID, with
					// the ID under the key SessionID rather than HSessionID, and does not call
					// ReadSettings.
					mMain.putExtra("SessionID", SessionID);
				
					mMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					HistoryFragment.this.getActivity().startActivityForResult(mMain, RESULT_OK);

					
				}
			});
		

			return rootView;
		}
	
	}

	/**
	 * Static, so it holds no reference to an outer instance. It reaches shared state through the
	 * static fields and draws the progress HUD on the Context it is given.
	 */
	private static class HistoryTask extends AsyncTask<Void,Void,Void> implements DialogInterface.OnCancelListener{
	    Context mContext;
	    ProgressHUD mProgressHUD;
	    public HistoryTask(Context activity) {
	    	mContext=activity;
	    }

	    @Override
	    public void onCancel(DialogInterface dialog) {
	        // cancel(true) interrupts the background call, and a cancelled AsyncTask skips
	        // onPostExecute, so the HUD has to be dismissed here instead.
	        cancel(true);
	        dialog.dismiss();
	    }

	    @Override
	    protected void onPreExecute() {
	        // The task itself is passed as the OnCancelListener argument.
	        mProgressHUD = ProgressHUD.show(mContext, "", true, true, this);
	        // Prepends ",id," to the static Ids, started afresh for each query so that it holds
	        // only this query's carriers: carriers 3 then 7 give ",7,,3,null".
	        Ids = null;
	        for (int id=0; id < mCarriersList.size(); id++)
				Ids = "," + mCarriersList.get(id).getId() + "," + Ids;
	    }

	    @Override
	    protected void onPostExecute(Void t) {
	    	// Runs on the UI thread. Every run builds a new adapter over the static listItems and
	    	// replaces the old one.
	    	trackingAdapter = new TrackingSessionsAdapter(mContext,
					listItems);
			m_list.setAdapter(trackingAdapter);
			// An empty result shows a message instead of leaving a blank list.
			if (listItems.size() == 0)
				Utility.ShowMessageBox(mContext,mContext.getString(R.string.no_location_found));
			mProgressHUD.dismiss();
	    }

		@Override
		protected Void doInBackground(Void... params) {
				try {
				// On an exception the error is only printed, and listItems keeps its previous
				// contents, which onPostExecute then shows.
				listItems = webservice.SessionsData(
						Utility.getUserName(),
						"null",
						fromDate, toDate, Ids);
						
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
