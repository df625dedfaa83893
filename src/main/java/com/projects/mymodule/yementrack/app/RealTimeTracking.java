/*
 * Shows vehicle tracking points as markers on a Google map held in a static field shared with the
 * nested RealTimeFragment. onCreate fills that map through setUpMapIfNeeded, turns on gestures and
 * reads the intent extras. For a live launch it draws one point with a balloon info window. For a
 * history launch, GetData(1) fetches the session's points for a date on a worker thread and draws
 * them on the main thread. Selected sessions passed in the intent are drawn by GetData(2). Marker
 * taps record a start and an end point that onDistClicker measures, and menu items switch the map
 * type.
 */
package com.projects.mymodule.yementrack.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.projects.mymodule.yementrack.app.Classes.PopoverView;
import com.projects.mymodule.yementrack.app.Classes.TrackingSessions;
import com.projects.mymodule.yementrack.app.UtilityClasses.BalloonAdapter;
import com.projects.mymodule.yementrack.app.UtilityClasses.Utility;
import com.projects.mymodule.yementrack.app.UtilityClasses.WebserviceCall;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

public class RealTimeTracking extends Activity implements
		GoogleMap.OnInfoWindowClickListener, View.OnClickListener,
		PopoverView.PopoverViewDelegate, AdapterView.OnItemSelectedListener,
		GoogleMap.OnMarkerClickListener {
	/**
	 * Static, so it is shared with RealTimeFragment and outlives this activity instance.
	 * setUpMapIfNeeded only looks the map up while this is null, so a later instance reuses the
	 * map an earlier one obtained while that one lives; onDestroy clears it.
	 */
	private static GoogleMap mMap;
	/**
	 * Dismissed, if it is showing, when GetData finishes drawing or fails, and when the
	 * three-argument ShowVehicles catches an error.
	 */
	private ProgressDialog dialog;
	String UserID;
	String Name;
	String SessionID;
	/**
	 * Filled from the "GroupID" intent extra, while the GroupID field below holds the value
	 * onItemSelected gets back from the webservice.
	 */
	String GroupName;
	double mLatitude;
	double mLongitude;
	String mSpeed;
	/**
	 * Chooses the live marker's icon in onCreate. "IgnitionOn Alert", compared ignoring case,
	 * gives the active icon, any other non-null status gives the inactive one, and null draws no
	 * marker.
	 */
	String mSesstionStatus;
	String mSessionDate;
	float mRotation;
	LayoutInflater inflater;
	AlertDialog alertDialog;
	String GroupID = "";
	EditText txtRefreshValue = null;
	/**
	 * Holds the last marker added by the three-argument ShowVehicles or by
	 * ShowUnActviatedSessions.
	 */
	Marker m_Vehicle;
	GetSystemAlerts m_SystemAlerts;
	Location mFromLocation;
	Location mToLocation;
	/**
	 * False until a marker tap stores mFromLocation. onDistClicker sets it back to false after
	 * measuring, so the following tap starts a new pair.
	 */
	boolean markerClicked;
	LatLng m_point;
	/**
	 * History points returned by SessionsDataByDate. Starting empty lets onMarkerClick and
	 * onItemSelected loop over it before any fetch.
	 */
	ArrayList<TrackingSessions> listItems = new ArrayList<TrackingSessions>();
	/**
	 * Sessions from the "SelectedSessions" extra, drawn as active markers by GetData(2).
	 */
	ArrayList<TrackingSessions> mGroupsSessions;
	/**
	 * Balloon info window adapter; onMarkerClick updates its speed before showing a window.
	 */
	BalloonAdapter mBalloond;
	private GoogleMap mapView;
	private NotificationManager myNotificationManager;
	private int notificationIdOne = 111;
	private int numMessagesOne = 0;
	private int numMessagesTwo = 0;
	private Hashtable<String, String> markers;

	private Spinner cmGroups;
	/**
	 * Created in onCreate and cancelled in onDestroy, which also ends the timer's background
	 * thread.
	 */
	Timer m_timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_real_time_tracking);
		dialog = new ProgressDialog(this);

		// Must run before the mMap calls below, which use the static map it fills.
		setUpMapIfNeeded();
		// The webservice calls in CheckAccounts and onItemSelected are posted through
		// runOnUiThread, so they execute on the main thread. On API levels that forbid network
		// access there by default, this permit-all policy is what lets those calls run.
		if (Build.VERSION.SDK_INT > 9) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);

		}

		// Slides this screen in; onPause plays the matching slide out.
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setAllGesturesEnabled(true);
		mMap.getUiSettings().setScrollGesturesEnabled(true);
		mMap.getUiSettings().setTiltGesturesEnabled(true);
		mMap.getUiSettings().setZoomGesturesEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(true);

		// Cancels any earlier timer before replacing it, so this instance never keeps two timer
		// threads.
		if (m_timer != null)
			m_timer.cancel();

		m_timer = new Timer();
		m_SystemAlerts = new GetSystemAlerts();
		if (m_timer != null) {
		}

		Intent i = getIntent();
		if (i != null) {
			GroupName = i.getStringExtra("GroupID"); // load the group code from the intent
			UserID = i.getStringExtra("UserID");
			SessionID = i.getStringExtra("SessionID");// store session id passed from the intent
			// Missing coordinates default to 0.0, which puts the point at latitude 0, longitude 0.
			mLatitude = i.getDoubleExtra("Latitude", 00.00);// load the latitude from intent
			mLongitude = i.getDoubleExtra("Longitude", 0.00); // load the longitude from intent
			mSpeed = i.getStringExtra("mSpeed");
			Name = i.getStringExtra("Name");
			mSessionDate=i.getStringExtra("mSessionDate");
			mGroupsSessions = (ArrayList<TrackingSessions>) i.getSerializableExtra("SelectedSessions");
			mSesstionStatus = i.getStringExtra("mSessionStatus");
			// Decides between drawing the single point from the extras and fetching the session's
			// points for mSessionDate.
			boolean isHistory = i.getBooleanExtra("LoadHistory",false);

			if (!isHistory) {

				m_point = new LatLng(mLatitude, mLongitude);
				// The balloon gets this point's name, speed and date and becomes the map's info
				// window adapter before the marker is added.
				mBalloond = new BalloonAdapter(this, 5);
				mBalloond.setName(Name);
				mBalloond.setSpeed(mSpeed);
				mBalloond.setSessionDate(mSessionDate);
				mMap.setInfoWindowAdapter(mBalloond);
				if(mSesstionStatus!=null)
				{
					if(mSesstionStatus.equalsIgnoreCase("IgnitionOn Alert"))
						ShowVehicles(Name, m_point, mRotation, mSessionDate,mSpeed);
					else
						ShowUnActviatedSessions(Name, m_point, mRotation, mSessionDate,mSpeed);
				}
			}
			else
				GetData(1);
			// Runs whatever the history flag is, so a history launch with selected sessions starts
			// two worker threads that both draw on the same map.
			if(mGroupsSessions!=null)
				GetData(2);

		}

	}

	/**
	 * Type 1 fetches the session's points on a new thread and draws each one as an inactive
	 * marker. Type 2 fetches nothing and draws mGroupsSessions as active markers. Any other type
	 * only dismisses the dialog. Drawing is posted with runOnUiThread so map calls happen on the
	 * main thread. If the fetch throws, the stack trace is printed, the dialog is dismissed and
	 * listItems keeps its earlier contents.
	 */
	private void GetData(final int type) {
		final WebserviceCall webservice = new WebserviceCall();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					// The points are fetched here, off the main thread; only the drawing is posted.
					if (type == 1)
						listItems = webservice.SessionsDataByDate(SessionID,mSessionDate);
					runOnUiThread(new Runnable() {
						public void run() {
							switch(type)
							{
								case 1:
									// Each pass animates the camera to its own point at zoom 12,
									// so the view ends on the last item.
									for (int i = 0; i < listItems.size(); i++) {
										m_point = new LatLng(listItems.get(i).getLatitude(),
												listItems.get(i).getLongitude());
										ShowUnActviatedSessions(listItems.get(i).getName(), m_point,
												listItems.get(i).getDirection(),
												listItems.get(i).getSessionDate(),listItems.get(i).getSpeed());
										// The info window adapter is replaced on each pass, so the
										// last item's balloon serves every window; its title and
										// date come from the tapped marker, and onMarkerClick sets
										// that point's speed.
										mBalloond = new BalloonAdapter(RealTimeTracking.this, 4);
										mBalloond.setName(listItems.get(i).getName());
										mBalloond.setSpeed(listItems.get(i).getSpeed());
										mBalloond.setSessionDate(listItems.get(i).getSessionDate());
										mMap.setInfoWindowAdapter(mBalloond);
									}
									break;
								case 2:
									// Each pass animates to its point at zoom 15, leaving the
									// camera on the last selected session.
									for (int i = 0; i < mGroupsSessions.size(); i++) {
										m_point = new LatLng(mGroupsSessions.get(i).getLatitude(),
												mGroupsSessions.get(i).getLongitude());
										ShowActviatedSessions(mGroupsSessions.get(i).getName(), m_point,
												mGroupsSessions.get(i).getDirection(),
												mGroupsSessions.get(i).getSessionDate(),mGroupsSessions.get(i).getSpeed());

									}
									break;
								default:
									break;
							}
							if (dialog.isShowing())
								dialog.dismiss();

						}
					});

				} catch (Exception ex) {
					ex.printStackTrace();
					if (dialog.isShowing())
						dialog.dismiss();
				}
			}
		});
		thread.start();
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

		// Whatever the title is, the tapped window is hidden at the end.
		String sVehicleCode = marker.getTitle();

		try {
			if (sVehicleCode.equals("Honolulu")) {

			} else if (sVehicleCode.equals("Waikiki")) {

			} else if (sVehicleCode.equals("Diamond Head")) {

			}
		} catch (Exception ex) {

		}

		marker.hideInfoWindow();
	}

	/**
	 * Returning true consumes the tap, so the map neither centres on the marker nor opens its
	 * window by itself; showInfoWindow opens it after the speed update. Taps after the first keep
	 * overwriting only mToLocation. For example, taps on A, B, C followed by onDistClicker measure
	 * A to C.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// first click stores the start point, later clicks the end point for distance measuring
		if (markerClicked == false) {
			mFromLocation = new Location("");
			mFromLocation.setLatitude(marker.getPosition().latitude);
			mFromLocation.setLongitude(marker.getPosition().longitude);
			markerClicked = true;
		} else {
			mToLocation = new Location("");
			mToLocation.setLatitude(marker.getPosition().latitude);
			mToLocation.setLongitude(marker.getPosition().longitude);
		}
		// A history point's balloon shows that point's speed.
		for (TrackingSessions item : listItems)
			if (item.getLatitude() == marker.getPosition().latitude
					&& item.getLongitude() == marker.getPosition().longitude)
				mBalloond.setSpeed(item.getSpeed());
		marker.showInfoWindow();
		return true;
	}

	/**
	 * Builds a camera position from all four values and animates to it; with a null map the
	 * animation is skipped.
	 */
	private void changeCamera(GoogleMap map, LatLng positon, float zoom,
			float bearing, float tilt) {
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(positon).zoom(zoom).bearing(bearing).tilt(tilt).build();
		if (map != null)
			map.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
	}

	/**
	 * Adds an active-icon marker with no snippet, keeps it in m_Vehicle and animates to the point
	 * at zoom 13. Any exception only dismisses the progress dialog. onItemSelected calls this form
	 * with the item's number as the title.
	 */
	public void ShowVehicles(String vehiclecode, LatLng point, float rotation) {
		try {
			m_Vehicle = mMap.addMarker(new MarkerOptions().position(point)
					.title(vehiclecode)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.active_vehicle))
					.rotation(rotation));
			Location myLocation = mMap.getMyLocation();
			if (point != null) {
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(point.latitude, point.longitude))
						.zoom(13).build();
				mMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));
			}

		} catch (Exception ex) {
			if (dialog.isShowing())
				dialog.dismiss();
		}

	}

	/**
	 * The snippet joins the time and speed with a newline and a <br> tag. For example, "10:05" and
	 * "40" give "10:05\n<br>40". The camera goes to zoom 15, and unlike the three-argument form
	 * nothing is caught here.
	 */
	public void ShowVehicles(String VehicleCode, LatLng point, float rotation,
			String msgtime,String speed) {

		if (mMap != null) {
			mMap
					.addMarker(new MarkerOptions()
							.position(point)
							.title(VehicleCode)
							.snippet(
									msgtime + "\n<br>"
											+ speed)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.active_vehicle))
							.rotation(rotation));

		}

		Location myLocation = mMap.getMyLocation();
		if (point != null) {
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(point.latitude, point.longitude))
					.zoom(15).build();
			mMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
		}

	}

	/**
	 * Active icon with only the time as its snippet, and the camera at zoom 15. GetData(2) calls
	 * it for each selected session.
	 */
	public void ShowActviatedSessions(String VehicleCode, LatLng point, float rotation,
							  String msgtime,String speed)
	{
		if (mMap != null) {
			mMap.addMarker(new MarkerOptions().position(point)
					.title(VehicleCode).snippet(msgtime)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.active_vehicle))
					.rotation(rotation));

		}

		Location myLocation = mMap.getMyLocation();

		if (point != null) {
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(point.latitude, point.longitude))
					.zoom(15).build();
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}
	/**
	 * Inactive icon, kept in m_Vehicle, with the camera at zoom 12, a wider view than the
	 * active-marker methods use. Used for history points and for live points whose status is not
	 * the ignition alert.
	 */
	public void ShowUnActviatedSessions(String VehicleCode, LatLng point, float rotation,
			String msgtime,String speed) {

		if (mMap != null) {
			m_Vehicle = mMap
					.addMarker(new MarkerOptions()
							.position(point)
							.title(VehicleCode)
							.snippet(msgtime)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.deactive_vehicle))
							.rotation(rotation));

		}

		if (point != null) {
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(new LatLng(point.latitude, point.longitude))
					.zoom(12).build();
			mMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
		}

	}

	/**
	 * When a timer runs it, it posts its work to the main thread through runOnUiThread.
	 */
	class GetSystemAlerts extends TimerTask {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				public void run() {

				}
			});
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.real_time_tracking, menu);
		return true;
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onFindClicker(View _v) {

	}

	/**
	 * Does nothing until an end point exists. distanceTo returns metres, so two markers about 1 km
	 * apart show roughly "1000.0/Meters". Only markerClicked is reset and mToLocation keeps its
	 * value. A press right after one new tap therefore measures from the new start to the previous
	 * end.
	 */
	public void onDistClicker(View _v) {

		if (mToLocation != null) {
			float distance = mFromLocation.distanceTo(mToLocation);
			Utility.ShowMessageBox(this, String.valueOf(distance) + "/Meters");
			markerClicked = false;
		}

	}

	/**
	 * Flips the item's checked state first, for every item including Home. For a map-type item
	 * with no map yet, it only retries setUpMapIfNeeded, which sets NORMAL, so the chosen type is
	 * not applied on that tap. Every item is then passed on to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.isChecked())
			item.setChecked(false);
		else
			item.setChecked(true);
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.lrNormal:
			if (mMap != null) {
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			} else
				setUpMapIfNeeded();
			break;
		case R.id.lrHybrid:
			if (mMap != null) {
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			} else
				setUpMapIfNeeded();
			break;
		case R.id.lrSatellite:
			if (mMap != null) {
				mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			} else
				setUpMapIfNeeded();
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	private void ShowGroupsSessions()
	{
		if(mGroupsSessions!=null)
		{

		}

	}
	/**
	 * The worker thread only posts the SessionsData call back to the main thread, so the request
	 * runs there and its result is dropped.
	 */
	private void CheckAccounts() {
		final WebserviceCall webservice = new WebserviceCall();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						public void run() {
							webservice.SessionsData(SessionID);
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		thread.start();

	}

	/**
	 * Looks up GroupID from the selected label and Utility.getUserNo. It then clears every marker
	 * and redraws listItems with the three-argument ShowVehicles, each titled by its number. Both
	 * the lookup and the redraw run on the main thread.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		final String label = parent.getItemAtPosition(position).toString();
		final WebserviceCall webservice = new WebserviceCall();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					runOnUiThread(new Runnable() {
						public void run() {
							GroupID = webservice.GetGroupID(
									Utility.getUserNo(), label);
							mMap.clear();
							for (int i = 0; i < listItems.size(); i++) {
								m_point = new LatLng(listItems.get(i)
										.getLatitude(),
										listItems.get(i).getLongitude());
								ShowVehicles(listItems.get(i).getNo(), m_point,
										listItems.get(i).getDirection());
							}

						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		thread.start();

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onClick(View v) {

	}

	// cancels the prime notification
	public void cancelNotification(int notifyId) {
		String ns = NOTIFICATION_SERVICE;
		if (NOTIFICATION_SERVICE != null) {
			NotificationManager nMgr = (NotificationManager) getApplicationContext()
					.getSystemService(ns);
			nMgr.cancel(notifyId);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Retries the map lookup on every resume; once mMap is set this does nothing.
		setUpMapIfNeeded();
	}

	/**
	 * Only the instance that finds mMap null registers itself as the info-window and marker click
	 * listener. A map reused from the static field keeps the listeners of the instance that
	 * fetched it.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the MapFragment.
			MapFragment mpFrag = ((MapFragment) getFragmentManager()
					.findFragmentById(R.id.map));
			mMap = mpFrag.getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				mMap.setOnInfoWindowClickListener(this);
				mMap.setOnMarkerClickListener(this);
				

			}
			mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
	}

	@Override
	protected void onDestroy() {
		// The timer thread ends with this screen, and the next instance looks up its own map.
		m_timer.cancel();
		mMap = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Slides this screen out when it leaves.
		overridePendingTransition(R.anim.hold, R.anim.puch_out_to_left);
		super.onPause();
	}

	/**
	 * Inflates the activity's layout and applies the same location, gesture and zoom settings to
	 * the shared static map. It fetches the map only when none is held and registers no click
	 * listeners.
	 */
	public static class RealTimeFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflate the Layout
			View v = inflater.inflate(R.layout.activity_real_time_tracking,
					container, false);
			if (mMap == null) {
				// Try to obtain the map from the MapFragment.
				MapFragment mpFrag = ((MapFragment) getFragmentManager()
						.findFragmentById(R.id.map));
				mMap = mpFrag.getMap();

				if (mMap != null) {

				}

				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}

			mMap.setMyLocationEnabled(true);
			mMap.getUiSettings().setAllGesturesEnabled(true);
			mMap.getUiSettings().setScrollGesturesEnabled(true);
			mMap.getUiSettings().setTiltGesturesEnabled(true);
			mMap.getUiSettings().setZoomGesturesEnabled(true);
			mMap.getUiSettings().setZoomControlsEnabled(true);

			return v;
		}
	}

	/**
	 * These four popover callbacks only write a log line under the "POPOVER" tag.
	 */
	@Override
	public void popoverViewWillShow(PopoverView view) {
		Log.i("POPOVER", "Will show");

	}

	@Override
	public void popoverViewDidShow(PopoverView view) {
		Log.i("POPOVER", "Did show");
	}

	@Override
	public void popoverViewWillDismiss(PopoverView view) {
		Log.i("POPOVER", "Will dismiss");
	}

	@Override
	public void popoverViewDidDismiss(PopoverView view) {
		Log.i("POPOVER", "Did dismiss");
	}
}
