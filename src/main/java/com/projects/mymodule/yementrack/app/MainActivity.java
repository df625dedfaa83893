/*
 * Runs the vehicle-tracking screen. A drawer holds an expandable list of sessions grouped by
 * section. A map shows markers for the chosen sessions. Action-bar tabs swap the map for command,
 * alert and history fragments. Loading tasks fetch sessions through WebserviceCall and group them
 * into list for SessionsAdapter; row clicks build mSelectedSessions, and the map buttons and menu
 * items start location tasks that fill mLocations or mTempLocations, draw them through
 * ShowMultiVehicles and fit the camera to the points collected in mPointsList. A Timer fires
 * RefreshData, which on the UI thread reloads the list, posts new notifications and redraws the
 * map, while settings reach all of this through static Utility values loaded from the default
 * preferences.
 */
package com.projects.mymodule.yementrack.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.projects.mymodule.yementrack.app.Classes.ExpandListGroup;
import com.projects.mymodule.yementrack.app.Classes.Groups;
import com.projects.mymodule.yementrack.app.Classes.LoginData;
import com.projects.mymodule.yementrack.app.Classes.SessionCommands;
import com.projects.mymodule.yementrack.app.Classes.SessionsAdapter;
import com.projects.mymodule.yementrack.app.Classes.SesstionsOnMap;
import com.projects.mymodule.yementrack.app.Classes.TrackingAlerts;
import com.projects.mymodule.yementrack.app.Classes.TrackingSessions;
import com.projects.mymodule.yementrack.app.UtilityClasses.BalloonAdapter;
import com.projects.mymodule.yementrack.app.UtilityClasses.NetworkUtil;
import com.projects.mymodule.yementrack.app.UtilityClasses.ProgressHUD;
import com.projects.mymodule.yementrack.app.UtilityClasses.Utility;
import com.projects.mymodule.yementrack.app.UtilityClasses.WebserviceCall;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMarkerClickListener,GoogleMap.OnMapClickListener,SearchView.OnQueryTextListener,DialogInterface.OnCancelListener {

	private DrawerLayout mDrawer;
	private CustomActionBarDrawerToggle mDrawerToggle;
	private GoogleMap mMap;
	/**
	 * Session-list loader started by LoadSessions; each load replaces the reference with a new
	 * task, since an AsyncTask can be executed only once.
	 */
	BackgroundTask task;
	/**
	 * Timer task that reloads the list, posts notifications and redraws the map; scheduled on
	 * m_timer at the end of onCreate and discarded when onDestroy cancels the timer.
	 */
	RefreshData m_RefreshData;
	Timer m_timer;
	final ArrayList<TrackingSessions> m_listItems = new ArrayList<TrackingSessions>();
	private ProgressDialog dialog;
	public static ArrayList<SessionCommands> mCommands;
	public static ArrayList<String> m_CommandsStrings;
	public static  ArrayList<String> m_CommandsPriority;
	public static ArrayList<String> m_CommandsType;
    /**
     * Shared web client used by every background task except ExitBackground, which builds its own
     * from the server address setting.
     */
    final WebserviceCall webservice=new  WebserviceCall();
    /**
     * Sessions from the last GetSessionsByType call. Loading tasks assign a fresh empty list in
     * onPreExecute and the fetched list in doInBackground, so while a load runs readers see an
     * empty list; the all-sessions paths copy it into mSelectedSessions.
     */
    ArrayList<TrackingSessions> listItems = new ArrayList<TrackingSessions>();
    /**
     * Drawer list of sessions grouped by section; BackgroundTask sets its choice mode to multiple,
     * and many handlers clear its checks and focus after acting on a selection.
     */
    ExpandableListView m_list = null;
    /**
     * Map fragment from the layout; the map tab shows it, and the other tabs hide it before adding
     * their own fragment.
     */
    MapFragment mpFrag;
    LatLng mPoint;
    private GoogleMap mapView;
    SearchManager searchManager;
    private Spinner cmGroups;
    String GroupID="";
    Integer mPointsCount=0;
    EditText txtRefreshValue=null;
    /**
     * Every non-null point handed to ShowMultiVehicles, read by zoomToCoverAllMarkers to fit the
     * camera; each location fetch clears it in doInBackground before drawing refills it.
     */
    ArrayList<LatLng> mPointsList = new ArrayList<LatLng>();
    /**
     * Scratch list for the last fetched locations, written by several tasks; HistoryBackgroundTask
     * leaves its result here for its own onPostExecute to draw.
     */
    ArrayList<TrackingSessions> mLastLocations;
    View mapTapView;
    View messageTapView;
    BalloonAdapter mBalloond;
    /**
     * Fixed notification id, so each alert posted by ShowAlert replaces the one before it;
     * numMessagesOne counts the alerts this activity has posted and is shown as the notification
     * number.
     */
    private int notificationIdOne = 111;
    /**
     * Status of the last clicked session, set in the child click handler; being static, it
     * outlives one activity instance.
     */
    static String mSelectedSessionStatus = null;
    private int numMessagesOne = 0,numMessagesTwo=0;
    private NotificationManager myNotificationManager;
    String refreshValue;
    String GroupName;
    /**
     * Name, mSpeed, mSessionDate and SessionID describe the last clicked session or come from the
     * launching intent; the balloon adapters read the first three, GetLastLocationTask uses
     * mSessionDate as its start date, and the alert and history tabs use SessionID.
     */
    String UserID,Name,mSpeed,SessionID,mSessionDate,mSesstionStatus,HSpeed,HFromDate;
    /**
     * Alert and history coordinates from intent extras; a missing extra reads as 0, which
     * GetIntentPrams treats as no alert.
     */
    double mLatitude,mLongitude,mAlertLatitude,mAlertLongitude,HLong,HLat;
    String mAlertDate,mAlertMessage,Question,HCarrier;
    float mRotation;
    ArrayList<TrackingSessions> mGroupsSessions;
    private Hashtable<String,String> markers;
    AlertDialog alertDialog;
    /**
     * Static tab bar assigned by setupTabs; the local actionBar in onCreate has the same name but
     * does not set this field.
     */
    static ActionBar actionBar;
    ActionBar.Tab tabMap, tabMessages,tabAlerts,tabHistory;
    Fragment currentFragment;
    String sStartDateForAll = null;
    /**
     * Set by the all-sessions paths before a location task starts, so the task asks for each
     * session from its own start date; the task resets it after that branch, so the next fetch
     * uses mSessionDate again.
     */
    boolean ShowAllSessions = false;
    Integer mFlag = 0;
    /**
     * From the LoadHistory intent extra; when true it starts HistoryBackgroundTask on create and
     * sends the whole-session menu item to the history task.
     */
    boolean isHistory = false;
    /**
     * Transaction begun when the activity object is built and replaced in each SwitchTo call; the
     * history tab passes the current one to HistoryFilterFragment.newInstance.
     */
    FragmentTransaction t = getFragmentManager().beginTransaction();
    /**
     * False while a distance measurement waits for its first point, true while it waits for the
     * second; onMapClick sets it back to false after showing the distance.
     */
    boolean markerClicked;
    AlertBackgroundTask mAlertTask;
    SessionsBackgroundTask mTask;
    NotifyBackgroundTask mNotifayTask;
    Marker m_Vehicle;
    TrackingSessions m_trackingSessions;
    Location mFromLocation;
    Location mToLocation;
    Location mUserLocation;
    View alertTapView;
    View historyTapView;
    /**
     * Static alert list; ShowAlert appends each alert it posts and sends the whole list with the
     * notification, while AlertBackgroundTask replaces the list outright.
     */
    static ArrayList<TrackingAlerts> mAlerts=new ArrayList<TrackingAlerts>();
    /**
     * Gets one entry per child click, whether the click checks or unchecks the row.
     */
    ArrayList<SesstionsOnMap> mSessionsOnMap;
    TrackingSessions m_Item;
    SesstionsOnMap mSessionOnMap;
    /**
     * Groups shown by SessionsAdapter; the loading tasks clear and refill it in place, then build
     * a new adapter on it.
     */
    ArrayList<ExpandListGroup> list;
    Timer mTimer;
    /**
     * Sessions chosen for the map, filled by row clicks or copied from listItems by the
     * all-sessions paths; GetLastLocationTask fetches one location list per entry.
     */
    ArrayList<TrackingSessions> mSelectedSessions;
    SessionsAdapter sessionsAdapter;
    ArrayList<TrackingSessions> searchResult;
    ExpandListGroup mExpandelGroup;
    ArrayList<Groups> mGroups;
    int mMapID;
    LayoutInflater inflater;
    /**
     * After GetLastLocationTask draws, this holds the drawn selection and is handed on to Utility;
     * HistoryBackgroundTask stores its fetched points here instead, and
     * GetLastLocationForHostoryTask reads the number of the first entry.
     */
    private ArrayList<TrackingSessions> mTempSelectedSessions;
    private SearchView mSearchView;
    EditText mtxtSessionSearch;
    View DrawerRelative;

    /**
     * One fetched list of points per selected session, in selection order, drawn by
     * GetLastLocationTask and RefreshMapTask; mTempLocations plays the same part for the menu and
     * history tasks, which clear it after drawing.
     */
    ArrayList<ArrayList<TrackingSessions>> mLocations;
    ArrayList<ArrayList<TrackingSessions>> mTempLocations;
    /**
     * Row views clicked in the list, kept so ClearSelection can clear child focus on each;
     * ClearSelection also empties it.
     */
    ArrayList<View> selectedChileds;



	/**
	 * Order matters here. The map must exist before GetIntentPrams, because an alert extra draws a
	 * marker at once. The tabs come after the list and the map, because adding the first tab
	 * selects it and runs the map tab listener, which uses both. LoadSessions only starts an
	 * asynchronous fetch, so sessionsAdapter is still null for the rest of this method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
        if(m_timer!=null)
        {
            m_timer.cancel();
            m_timer = null;
        }

        // A new Timer and a new task on each create: a cancelled Timer takes no new tasks, and a
        // TimerTask can be scheduled only once.
        m_timer = new Timer();
        m_RefreshData=new RefreshData();

        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
		mDrawer =(DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		DrawerRelative =findViewById(R.id.ltLeft);

        selectedChileds = new ArrayList<View>();
        list = new ArrayList<ExpandListGroup>();
        m_list = (ExpandableListView) findViewById(R.id.lvSessions);
        m_list.setTextFilterEnabled(true);

        LoadSessions();

		mDrawerToggle = new CustomActionBarDrawerToggle(this, mDrawer);
		mDrawer.setDrawerListener(mDrawerToggle);

	    // Assigns mMap; the gesture settings below call straight into it.
	    setUpMapIfNeeded();
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setTiltGesturesEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

	     GetIntentPrams();
         mtxtSessionSearch = (EditText) findViewById(R.id.txtSessionSearch);
         mtxtSessionSearch.requestFocus();
         mtxtSessionSearch.setFocusableInTouchMode(true);
         mtxtSessionSearch.addTextChangedListener(new TextWatcher() {

             @Override
             public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

             }

             @Override
             public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

             }

             @Override
             public void afterTextChanged(Editable editable) {

                 // The adapter exists only after the first load finishes, so typing before then
                 // filters nothing.
                 if (sessionsAdapter != null)
                 {

                     sessionsAdapter.Filter(mtxtSessionSearch.getText().toString());
                 }
             }
         });
         mSelectedSessions = new ArrayList<TrackingSessions>();
         mSelectedSessions.clear();
         mSessionsOnMap=new ArrayList<SesstionsOnMap>();
         mSessionsOnMap.clear();

         m_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
             public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                 // Checked state is kept by flat position, so the group and child pair is
                 // converted first. For example, with group 0 expanded and holding 3 children,
                 // group 0 sits at 0, its children at 1 to 3, group 1 at 4, and group 1 child 0 at
                 // flat position 5.
                 int index = parent.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
                 // Recorded on every click, check or uncheck, so ClearSelection can release each
                 // view's focus.
                 selectedChileds.add(v);
                 // Toggles the row: an unchecked row becomes checked and sets the adapter's static
                 // selected-row flag, and a checked row becomes unchecked.
                 if (!parent.isItemChecked(index)) {
                     parent.setItemChecked(index, true);
                     SessionsAdapter.isSelectedrow = true;

                 } else {

                     parent.setItemChecked(index, false);
                 }
                 parent.getSelectedPosition();


                 if (sessionsAdapter != null) {
                     // The clicked session's details are copied into activity fields even on
                     // uncheck, so the last click decides the start date, the balloon text and the
                     // SessionID used later.
                     m_Item = (TrackingSessions) sessionsAdapter.getChild(groupPosition, childPosition);
                     mSelectedSessionStatus = m_Item.getVclstatus();
                     // Utility keeps the session number and group name so other screens can read
                     // them.
                     Utility.setSessionID(m_Item.getNo());
                     Utility.setGroupName(m_Item.getSection());
                     mSpeed = m_Item.getSpeed();
                     mLatitude = m_Item.getLatitude();
                     mLongitude = m_Item.getLongitude();
                     mSessionDate = m_Item.getStartDate();
                     Name = m_Item.getName();
                     mRotation = m_Item.getDirection();
                     SessionID = m_Item.getNo();

                     // Checked after the toggle means the row was just selected. On uncheck, every
                     // entry with the same name is removed, and i-- keeps the index on the element
                     // that slid into the freed slot. For example, removing index 0 from [A, A, B]
                     // sets i to -1, the loop's ++ brings it back to 0, and the second A is
                     // checked next.
                     if (parent.isItemChecked(index)) {
                         mSelectedSessions.add(m_Item);
                         // The adapter's static driver name follows the last selected row, and a
                         // message box shows that name.
                         SessionsAdapter.DriverName = m_Item.getName();
                         Utility.ShowMessageBox(MainActivity.this, Name);
                     } else {
                         for (int i = 0; i < mSelectedSessions.size(); i++) {
                             if (TextUtils.equals(m_Item.getName(), mSelectedSessions.get(i).getName())) {
                                 mSelectedSessions.remove(i--);
                             }

                         }
                     }

                     // A SesstionsOnMap record is added on every click, so unchecking a row adds
                     // one too.
                     mSessionOnMap = new SesstionsOnMap();
                     mSessionOnMap.setSessionID(m_Item.getNo());
                     mSessionOnMap.setSessionDate(m_Item.getStartDate());
                     mSessionsOnMap.add(mSessionOnMap);
                     // Utility's list is the one RefreshMapTask reads when the timer redraws the
                     // map.
                     Utility.setTmpSelectedSessions(mSelectedSessions);
                 }

                 // Returning true tells the list the click has been handled.
                 return true;


             }

         });

        setupTabs();
        mPointsList.clear();
        // The first run comes after 60000 ms, then every getVehicleRefresh() seconds; a stored
        // value of 240 gives 240 × 1000 = 240000 ms, four minutes. Timer.schedule rejects a period
        // of 0 or less with an IllegalArgumentException.
        if(m_timer!= null) {
            // Without a refresh value already in Utility, no periodic refresh is scheduled here.
            if (m_RefreshData != null && Utility.getVehicleRefresh() != null) {
                m_timer.schedule(m_RefreshData, 60000, Utility.getVehicleRefresh()*1000);
            }
        }
        else
        {
            // Reads pref_layout from the default preferences, 240 seconds when unset, and parses
            // it as a long.
            SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(this);
            Utility.setVehicleRefresh(Long.parseLong(prefs.getString("pref_layout","240")));
            m_timer.schedule(m_RefreshData,60000, Utility.getVehicleRefresh()*1000);
        }

	}

    /**
     * Passes the query text to the adapter's filter; returning false leaves the SearchView to its
     * default action. The adapter must already be loaded.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

     sessionsAdapter.Filter(newText);

        return false;
    }


    /**
     * Applies the submitted text as the filter, as onQueryTextChange does; false lets the
     * SearchView handle the submit as well.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {

        sessionsAdapter.Filter(query);
        return false;
    }

    /**
     * Button handler for the selected sessions. With at least one selected, it clears the map and
     * the old location lists, reloads settings, switches to the map tab and starts
     * GetLastLocationTask. ShowAllSessions stays false here, so the task uses the last clicked
     * session's date as the start date for every selected session. In every case the list checks
     * are cleared and the drawer closes if open.
     */
    public void onMapClicker(View v) {

        if (mSelectedSessions != null) {
            if (mSelectedSessions.size() > 0) {
                mMap.clear();
                m_list.clearChoices();
                m_list.clearFocus();
                if (mLocations != null) {
                    mLocations.clear();
                }

                // Settings go into Utility first, because the task reads the record type, point
                // count and icon names from there.
                ReadSettings();
                actionBar.selectTab(tabMap);
                GetLastLocationTask mLastLocation = new GetLastLocationTask(MainActivity.this);
                mLastLocation.execute();

            }
        }
        m_list.clearChoices();
        m_list.clearFocus();
        boolean drawerOpen = mDrawer.isDrawerOpen(DrawerRelative);

        if(drawerOpen){

            mDrawer.closeDrawer(DrawerRelative);
            m_list.clearChoices();
            m_list.clearFocus();
        }

        // Releases focus on each recorded row view and empties selectedChileds; mSelectedSessions
        // itself is kept for the task just started.
        ClearSelection();
    }


    /**
     * Copies the default SharedPreferences into static Utility values read by the fetch and
     * drawing code. Numeric settings are stored as strings and parsed here, so a non-numeric value
     * throws NumberFormatException. Unset ones fall back to the defaults given, for example a
     * refresh of 240 seconds, zoom 15 and record type "1".
     */
    private void ReadSettings() {
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        Utility.setServerAddress(prefs.getString("prefipaddress","203.0.113.10:8383"));
        Utility.setSessionIcon(prefs.getString("customIconKey","active_vehicle"));
        Utility.setMoveIcon(prefs.getString("movesessionkey","pin"));
        Utility.setLocationrecordtype(prefs.getString("pref_instrument","1"));

        Utility.setVehicleRefresh(Long.parseLong(prefs.getString("pref_layout","240")));
        Utility.setStopsessionIcon(prefs.getString("stopsessionessionkey", "red_vehicle"));
        Utility.setZoomlevel(Long.parseLong(prefs.getString("pref_zoom", "15")));
        Utility.setMzoomlevel(Long.parseLong(prefs.getString("pref_mzoom", "5")));
    }

    /**
     * Shows every loaded session. The selection becomes a copy of listItems, and ShowAllSessions
     * makes GetLastLocationTask ask for each session from its own start date. With no sessions
     * loaded, it only clears the list and closes the drawer.
     */
    public void onAllOnMapClicker(View v) {

        if (listItems != null) {
            if (listItems.size() > 0) {
                ReadSettings();
                mMap.clear();
                if(mSelectedSessions.size() > 0) {
                    mSelectedSessions.clear();
                }
                // A copy, so a later mSelectedSessions.clear(), for example in
                // onOptionsItemSelected or in a task cancel handler, leaves listItems loaded.
                mSelectedSessions= new ArrayList<TrackingSessions>(listItems);
                actionBar.selectTab(tabMap);
                ShowAllSessions =true;
                GetLastLocationTask mLastLocation = new GetLastLocationTask(MainActivity.this);
                mLastLocation.execute();


            }
        }
        m_list.clearChoices();
        m_list.clearFocus();
        boolean drawerOpen = mDrawer.isDrawerOpen(DrawerRelative);

        if(drawerOpen){

            mDrawer.closeDrawer(DrawerRelative);
            m_list.clearChoices();
            m_list.clearFocus();
        }
    }


    /**
     * A tap on an info window just closes it.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }

    /**
     * Stores the tapped marker as the first measurement point, or any later one as the second
     * point; the distance itself is computed only in onMapClick. Returning true stops the map's
     * default marker handling, which is why the info window is shown here.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if(!markerClicked)
        {
            mFromLocation = new Location("");
            mFromLocation.setLatitude(marker.getPosition().latitude);
            mFromLocation.setLongitude(marker.getPosition().longitude);
            markerClicked = true;
        }
        else
        {
            mToLocation = new Location("");
            mToLocation.setLatitude(marker.getPosition().latitude);
            mToLocation.setLongitude(marker.getPosition().longitude);

        }
        marker.showInfoWindow();


        return true;
    }


    /**
     * Refresh button: reloads the session list behind a progress indicator.
     */
    public void onRefreshClicker(View v) {

        LoadSessions();

    }


    /**
     * Reads the launching intent's extras into fields; missing double extras read as 0 and missing
     * strings as null. A LoadHistory flag starts HistoryBackgroundTask, which uses the SessionID
     * and HFromDate read here. A non-zero alert longitude draws the alert marker.
     */
    private void GetIntentPrams(){
        Intent intent = getIntent();
        if (intent != null) {

            GroupName = intent.getStringExtra("GroupID");
            UserID = intent.getStringExtra("UserID");
            mLatitude = intent.getDoubleExtra("Latitude",0);
            mLongitude = intent.getDoubleExtra("Longitude",0);
            mSpeed= intent.getStringExtra("mSpeed");
            Name = intent.getStringExtra("Name");
            mGroupsSessions = (ArrayList<TrackingSessions>) intent.getSerializableExtra("SelectedSessions");
            mSesstionStatus = intent.getStringExtra("mSessionStatus");
            mAlertLatitude= intent.getDoubleExtra("AlertLat",0);
            mAlertLongitude= intent.getDoubleExtra("AlertLon",0);
            mAlertDate= intent.getStringExtra("AlertDate");
            mAlertMessage= intent.getStringExtra("AlertMessage");
            Question= intent.getStringExtra("Question");

            isHistory=intent.getBooleanExtra("LoadHistory",false);
            mSessionDate=intent.getStringExtra("mSessionDate");
            SessionID = intent.getStringExtra("HSessionID");
            HLong= intent.getDoubleExtra("HistoryLong",0);
            HSpeed=intent.getStringExtra("HistorySpeed");
            HLat=intent.getDoubleExtra("HistoryLat",0);
            HCarrier=intent.getStringExtra("HistoryCarrier");
            HFromDate=intent.getStringExtra("HistoryFromDate");

            if (isHistory == true) {

                new  HistoryBackgroundTask(MainActivity.this).execute();
            }


            // A longitude of exactly 0 counts as no alert.
            if (mAlertLongitude != 0) {
                // The alert marker zooms to the zoom setting, which only ReadSettings loads.
                ReadSettings();
                m_point = new LatLng(mAlertLatitude, mAlertLongitude);
                    // getID turns the session icon name from settings into a drawable id; an
                    // unknown name throws RuntimeException.
                    ShowVehicles(mAlertDate, m_point, mAlertMessage, BitmapDescriptorFactory.fromResource(getID( Utility.getSessionIcon(), R.drawable.class)),Utility.getZoomlevel());

            }
        }
    }

    LatLng m_point;

    /**
     * Adds one marker at point with the title, a rotation and a snippet of the time, two tabs and
     * the speed followed by /Km, then animates the camera to point at zoomlevel. Nothing is added
     * for a null point, a null map or a latitude of exactly 0. The balloon adapter is filled from
     * the Name, mSpeed and mSessionDate fields, not from the arguments.
     */
    public void ShowVehicles(String name,LatLng point,float rotation,String msgtime,String speed,BitmapDescriptor bitmap,boolean isLast,Long zoomlevel)
    {

        mBalloond =new BalloonAdapter(MainActivity.this,5);
        mBalloond.setName(Name);
        mBalloond.setSpeed(mSpeed);
        mBalloond.setSessionDate(mSessionDate);
        mMap.setInfoWindowAdapter(mBalloond);
        if (point!=null && isLast == false ) {
            if (mMap != null) {
                if (point.latitude != 0) {
                    mMap.addMarker(new MarkerOptions().position(point).title(name)
                            .snippet(msgtime + "\t\t" + speed + "/Km").icon(bitmap).rotation(rotation));
                }
            }
        }
        else if (point!=null) {
            if (mMap != null) {
                if (point.latitude != 0) {
                    mMap.addMarker(new MarkerOptions().position(point).title(name)
                            .snippet(msgtime + "\t\t" + speed + "/Km").icon(bitmap).rotation(rotation));

                }
            }
        }


        CameraPosition cameraPosition;
        mMap.getMyLocation();

        if (point != null) {
            cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(point.latitude, point.longitude)).zoom(zoomlevel).build();

            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        }

    }

    /**
     * Adds a marker under the same rules as ShowVehicles but leaves the camera alone. Instead,
     * each non-null point is appended to mPointsList so the caller can fit all markers at once. A
     * point with latitude 0 gets no marker but still enters mPointsList and widens the bounds.
     */
    public void ShowMultiVehicles(String name,LatLng point,float rotation,String msgtime,String speed,BitmapDescriptor bitmap,boolean isLast)
    {

        mBalloond =new BalloonAdapter(MainActivity.this,5);
        mBalloond.setName(Name);
        mBalloond.setSpeed(mSpeed);
        mBalloond.setSessionDate(mSessionDate);
        mMap.setInfoWindowAdapter(mBalloond);


        if (point!=null && isLast == false ) {
            if (mMap != null) {
                if (point.latitude != 0) {
                   Marker mVehicle = mMap.addMarker(new MarkerOptions().position(point).title(name)
                            .snippet(msgtime + "\t\t" + speed + "/Km").icon(bitmap).rotation(rotation));
                   mVehicle.setTitle(name);
                }
            }
        }
        else if (point!=null) {
            if (mMap != null) {
                if (point.latitude != 0) {
                    Marker mVehicle = mMap.addMarker(new MarkerOptions().position(point).title(name)
                            .snippet(msgtime + "\t\t" + speed + "/Km").icon(bitmap).rotation(rotation));
                    mVehicle.setTitle(name);

                }
            }
        }

        mMap.getMyLocation();

        if(point!=null) {
            mPointsList.add(point);

        }

    }

    /**
     * Alert marker: the balloon adapter takes its name and time from the arguments, the snippet is
     * the time alone and there is no rotation; the camera then animates to the point at zoomlevel.
     */
    public void ShowVehicles(String name,LatLng point,String msgtime,BitmapDescriptor bitmap,Long zoomlevel)
    {

        mBalloond =new BalloonAdapter(MainActivity.this,5);
        mBalloond.setName(name);
        mBalloond.setSessionDate(msgtime);
        mMap.setInfoWindowAdapter(mBalloond);

        if (point!=null) {
            if (mMap != null) {
                if (point.latitude != 0) {
                    mMap.addMarker(new MarkerOptions().position(point).title(name)
                            .snippet(msgtime).icon(bitmap));
                }
            }
        }

        CameraPosition cameraPosition;
        mMap.getMyLocation();

        if (point != null) {
            cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(point.latitude, point.longitude)).zoom(zoomlevel).build();

            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        }

    }

    /**
     * Pin for distance measurement. The map is cleared only when no first point is pending, so a
     * new measurement starts on an empty map while the second pin joins the first. The camera then
     * animates to the pin at zoom 13.
     */
    public void ShowPin(LatLng point, BitmapDescriptor bitmap)
    {

        if(!markerClicked) {
            mMap.clear();
        }

        if (point!=null) {
            if (mMap != null) {
                if (point.latitude != 0) {

                    mMap.addMarker(new MarkerOptions().position(point).icon(bitmap));

                }
            }
        }

        CameraPosition cameraPosition;
        mMap.getMyLocation();

        if (point != null) {
            cameraPosition = new CameraPosition.Builder().target(
                    new LatLng(point.latitude, point.longitude)).zoom(13).build();

            mMap.animateCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        }

    }

	/**
	 * Gets the GoogleMap from the layout's map fragment once and registers this activity for
	 * marker and info-window events; map clicks are registered later by the distance menu item or
	 * button. The camera starts on the user's location at zoom 8 when a fix is known, or otherwise
	 * jumps without animation to a fixed default center at zoom 5.7.
	 */
	private void setUpMapIfNeeded() {

		// Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            mpFrag = (MapFragment) getFragmentManager()
					.findFragmentById(R.id.map);
			mMap = mpFrag.getMap();

            if(mMap != null) {

				mMap.setOnInfoWindowClickListener(this);
				mMap.setOnMarkerClickListener(this);


            }
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            mMap.setMyLocationEnabled(true);
            // getMyLocation returns null while no fix is available, which sends setup to the
            // default center.
            mUserLocation = mMap.getMyLocation();
			if (mUserLocation != null) {

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(mUserLocation.getLatitude(), mUserLocation.getLongitude())) // Sets the center of the map
                        .zoom(8)                        // Sets the zoom
                        .build();                       // Creates a CameraPosition from the builder
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

			} else {
                CameraPosition camPos = new CameraPosition.Builder()
                        .target(new LatLng(15.92989, 45.9876))   //Set the new camera position
                        .zoom(5.7f)
                        .build();

                CameraUpdate camUpdate = CameraUpdateFactory.newCameraPosition(camPos);
                mMap.moveCamera(camUpdate);
			}

            if (mMap.getUiSettings().isMyLocationButtonEnabled()) {
				mMap.getUiSettings().setMyLocationButtonEnabled(false);
			}
		}
	}


  /**
   * Back does not leave at once: AlertDialog asks for confirmation on the map tab and returns to
   * the map tab from any other tab.
   */
  @Override
  public void onBackPressed() {

	  AlertDialog();


  }
  /**
   * Starts BackgroundTask, which shows a progress indicator while fetching; an exception while
   * starting is only printed.
   */
  private void LoadSessions(){
      try{

          task = new BackgroundTask(MainActivity.this);
          task.execute();
      }
      catch(Exception ex){
          ex.printStackTrace();


      }
  }


  /**
   * Timer path: SessionsBackgroundTask refetches and regroups sessions without a progress
   * indicator. GetLastLocationForSession below starts the same task.
   */
  private void ShowSessionsDetails()
  {
      mTask = new SessionsBackgroundTask(MainActivity.this);
      mTask.execute();
  }

  private void GetLastLocationForSession()
  {
      mTask = new SessionsBackgroundTask(MainActivity.this);
      mTask.execute();
  }


    /**
     * The Timer is cancelled before the superclass teardown; cancel also discards RefreshData, so
     * a new instance schedules fresh objects in onCreate.
     */
    @Override

protected void onDestroy() {
  // The refresh timer ends with this screen.
  m_timer.cancel();
  super.onDestroy();

}



	/**
	 * syncState after the state is restored, so the drawer icon matches whether the drawer is
	 * open.
	 */
	@Override

	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);

     mDrawerToggle.syncState();

	}

	/**
	 * Passes the new configuration to the drawer toggle so its icon follows it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);

	}



	/**
	 * Inflates the main menu; the item actions live in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

    /**
     * Runs each time the menu is prepared, including after invalidateOptionsMenu from a drawer
     * open or close. It hides the save item while the drawer is open, clears the list checks and
     * the search text, and refreshes the adapter, or starts another LoadSessions when no adapter
     * exists yet.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        boolean drawerOpen = mDrawer.isDrawerOpen(DrawerRelative);

        menu.findItem(R.id.action_save).setVisible(!drawerOpen);
        m_list.clearChoices();
        m_list.clearFocus();
        ClearSelection();
        m_list.refreshDrawableState();
        mtxtSessionSearch.clearFocus();
        // Clearing the text fires the watcher, which filters with an empty string.
        mtxtSessionSearch.getText().clear();
        mtxtSessionSearch.requestFocus();
        mtxtSessionSearch.setFocusableInTouchMode(true);
        if (sessionsAdapter != null)
        {
            sessionsAdapter.notifyDataSetInvalidated();
        }
        else
        {
            LoadSessions();
        }
        return super.onPrepareOptionsMenu(menu);
    }

	/**
	 * Flips the item's checked state, then runs the item's action; the last-location item stays
	 * checked while the record type is "1". The drawer toggle sees the item last. When the toggle
	 * handles it, the list checks and mSelectedSessions are cleared; otherwise the superclass
	 * decides the return value.
	 */
	@Override

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.isChecked()) item.setChecked(false);
        else item.setChecked(true);
        if(item.getItemId() == R.id.lyLastlocation){
            if(Utility.getLocationrecordtype().equals("1")){
                item.setChecked(true);
            }
        }

        switch (item.getItemId()) {

            case R.id.action_settings:
                Intent mSettings = new Intent(this, PreferencesActivity.class);
                startActivity(mSettings);
                break;
            case R.id.lrNormal:
                // With no map yet, the first tap only sets the map up with the normal type, and a
                // second tap applies the chosen type; the two cases below work the same way.
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else {
                    setUpMapIfNeeded();
                }
                break;

            case R.id.lrHybrid:
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                } else {
                    setUpMapIfNeeded();
                }
                break;
            case R.id.lrSatellite:
                if (mMap != null) {
                    mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else {
                    setUpMapIfNeeded();
                }
                break;
            case R.id.action_about:
                Intent mAbout = new Intent(this, About.class);
                startActivity(mAbout);
                break;
            // Sets record type "1" and rereads the refresh setting, here with a default of 160,
            // then shows the current selection. The running Timer keeps the period it was
            // scheduled with in onCreate.
            case R.id.lyLastlocation: {
                SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(this);
                    Utility.setLocationrecordtype("1");
                    Utility.setVehicleRefresh(Long.parseLong(prefs.getString("pref_layout","160")));
                        GetLastLocationTask mLastLocation = new GetLastLocationTask(MainActivity.this);
                        mLastLocation.execute();
                break;
            }

            // Record type "5". After a history launch, the history task fetches the whole session;
            // otherwise the menu task refetches the sessions GetLastLocationTask last drew.
            case R.id.lyAllEntierSession:
                Utility.setLocationrecordtype("5");
                if (isHistory) {
                    GetLastLocationForHostoryTask mAllLocationHostory = new GetLastLocationForHostoryTask(MainActivity.this);
                    mAllLocationHostory.execute();
                } else {
                    ReadSettings();
                    mMap.clear();
                    actionBar.selectTab(tabMap);
                    GetLastLocationForMenuTask mMenuLocations = new GetLastLocationForMenuTask(MainActivity.this);
                    mMenuLocations.execute();
                }
                break;

            case R.id.action_refreshdata:
                LoadSessions();
                break;

            // Same as onAllOnMapClicker: settings first, then a copy of listItems as the selection
            // and ShowAllSessions set before GetLastLocationTask starts.
            case R.id.action_trackall:
                ReadSettings();
                if (listItems != null) {

                    if(listItems.size() > 0) {
                        mSelectedSessions= new ArrayList<TrackingSessions>(listItems);
                        mMap.clear();
                        actionBar.selectTab(tabMap);
                        ShowAllSessions =true;
                        GetLastLocationTask mLastLocation = new GetLastLocationTask(MainActivity.this);
                        mLastLocation.execute();
                    }
                }
                m_list.clearChoices();
                m_list.clearFocus();
                boolean drawerOpen = mDrawer.isDrawerOpen(DrawerRelative);

                if(drawerOpen){

                    mDrawer.closeDrawer(DrawerRelative);
                    m_list.clearChoices();
                    m_list.clearFocus();

                }
                break;
            // Registers the map click listener, which puts taps into distance-measurement mode; it
            // stays registered afterwards.
            case R.id.action_distince:
                mMap.setOnMapClickListener(this);
                break;

            case R.id.action_help:
                // Opens the help page with a VIEW intent in whichever app handles web links.
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.tracking-help.example/mhelp.html"));
                startActivity(viewIntent);
                break;


            case R.id.action_close:
                AlertDialog();
                break;

            default:
        }

        // The toggle returns true for the home icon, which opens or closes the drawer, and the
        // current selection is then dropped.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            m_list.clearChoices();
            m_list.clearFocus();
            mSelectedSessions.clear();
        } else {
            handled = super.onOptionsItemSelected(item);
        }


        return handled;
    }


	/**
	 * Pins the tap, then either stores it as the first point or, when one is pending, measures to
	 * it. Location.distanceTo gives meters, rounded and then held as a float: for example, 1234.6
	 * becomes 1235 and shows as "1235.0/Meters". The flag is reset so the next tap starts a new
	 * measurement.
	 */
	@Override
    public void onMapClick(LatLng latLng) {
        ShowPin(latLng,BitmapDescriptorFactory.fromResource(R.drawable.pin));
        if(!markerClicked) {
            mFromLocation = new Location("");
            mFromLocation.setLatitude(latLng.latitude);
            mFromLocation.setLongitude(latLng.longitude);
            markerClicked = true;
        }
        else
        {
            mToLocation = new Location("");
            mToLocation.setLatitude(latLng.latitude);
            mToLocation.setLongitude(latLng.longitude);

            if(mToLocation != null) {

                float distance = Math.round(mFromLocation.distanceTo(mToLocation));

                Utility.ShowMessageBox(MainActivity.this,String.valueOf(distance)+"/Meters");
                markerClicked = false;
            }
        }

    }

    /**
     * Button form of the distance menu item.
     */
    public void onDistClicker(View v){

        mMap.setOnMapClickListener(this);

    }


    public ArrayList<TrackingSessions> getmTempSelectedSessions() {
        return mTempSelectedSessions;
    }

    public void setmTempSelectedSessions(ArrayList<TrackingSessions> mTempSelectedSessions) {
        this.mTempSelectedSessions = mTempSelectedSessions;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }

    /**
     * Inflates the custom views for the four tabs; setupTabs calls it before building the tabs
     * that use them.
     */
    private void CreateTab() {
        mapTapView = getLayoutInflater().inflate(R.layout.map_tab, null);
        messageTapView = getLayoutInflater().inflate(R.layout.message_tab, null);
        alertTapView = getLayoutInflater().inflate(R.layout.alert_tab, null);
        historyTapView = getLayoutInflater().inflate(R.layout.history_tab, null);

    }

    /**
     * Switches the action bar to tab mode and adds four tabs tagged "1" to "4"; AlertDialog reads
     * tag "1" to tell whether the map is showing. The map tab shows mpFrag, while the messages,
     * alerts and history tabs hide it and add their own fragment through SwitchTo.
     */
    private void setupTabs()
    {

        actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        CreateTab();



        tabMap = actionBar.newTab().setTag("1").setCustomView(mapTapView).setTabListener(new ActionBar.TabListener() {

            @Override
            public void onTabSelected(ActionBar.Tab tab,
                                      FragmentTransaction ft) {

                if (mpFrag != null) {
                    getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_out, android.R.animator.fade_in);
                    // mpFrag is found by its own id, so SwitchTo shows it rather than adding it
                    // again.
                    SwitchTo(mpFrag, mpFrag.getId(), mpFrag.getTag());

                }
                m_list.clearChoices();
                m_list.clearFocus();


            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab,
                                        FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

              if(mpFrag != null) {
                  getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_out, android.R.animator.fade_in);
                  SwitchTo(mpFrag, mpFrag.getId(), mpFrag.getTag());
              }
                m_list.clearChoices();
                m_list.clearFocus();
            }
        });

        // Add it to the tab bar
        actionBar.addTab(tabMap);

        tabMessages = actionBar.newTab()
                .setTag("2")
                .setCustomView(messageTapView)
                .setTabListener(new ActionBar.TabListener() {

                    @Override
                    public void onTabSelected(ActionBar.Tab tab,
                                              FragmentTransaction ft) {
                        // The command tab opens only when Utility allows commands; otherwise a
                        // message box says why and the tab stays selected.
                        if(Utility.getCanShowCommand()) {

                            FragmentTransaction f = getFragmentManager().beginTransaction();
                            f.hide(mpFrag);
                            f.commit();

                            // Only the first new instance is added; the second is only asked for
                            // its id.
                            SwitchTo(Commands.CommandsFragment.newInstance(), Commands.CommandsFragment.newInstance().getId(), "sessionfrag");
                            m_list.clearChoices();
                            m_list.clearFocus();
                        }
                        else
                        {
                            Utility.ShowMessageBox(MainActivity.this,getString(R.string.command_permission));
                        }

                    }


                    @Override
                    public void onTabUnselected(ActionBar.Tab tab,
                                                FragmentTransaction ft) {
                    }

                    @Override
                    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

                        if(Utility.getCanShowCommand()) {

                            FragmentTransaction f = getFragmentManager().beginTransaction();
                            f.hide(mpFrag);
                            f.commit();

                            SwitchTo(Commands.CommandsFragment.newInstance(), Commands.CommandsFragment.newInstance().getId(), "sessionfrag");
                            m_list.clearChoices();
                            m_list.clearFocus();
                        }
                        else
                        {
                            Utility.ShowMessageBox(MainActivity.this,getString(R.string.command_permission));
                        }
                    }

                });
        // Add it to the tab bar
        mFlag = 0;
        actionBar.addTab(tabMessages);

        tabAlerts = actionBar.newTab()
                .setTag("3")
                .setCustomView(alertTapView)
                .setTabListener(new ActionBar.TabListener() {


                    @Override
                    public void onTabSelected(ActionBar.Tab tab,
                                              FragmentTransaction ft) {
                        // Alerts belong to a session, so a SessionID from a row click or the
                        // intent is needed; without one a message shows and the map tab is
                        // selected again.
                        if (SessionID != null && !SessionID.isEmpty()) {
                            SwitchTo(NotifactionsList.NotifactionFragment.newInstance(SessionID), NotifactionsList.NotifactionFragment.newInstance(SessionID).getId(), "notifyFrag");
                            FragmentTransaction f = getFragmentManager().beginTransaction();
                            f.hide(mpFrag);
                            f.commit();
                        } else {

                            Utility.ShowMessageBox(MainActivity.this,getString(R.string.tost_session_not_select));
                            actionBar.selectTab(tabMap);
                        }
                        m_list.clearChoices();
                        m_list.clearFocus();

                    }

                    @Override
                    public void onTabUnselected(ActionBar.Tab tab,
                                                FragmentTransaction ft) {
                    }

                    @Override
                    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

                        if (SessionID != null && !SessionID.isEmpty()) {
                            SwitchTo(NotifactionsList.NotifactionFragment.newInstance(SessionID), NotifactionsList.NotifactionFragment.newInstance(SessionID).getId(), "notifyFrag");
                            FragmentTransaction f = getFragmentManager().beginTransaction();
                            f.hide(mpFrag);
                            f.commit();
                        } else {

                            Utility.ShowMessageBox(MainActivity.this,getString(R.string.tost_session_not_select));
                            actionBar.selectTab(tabMap);
                        }
                        m_list.clearChoices();
                        m_list.clearFocus();
                    }
                });
        // Add it to the tab bar
        mFlag = 0;
        actionBar.addTab(tabAlerts);


        tabHistory = actionBar.newTab()
                .setTag("4")
                .setCustomView(historyTapView)
                .setTabListener(new ActionBar.TabListener() {
                    @Override
                    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

                        // The history filter fragment receives the current SessionID, which may be
                        // null, and the shared transaction t.
                        SwitchTo(History_Filter.HistoryFilterFragment.newInstance(SessionID, t), History_Filter.HistoryFilterFragment.newInstance(SessionID, t).getId(), "historyFilterFrag");
                        FragmentTransaction f = getFragmentManager().beginTransaction();
                        f.hide(mpFrag);
                        f.commit();
                        m_list.clearChoices();
                        m_list.clearFocus();


                    }


                    @Override
                    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

                    }

                    @Override
                    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
                        SwitchTo(History_Filter.HistoryFilterFragment.newInstance(SessionID, t), History_Filter.HistoryFilterFragment.newInstance(SessionID, t).getId(), "historyFilterFrag");
                        FragmentTransaction f = getFragmentManager().beginTransaction();
                        f.hide(mpFrag);
                        f.commit();

                        m_list.clearChoices();
                        m_list.clearFocus();
                    }
                }) ;
        // Add it to the tab bar
        mFlag = 0;
        actionBar.addTab(tabHistory);

    }

	/**
	 * Fits the camera to the bounds of every point with 36 pixels of padding, first jumping and
	 * then animating to the same bounds. An empty list leaves the camera alone. This form of
	 * newLatLngBounds needs the map view to have been laid out.
	 */
	private static void zoomToCoverAllMarkers(ArrayList<LatLng> latLngList, GoogleMap googleMap)
   	{
        if( latLngList.size() > 0 ) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng marker : latLngList)
            {
                builder.include(marker);
            }
            LatLngBounds bounds = builder.build();
            int padding = 36; // offset from edges of the map in pixels
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        }
    }


    /**
     * Clears child focus for each recorded row view, then the list's checks and focus, and forgets
     * the views so the next selection starts empty.
     */
    private void ClearSelection() {

        for (int i = 0; i < selectedChileds.size(); i++) {

            m_list.clearChildFocus(selectedChileds.get(i));
        }
        m_list.clearFocus();
        m_list.clearChoices();
        selectedChileds.clear();
        m_list.refreshDrawableState();
    }

    /**
     * Selects the map tab, whose listener shows the map fragment and clears the list checks.
     */
    public void SwithToTab() {

        actionBar.selectTab(tabMap);
    }

    /**
     * The id is looked up as a fragment id and the tag is used as the add tag. The call does
     * nothing when the fragment is already visible. A fragment found by id is shown; otherwise the
     * passed fragment is added to content_frame, in place of one added earlier under the same tag.
     * The drawer is closed afterwards.
     */
    public void SwitchTo(Fragment fragment, int id, String tag) {

        if (!fragment.isVisible()) {
            // t now holds this transaction, which the history tab later passes on.
            t = getFragmentManager().beginTransaction();
            Fragment existingFragment = getFragmentManager().findFragmentById(id);

            if (existingFragment != null) {
                fragment.getView().bringToFront();
            }
            if (existingFragment != null) {
                t.show(existingFragment);
            } else {

                // The fragment an earlier selection added under this tag makes way.
                Fragment earlier = getFragmentManager().findFragmentByTag(tag);
                if (earlier != null) {
                    t.remove(earlier);
                }

                t.add(R.id.content_frame, fragment, tag);
            }

            t.commit();

            // After a switch, the drawer closes if open, so it does not cover the new fragment.
            boolean drawerOpen = mDrawer.isDrawerOpen(DrawerRelative);

            if(drawerOpen){

                mDrawer.closeDrawer(DrawerRelative);
            }

        }
    }



   	/**
   	 * Parses the date with the input pattern and formats it with the output pattern. A
   	 * ParseException yields an empty string.
   	 */
   	public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){
   	       String outputDate="";
   	       SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.ENGLISH);
   	       SimpleDateFormat df_output = new SimpleDateFormat(outputFormat,Locale.ENGLISH);
   	        try {
   	        	// With input "dd/MM/yyyy hh:mm:ss aa" and output "yyyy/MM/dd hh:mm:ss aa", the day
   	        	// and year fields trade places while the time and the AM/PM marker stay. Only
   	        	// ParseException is caught, so a null input escapes as another exception.
   	        	Date dt= df_input.parse(inputDate);
   	            outputDate = df_output.format(dt);

   	        } catch (ParseException e) {
   	            e.printStackTrace();
   	        }
   	        return outputDate;
    }

	/**
	 * Fetches new notifications for each loaded session in the background, one list per session,
	 * then posts each one with ShowAlert on the UI thread. Its mAlerts field is its own and hides
	 * the activity's static list of the same name.
	 */
	private class NotifyBackgroundTask extends AsyncTask<Void, Void, Void>{
        ArrayList<ArrayList<TrackingAlerts>> mAlerts;

        public NotifyBackgroundTask(MainActivity activity) {


        }
        @Override
        protected void onPreExecute() {
            mAlerts =new ArrayList<ArrayList<TrackingAlerts>>();

        }
        @Override
        protected void onPostExecute(Void result) {


            ArrayList<TrackingAlerts> tAlerts = new ArrayList<TrackingAlerts>();

            for(int i = 0;i < mAlerts.size();i++)
            {
                tAlerts = mAlerts.get(i);
                for(int m=0;m < tAlerts.size() ; m++)
                {
                    // Every alert uses the same notification id, so only the last stays visible
                    // while the number counts up.
                    ShowAlert(tAlerts.get(m));
                }

            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                for(int i = 0;i < listItems.size() ; i++){
                    // An exception stops the loop, but lists fetched before it are still posted.
                    mAlerts.add(webservice.GetNewNotifyBySessionID(listItems.get(i).getNo()));
                }


            } catch (Exception ex) {
                ex.printStackTrace();


            }
            return null;
        }

    }

    /**
     * Posts one notification for an alert. Ticker and title come from string resources, the
     * question is the text, the subject is the expanded text, and the default notification sound
     * and a running count are set. Tapping it opens NotifactionsList with every alert posted so
     * far. The created date sets the time only when it is all digits.
     */
    void ShowAlert(TrackingAlerts trackalert) {

        String longText=trackalert.getSubject();
        CharSequence contentTitle=getText(R.string.alert_content_title);
        CharSequence contentTicker=getText(R.string.alert_ticker);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setContentTitle(contentTitle);
        mBuilder.setContentText(trackalert.getQuestion());
        mBuilder.setTicker(contentTicker);
        mBuilder.setSound(soundUri);
        if(!trackalert.getCreatedDate().isEmpty() && TextUtils.isDigitsOnly(trackalert.getCreatedDate())){
            // A created date in epoch milliseconds sets the time; an empty or written-out date
            // leaves the time the notification is posted.
            mBuilder.setWhen(Long.parseLong(trackalert.getCreatedDate()));
        }
        mBuilder.setSmallIcon(R.drawable.ic_launcher);

        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(longText));
        mBuilder.setNumber(++numMessagesOne);
        // Creates an explicit intent for an Activity in your app
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(MainActivity.this);
        Intent resultIntent = new Intent(MainActivity.this, NotifactionsList.class);
        // Appends to the static list, which is then sent whole as an extra, so its items must be
        // serializable when the intent is sent.
        mAlerts.add(trackalert);
        resultIntent.putExtra("SessionsAlertsList",mAlerts);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap shows the list as of the last alert.
        PendingIntent resultPendingIntent = PendingIntent
                .getActivity(MainActivity.this,0, resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(resultPendingIntent);

        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(NotifactionsList.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        myNotificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        myNotificationManager.notify(notificationIdOne,mBuilder.build());

    }

    // Looks up a resource id by its field name in the given R class
    public static int getID(String resname,Class<?> c)
    {

        // getDeclaredField throws for an unknown name, and the RuntimeException names the
        // resource, so an icon setting with no matching drawable stops the caller. For a static
        // field, getInt ignores its object argument.
        try {
            Field idField = c.getDeclaredField(resname);
            return idField.getInt(idField);
        } catch (Exception ex) {
            throw new RuntimeException("No resource Found:" + resname+" / "+ c, ex);
        }

    }

    /**
     * Runs on the Timer's own thread, so the work hops to the UI thread, where AsyncTasks are
     * started and the map and list are touched. Each run reloads the session list, posts new
     * notifications and redraws the selected sessions, each in its own task.
     */
    class RefreshData extends TimerTask {
        public void run() {

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShowSessionsDetails();
                    ShowNotifiy();
                    LastLocation();
                }
            });

        }

    }

    private void LastLocation() {

        RefreshMapTask mLastLocation = new RefreshMapTask(MainActivity.this);
        mLastLocation.execute();
    }

    /**
     * Timer redraw without a progress indicator. It fetches a point list for every session in
     * Utility's selection into mLocations, then clears the map, draws the points and fits the
     * camera. With an empty selection, mLocations is left as it was, so the lists fetched last are
     * drawn again.
     */
    private class RefreshMapTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener{
        Context mContext;
        public RefreshMapTask(MainActivity activity) {
            mContext = activity;
        }
        @Override
        protected void onPreExecute() {

            // Resets the shared mLastLocations field; onPostExecute draws from a local list of the
            // same name.
            mLastLocations=new ArrayList<TrackingSessions>();
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            cancel(true);
            mSelectedSessions.clear();
        }
        @Override
        protected void onPostExecute(Void result) {

            try {
                if (mLocations != null) {
                    if (mLocations.size() > 0) {
                        ArrayList<TrackingSessions> mLastLocations = new ArrayList<TrackingSessions>();
                        mMap.clear();
                        for (ArrayList<TrackingSessions> mLastLocation : mLocations) {
                            mLastLocations = mLastLocation;

                            for (int j = 0; j < mLastLocations.size(); j++) {

                                mPoint = new LatLng(mLastLocations.get(j).getLatitude(), mLastLocations.get(j).getLongitude());
                                // The icon depends on the point's position in its session's list.
                                // With four points, index 0 gets the start icon, 1 and 2 the move
                                // icon, and 3 the session icon with isLast true. With two points
                                // it is start then session icon, and a single point gets only the
                                // start icon.
                                if (j == 0) {
                                    ShowMultiVehicles(mLastLocations.get(j).getName(), mPoint, mLastLocations.get(j).getDirection(), mLastLocations.get(j).getSessionDate(), mLastLocations.get(j).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getStartIcon(), R.drawable.class)),false);
                                } else if ((j != 0) &&(j != (mLastLocations.size() - 1))) {

                                    ShowMultiVehicles(mLastLocations.get(j).getName(), mPoint, mLastLocations.get(j).getDirection(), mLastLocations.get(j).getSessionDate(), mLastLocations.get(j).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getMoveIcon(), R.drawable.class)),false);
                                }
                                else {
                                    ShowMultiVehicles(mLastLocations.get(j).getName(), mPoint, mLastLocations.get(j).getDirection(), mLastLocations.get(j).getSessionDate(), mLastLocations.get(j).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getSessionIcon(), R.drawable.class)),true);
                                }
                            }
                        }

                        // mPointsList was refilled by ShowMultiVehicles during the loop above.
                        if (mPointsList.size() > 0) {
                            zoomToCoverAllMarkers(mPointsList, mMap);
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();

            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Each redraw collects its own points for the camera bounds.
                mPointsList.clear();
                if(Utility.getTmpSelectedSessions().size() > 0 ) {
                    for (int i = 0; i < Utility.getTmpSelectedSessions().size(); i++) {
                        // Each outer pass makes a new mLocations, and the inner loop fills it with
                        // one list per selected session, using the three-argument fetch with the
                        // record type and point count.
                        mLocations = new ArrayList<ArrayList<TrackingSessions>>();
                        mLocations.clear();
                        for (int j = 0; j < Utility.getTmpSelectedSessions().size(); j++) {
                            mLastLocations = webservice.GetLastLocationForSession(Utility.getLocationrecordtype(), Utility.getTmpSelectedSessions().get(j).getNo(), Utility.getPointCounts());
                            mLocations.add(mLastLocations);
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Starts a notification fetch for the loaded sessions.
     */
    private void ShowNotifiy() {
        mNotifayTask =new NotifyBackgroundTask(MainActivity.this);
        mNotifayTask.execute();
    }

    /**
     * Timer-driven session reload with no progress indicator: fetches the user's sessions named in
     * Utility, groups them by section into list, and sets a new adapter on the list with every
     * group expanded.
     */
    private class SessionsBackgroundTask extends AsyncTask<Void, Void, Void>{
        public SessionsBackgroundTask(MainActivity activity) {

        }
        @Override
        protected void onPreExecute() {

            listItems = new ArrayList<TrackingSessions>();
        }
        @Override
        protected void onPostExecute(Void result) {

            sessionsAdapter = new SessionsAdapter(MainActivity.this,list);
            m_list.setAdapter(sessionsAdapter);
            if(sessionsAdapter != null) {
                if(m_list != null) {
                    for (int i = 0; i < sessionsAdapter.getGroupCount(); i++) {
                        m_list.expandGroup(i);
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                mGroups = Utility.getmGroupList();
                    // listItems was just replaced in onPreExecute, so this clear finds it empty.
                    // list is shared with the current adapter, which sees it empty until the new
                    // adapter is set.
                    if(listItems.size() > 0) {
                        listItems.clear();
                    }
                    if(list.size() > 0) {
                        list.clear();
                    }


                    listItems = webservice.GetSessionsByType(Utility.getUserName(),Utility.getUserType(),Utility.getUserID());
                    // The grouping loop reads a shallow copy, so a later reassignment of listItems
                    // does not disturb it.
                    ArrayList<TrackingSessions> mSessions = (ArrayList<TrackingSessions>) listItems.clone();
                    Integer sCount = mSessions.size();

                    // Each group collects the sessions whose section equals its name. For example,
                    // groups A and B with sessions in sections A, B and A give group A sessions 0
                    // and 2 and group B session 1. A session whose section names no group stays in
                    // listItems but appears in no group.
                    for (int i = 0; i < mGroups.size(); i++) {

                        mExpandelGroup = new ExpandListGroup();
                        mExpandelGroup.setName(mGroups.get(i).getName());
                        for (int j = 0; j < sCount; j++) {

                            if(mGroups.get(i).getName().equals(mSessions.get(j).getSection())){
                                mGroups.get(i).setAddSession( mSessions.get(j));
                                mExpandelGroup.setItem(mSessions.get(j));
                            }

                        }
                        list.add(mExpandelGroup);
                    }

            } catch (Exception e) {
                e.printStackTrace();


            }
            return null;
        }

    }


    /**
     * Returns the part before the first @ of the first account of type com.google, or null when
     * there is none; a name with no @ comes back whole.
     */
    public String getUsername() {
        AccountManager manager = AccountManager.get(this);
        Account[] accounts = manager.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();


        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }


        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            String email = possibleEmails.get(0);
            String[] parts = email.split("@");
            String uname = null;
            if (parts.length > 0 && parts[0] != null)
                uname = parts[0];

            return uname;
        } else

            return null;
    }


    /**
     * Sends a record with the login session, the build id, maker and model, the owner name, the
     * device name and operation type 0, through a WebserviceCall built from the server address
     * setting. It is started from the exit dialog just before finish, so it runs on after the
     * activity has finished.
     */
    private class ExitBackground extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {

        LoginData mData;
        Context mContext;

        public ExitBackground(MainActivity activity) {

            mContext = activity;
        }

        @Override
        protected void onPreExecute() {
            mData = new LoginData();
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

        }

        @Override
        public void onCancel(DialogInterface dialog) {

            this.cancel(true);
        }


        @Override
        protected Void doInBackground(Void... params) {

            try {
                WebserviceCall webservice = new WebserviceCall(Utility.getServerAddress());
                mData.setLoginID(Utility.getUserSession());
                mData.setDeviceID(Build.ID);
                mData.setDeviceModel(Build.MANUFACTURER + ":" + Build.MODEL);
                mData.setOwnerName(getUsername());
                mData.setDevideName(Build.DEVICE);
                mData.setOperationType(0);

                webservice.SendUserData(mData);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Main fetch for the map. onPreExecute shows a cancellable progress indicator and clears the
     * map. doInBackground fetches one point list per selected session, from a start date up to
     * now. onPostExecute draws them with start, move and session icons, stores the selection for
     * the menu and refresh tasks, and fits the camera, or shows a no-location message.
     */
    private class GetLastLocationTask extends  AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {

        Context mContext;
        ProgressHUD mProgressHUD;
        public GetLastLocationTask(MainActivity activity) {

            mContext = activity;
        }
        @Override
        protected void onPreExecute() {
            // The task is passed as the indicator's cancel listener, so cancelling the indicator
            // runs onCancel below.
            mProgressHUD=ProgressHUD.show(mContext, "", true, false, this);
            mLastLocations=new ArrayList<TrackingSessions>();
            mMap.clear();
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);

            mProgressHUD.dismiss();
        }
        @Override
        protected void onPostExecute(Void result) {

            // With no lists at all, the no-location message shows; lists that hold no points end
            // there too, through the empty mPointsList.
            if (mLocations != null && mLocations.size() > 0) {

                    ArrayList<TrackingSessions> mLastLocations = new ArrayList<TrackingSessions>();
                    mMap.clear();
                    for (ArrayList<TrackingSessions> mLastLocation : mLocations) {
                        mLastLocations = mLastLocation;

                        for (int j = 0; j < mLastLocations.size(); j++) {

                            mPoint = new LatLng(mLastLocations.get(j).getLatitude(), mLastLocations.get(j).getLongitude());
                            if (j == 0) {
                                ShowMultiVehicles(mLastLocations.get(j).getName(), mPoint, mLastLocations.get(j).getDirection(), mLastLocations.get(j).getSessionDate(), mLastLocations.get(j).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getStartIcon(), R.drawable.class)),false);
                            } else if ((j != 0) &&(j != (mLastLocations.size() - 1))) {

                                ShowMultiVehicles(mLastLocations.get(j).getName(), mPoint, mLastLocations.get(j).getDirection(), mLastLocations.get(j).getSessionDate(), mLastLocations.get(j).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getMoveIcon(), R.drawable.class)),false);
                            }
                            else {
                                ShowMultiVehicles(mLastLocations.get(j).getName(), mPoint, mLastLocations.get(j).getDirection(), mLastLocations.get(j).getSessionDate(), mLastLocations.get(j).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getSessionIcon(), R.drawable.class)),true);
                            }
                        }
                    }
                    // Stored both here and in Utility, so the whole-session menu and history tasks
                    // refetch what was just drawn.
                    setmTempSelectedSessions(mSelectedSessions);
                    Utility.setTempSelectedSessions(getmTempSelectedSessions());

                    if (mPointsList.size() > 0) {
                        zoomToCoverAllMarkers(mPointsList, mMap);
                    } else {
                        Utility.ShowMessageBox(MainActivity.this, getString(R.string.no_location_found));
                    }

                    mProgressHUD.dismiss();
            }
            else
            {
                Utility.ShowMessageBox(MainActivity.this, getString(R.string.no_location_found));
                mProgressHUD.dismiss();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                String outPutDate=null;
                mPointsList.clear();

                // Both formats use UTC and an English locale, so the hour marker is written as AM
                // or PM.
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss",Locale.ENGLISH);
                DateFormat endDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa",Locale.ENGLISH);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                endDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date dStartDate;
                Date date;

                // The two marker characters are swapped for PM and AM, so the English-locale
                // pattern can parse the session date.
                if(mSessionDate != null) {
                            mSessionDate = mSessionDate.replace("م", "PM");
                            mSessionDate = mSessionDate.replace("ص", "AM");
                }

                date = new Date();

                // End of the range is now, in UTC on a 12-hour clock; for example, 15:04:05 UTC
                // becomes 03:04:05 PM.
                String enDate=endDateFormat.format(date);

                    mLocations = new ArrayList<ArrayList<TrackingSessions>>();
                    mLocations.clear();
                if(!ShowAllSessions) {

                        // The last clicked session's date is reordered from day-first to
                        // year-first; a parse failure gives an empty string, which is then sent as
                        // the start date.
                        outPutDate = formateDateFromstring("dd/MM/yyyy hh:mm:ss aa", "yyyy/MM/dd hh:mm:ss aa", mSessionDate);

                        dStartDate = dateFormat.parse(mSessionDate);

                        for (int i = 0; i < mSelectedSessions.size(); i++) {
                            // Every selected session is asked for from the same start date, the
                            // one from the last click.
                            mLastLocations = webservice.GetLastLocationForSession(Utility.getLocationrecordtype(), mSelectedSessions.get(i).getNo(),outPutDate,enDate, Utility.getPointCounts());
                            mLocations.add(mLastLocations);
                        }
                }
                else
                {
                        for (int i = 0; i < mSelectedSessions.size(); i++) {
                            // Each session is asked for from its own start date.
                            mLastLocations = webservice.GetLastLocationForSession(Utility.getLocationrecordtype(), mSelectedSessions.get(i).getNo(),mSelectedSessions.get(i).getStartDate(),enDate, Utility.getPointCounts());
                            mLocations.add(mLastLocations);
                        }

                    // Reset, so the next fetch goes back to the clicked date.
                    ShowAllSessions =false;
                }

                m_list.clearFocus();
                m_list.clearChoices();

            }
            catch(Exception ex)
            {
                // After a failure with no sessions loaded, listItems is pointed at the current
                // selection.
                if(listItems.size() == 0){
                    listItems=mSelectedSessions;
                }
                ex.printStackTrace();
                mProgressHUD.dismiss();
            }
            return null;
        }
    }

    /**
     * Whole-session fetch from the menu. Each session GetLastLocationTask last drew is asked for
     * with type "3" and point count 0, from its own start date up to now; when ShowAllSessions is
     * set, the current selection is asked for with the record type setting instead. Points are
     * drawn from mTempLocations, which is cleared afterwards so the next run starts empty.
     */
    private class GetLastLocationForMenuTask extends  AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {


        Context mContext;
        ProgressHUD mProgressHUD;
        public GetLastLocationForMenuTask(MainActivity activity) {

            mContext = activity;
        }

        @Override
        protected void onPreExecute() {
            mProgressHUD=ProgressHUD.show(mContext, "", true, false, this);
            mLastLocations=new ArrayList<TrackingSessions>();
            mMap.clear();
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling also drops the current selection.
            this.cancel(true);

            mProgressHUD.dismiss();
            mSelectedSessions.clear();
        }
        @Override
        protected void onPostExecute(Void result) {

            if (mTempLocations != null && mTempLocations.size() > 0) {

                    ArrayList<TrackingSessions> mLastLocations = new ArrayList<TrackingSessions>();
                    mMap.clear();
                    for (ArrayList<TrackingSessions> mLastLocation : mTempLocations) {
                        mLastLocations = mLastLocation;

                        for (int j = 0; j < mLastLocations.size(); j++) {

                            mPoint = new LatLng(mLastLocations.get(j).getLatitude(), mLastLocations.get(j).getLongitude());
                            if (j == 0) {
                                ShowMultiVehicles(mLastLocations.get(j).getName(), mPoint, mLastLocations.get(j).getDirection(), mLastLocations.get(j).getSessionDate(), mLastLocations.get(j).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getStartIcon(), R.drawable.class)),false);
                            } else if ((j != 0) &&(j != (mLastLocations.size() - 1))) {

                                ShowMultiVehicles(mLastLocations.get(j).getName(), mPoint, mLastLocations.get(j).getDirection(), mLastLocations.get(j).getSessionDate(), mLastLocations.get(j).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getMoveIcon(), R.drawable.class)),false);
                            }
                            else {
                                ShowMultiVehicles(mLastLocations.get(j).getName(), mPoint, mLastLocations.get(j).getDirection(), mLastLocations.get(j).getSessionDate(), mLastLocations.get(j).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getSessionIcon(), R.drawable.class)),true);
                            }
                        }
                    }

                    if (mPointsList.size() > 0) {
                        zoomToCoverAllMarkers(mPointsList, mMap);
                    } else {
                        Utility.ShowMessageBox(MainActivity.this, getString(R.string.no_location_found));
                    }

                    mTempLocations.clear();

                    mProgressHUD.dismiss();
            }
            else
            {
                Utility.ShowMessageBox(MainActivity.this, getString(R.string.no_location_found));
                mProgressHUD.dismiss();
            }

            m_list.clearFocus();
            m_list.clearChoices();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {


                String outPutDate=null;
                mPointsList.clear();

                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss",Locale.ENGLISH);
                DateFormat endDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa",Locale.ENGLISH);
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                endDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date dStartDate;
                Date date;

                // mSessionDate must be non-null here. With no session clicked, replace throws, the
                // catch dismisses the indicator, and onPostExecute finds mTempLocations null or
                // empty and shows the no-location message.
                mSessionDate = mSessionDate.replace("م", "PM");
                mSessionDate = mSessionDate.replace("ص", "AM");
                outPutDate = formateDateFromstring("dd/MM/yyyy hh:mm:ss aa", "yyyy/MM/dd hh:mm:ss aa", mSessionDate);

                dStartDate = dateFormat.parse(mSessionDate);
                date = new Date();

                String enDate=endDateFormat.format(date);

                mTempLocations = new ArrayList<ArrayList<TrackingSessions>>();
                mTempLocations.clear();
                if(!ShowAllSessions) {


                    // Utility's list is the one GetLastLocationTask stored after drawing.
                    for (int i = 0; i < Utility.getTempSelectedSessions().size(); i++) {
                        mLastLocations = webservice.GetLastLocationForMenu("3", Utility.getTempSelectedSessions().get(i).getNo(),Utility.getTempSelectedSessions().get(i).getStartDate(),enDate, 0);
                        mTempLocations.add(mLastLocations);
                    }
                }
                else
                {
                    for (int i = 0; i < mSelectedSessions.size(); i++) {
                        mLastLocations = webservice.GetLastLocationForSession(Utility.getLocationrecordtype(), mSelectedSessions.get(i).getNo(),mSelectedSessions.get(i).getStartDate(),enDate, 0);
                        mTempLocations.add(mLastLocations);
                    }

                    ShowAllSessions =false;
                }




                m_list.clearFocus();
                m_list.clearChoices();


            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                mProgressHUD.dismiss();
            }
            return null;
        }
    }

    /**
     * Session reload with the same effect as SessionsBackgroundTask: fetch, group by section, set
     * a new adapter and expand every group.
     */
    private class MaprefreshBackgroundTask extends AsyncTask<Void, Void, Void> {


        public MaprefreshBackgroundTask(MainActivity mainActivity) {
        }

        @Override
        protected void onPreExecute() {

            listItems = new ArrayList<TrackingSessions>();
        }
        @Override
        protected void onPostExecute(Void result) {

            sessionsAdapter = new SessionsAdapter(MainActivity.this,list);
            m_list.setAdapter(sessionsAdapter);

            if(sessionsAdapter != null) {
                if(m_list != null) {
                    for (int i = 0; i < sessionsAdapter.getGroupCount(); i++) {
                        m_list.expandGroup(i);
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                    mGroups = Utility.getmGroupList();
                    if(listItems.size() > 0) {
                        listItems.clear();
                    }
                    if(list.size() > 0) {
                        list.clear();
                    }

                    listItems = webservice.GetSessionsByType(Utility.getUserName(),Utility.getUserType(),Utility.getUserID());
                    ArrayList<TrackingSessions> mSessions = (ArrayList<TrackingSessions>) listItems.clone();
                    Integer sCount = mSessions.size();

                    for (int i = 0; i < mGroups.size(); i++) {
                        mExpandelGroup = new ExpandListGroup();
                        mExpandelGroup.setName(mGroups.get(i).getName());
                        for (int j = 0; j < sCount; j++) {

                            if(mGroups.get(i).getName().equals(mSessions.get(j).getSection())){
                                mGroups.get(i).setAddSession( mSessions.get(j));
                                mExpandelGroup.setItem(mSessions.get(j));
                            }

                        }
                        list.add(mExpandelGroup);
                    }


            } catch (Exception e) {
                e.printStackTrace();


            }
            return null;
        }

    }

    /**
     * Session reload behind a cancellable progress indicator. doInBackground fetches and groups
     * the sessions; onPostExecute sets a new adapter, turns on multiple choice and expands every
     * group. cancel(true) from the indicator means onPostExecute does not run, so the previous
     * adapter stays.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener{


        Context mContext;
        ProgressHUD mProgressHUD;
        public BackgroundTask(MainActivity activity) {
            mContext = activity;
        }
        @Override
        protected void onPreExecute() {
            try {
                mProgressHUD =ProgressHUD.show(MainActivity.this, "", true, false, this);
                listItems = new ArrayList<TrackingSessions>();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();

            }
        }
        @Override
        public void onCancel(DialogInterface dialog) {

            this.cancel(true);
        }
        @Override
        protected void onPostExecute(Void result) {
            try {

                sessionsAdapter = new SessionsAdapter(MainActivity.this, list);
                m_list.setAdapter(sessionsAdapter);

                ExpandableListView m_list = MainActivity.this.m_list;
                SessionsAdapter sessionsAdapter = MainActivity.this.sessionsAdapter;
                // Multiple choice lets the child click handler keep several rows checked at once.
                m_list.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);

                if (sessionsAdapter != null) {
                    if (m_list != null) {
                        for (int i = 0; i < sessionsAdapter.getGroupCount(); i++) {
                            m_list.expandGroup(i);
                        }
                    }
                }

                if (mProgressHUD != null) {
                    mProgressHUD.dismiss();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                mProgressHUD.dismiss();

            }

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                mGroups = Utility.getmGroupList();
                    if(listItems.size() > 0) {
                        listItems.clear();
                    }
                    if(list.size() > 0) {
                        list.clear();
                    }


                    listItems = webservice.GetSessionsByType(Utility.getUserName(),Utility.getUserType(),Utility.getUserID());
                    ArrayList<TrackingSessions> mSessions = (ArrayList<TrackingSessions>) listItems.clone();
                    Integer sCount = mSessions.size();

                    for (int i = 0; i < mGroups.size(); i++) {

                        mExpandelGroup = new ExpandListGroup();
                        mExpandelGroup.setName(mGroups.get(i).getName());
                        for (int j = 0; j < sCount; j++) {

                            if(mGroups.get(i).getName().equals(mSessions.get(j).getSection())){
                                mGroups.get(i).setAddSession( mSessions.get(j));
                                mExpandelGroup.setItem(mSessions.get(j));
                            }

                        }
                        list.add(mExpandelGroup);
                    }

            } catch (Exception e) {
                e.printStackTrace();
                 // On failure, the indicator is dismissed here and set to null, so onPostExecute's
                 // null check skips a second dismiss; the adapter is still rebuilt on whatever
                 // list holds.
                 if(mProgressHUD != null) {
                     mProgressHUD.dismiss();
                     mProgressHUD = null;
                 }

            }
            return null;
        }

    }

    /**
     * Drawer icon on the action bar. Opening or closing the drawer sets the title to the matching
     * string and invalidates the menu, which makes onPrepareOptionsMenu clear the selection and
     * the search text.
     */
    private class CustomActionBarDrawerToggle extends ActionBarDrawerToggle {

        public CustomActionBarDrawerToggle(Activity mActivity,DrawerLayout mDrawerLayout){
            super(
                    mActivity,
                    mDrawerLayout,
                    R.drawable.ic_drawer,
                    R.string.ns_menu_open,
                    R.string.ns_menu_close
            );
        }

        @Override
        public void onDrawerClosed(View view) {
            getActionBar().setTitle(getString(R.string.ns_menu_close));
            invalidateOptionsMenu();
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            getActionBar().setTitle(getString(R.string.ns_menu_open));
            invalidateOptionsMenu();
        }
    }

    /**
     * Whole-session history fetch: asks with type "5" for the first entry of
     * mTempSelectedSessions, from HFromDate up to now, then draws it, fits the camera and drops
     * the selection. If that list is null or empty, get(0) throws, mTempLocations stays empty, and
     * the no-connection message shows.
     */
    private class GetLastLocationForHostoryTask extends  AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {

        Context mContext;
        ProgressHUD mProgressHUD;
        public GetLastLocationForHostoryTask(MainActivity activity) {

            mContext = activity;
        }
        @Override
        protected void onPreExecute() {
            mProgressHUD=ProgressHUD.show(mContext, "", true, false, this);
            mLastLocations=new ArrayList<TrackingSessions>();
            mMap.clear();
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);

            mProgressHUD.dismiss();
            mSelectedSessions.clear();
        }
        @Override
        protected void onPostExecute(Void result) {

            if (mTempLocations != null && mTempLocations.size() > 0) {

                    mMap.clear();
                    for (ArrayList<TrackingSessions> mLastLocation : mTempLocations) {

                        for (int j = 0; j < mLastLocation.size(); j++) {

                            mPoint = new LatLng(mLastLocation.get(j).getLatitude(), mLastLocation.get(j).getLongitude());
                            if (j == 0) {
                                ShowMultiVehicles(mLastLocation.get(j).getName(), mPoint, mLastLocation.get(j).getDirection(), mLastLocation.get(j).getSessionDate(), mLastLocation.get(j).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getStartIcon(), R.drawable.class)),false);
                            } else if ((j != 0) &&(j != (mLastLocation.size() - 1))) {

                                ShowMultiVehicles(mLastLocation.get(j).getName(), mPoint, mLastLocation.get(j).getDirection(), mLastLocation.get(j).getSessionDate(), mLastLocation.get(j).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getMoveIcon(), R.drawable.class)),false);
                            }
                            else {
                                ShowMultiVehicles(mLastLocation.get(j).getName(), mPoint, mLastLocation.get(j).getDirection(), mLastLocation.get(j).getSessionDate(), mLastLocation.get(j).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getSessionIcon(), R.drawable.class)),true);
                            }
                        }
                    }

                    if (mPointsList.size() > 0) {
                        zoomToCoverAllMarkers(mPointsList, mMap);
                    } else {
                        Utility.ShowMessageBox(MainActivity.this, getString(R.string.no_location_found));
                    }

                    mSelectedSessions.clear();
                    mTempLocations.clear();
                    mProgressHUD.dismiss();
            }
            else
            {
                Utility.ShowMessageBox(MainActivity.this, getString(R.string.network_status_noconnection));
                mProgressHUD.dismiss();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                mPointsList.clear();
                DateFormat endDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa",Locale.ENGLISH);
                endDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date;
                // HFromDate comes from the intent, and its marker characters become PM and AM; a
                // null HFromDate throws here and ends in the same message.
                HFromDate =  HFromDate.replace("م", "PM");
                HFromDate = HFromDate.replace("ص", "AM");
                date = new Date();
                String enDate=endDateFormat.format(date);
                enDate = enDate.replace("م", "PM");
                enDate = enDate.replace("ص", "AM");
                mTempLocations = new ArrayList<ArrayList<TrackingSessions>>();
             if(mTempLocations != null){
                 if(mTempLocations.size() > 0) {
                     mTempLocations.clear();
                 }
             }

                mLastLocations = webservice.GetLastLocationForMenu("5", getmTempSelectedSessions().get(0).getNo(),HFromDate,enDate, 0);
                mTempLocations.add(mLastLocations);

            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                mProgressHUD.dismiss();
            }
            return null;
        }
    }

	/**
	 * Started by GetIntentPrams for a history launch. It checks the network, fetches the points of
	 * SessionID from HFromDate up to now, and stores them in mLastLocations and as
	 * mTempSelectedSessions, so a later whole-session menu fetch uses the first point's number.
	 * The points are drawn with rotation 0 and the camera is fitted.
	 */
	private class HistoryBackgroundTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener{


        Context mContext;
        ArrayList<TrackingSessions> mListItems;
        ProgressHUD mProgressHUD;
        public HistoryBackgroundTask(MainActivity activity) {
            mContext = activity;
        }
        @Override
        protected void onPreExecute() {

            mProgressHUD=ProgressHUD.show(mContext, "", true, false, this);
            mListItems = new ArrayList<TrackingSessions>();
        }
        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);

            mProgressHUD.dismiss();
        }
        @Override
        protected void onPostExecute(Void result) {

            // The network is checked again at completion; without it, the no-connection message
            // shows even if points arrived.
            if(NetworkUtil.isNetworkAvailable(MainActivity.this)) {
                // mLastLocations is not reset before the fetch, so a failed fetch draws whatever
                // list the field held before, if any.
                if (mLastLocations != null) {
                    for (int i = 0; i < mLastLocations.size(); i++) {

                        m_point = new LatLng(mLastLocations.get(i).getLatitude(), mLastLocations.get(i).getLongitude());
                        if (i == 0) {
                            ShowMultiVehicles(mLastLocations.get(i).getName(), m_point, 0, mLastLocations.get(i).getSessionDate(), mLastLocations.get(i).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getStartIcon(), R.drawable.class)), false);
                        } else if ((i != 0) && (i != (mLastLocations.size() - 1))) {

                            ShowMultiVehicles(mLastLocations.get(i).getName(), m_point, 0, mLastLocations.get(i).getSessionDate(), mLastLocations.get(i).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getMoveIcon(), R.drawable.class)), false);
                        } else {
                            ShowMultiVehicles(mLastLocations.get(i).getName(), m_point, 0, mLastLocations.get(i).getSessionDate(), mLastLocations.get(i).getSpeed(), BitmapDescriptorFactory.fromResource(getID(Utility.getSessionIcon(), R.drawable.class)), true);
                        }
                    }

                    if (mPointsList.size() > 0) {
                        zoomToCoverAllMarkers(mPointsList, mMap);
                    }
                    else
                    {
                        Utility.ShowMessageBox(MainActivity.this,getString(R.string.no_location_found));
                    }
                }

                mProgressHUD.dismiss();
            }
            else
            {
                Utility.ShowMessageBox(MainActivity.this,getString(R.string.network_status_noconnection));
                mProgressHUD.dismiss();
            }


        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                if (NetworkUtil.isNetworkAvailable(MainActivity.this)){

                    DateFormat endDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa",Locale.ENGLISH);
                    endDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date;
                    HFromDate = HFromDate.replace("م", "PM");
                    HFromDate = HFromDate.replace("ص", "AM");
                    date = new Date();
                    String enDate=endDateFormat.format(date);
                    enDate = enDate.replace("م", "PM");
                    enDate = enDate.replace("ص", "AM");

                    mLastLocations = webservice.GetLastLocationForSession(Utility.getLocationrecordtype(), SessionID, HFromDate, enDate, Utility.getPointCounts());
                    setmTempSelectedSessions(mLastLocations);
                }

            }
            catch(Exception ex)
            {
                ex.printStackTrace();

            }
            return null;
        }
    }

    /**
     * Replaces the static alert list with a fresh one, then, for each loaded session, with that
     * session's result, so afterwards it holds the result for the last session only. Nothing runs
     * on completion.
     */
    private class AlertBackgroundTask extends AsyncTask<Void, Void, Void>{
        public AlertBackgroundTask(MainActivity activity) {


        }
        @Override
        protected void onPreExecute() {
           mAlerts =new ArrayList<TrackingAlerts>();

        }
        @Override
        protected void onPostExecute(Void result) {

        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                for(int i = 0;i < listItems.size() ; i++){
                    mAlerts=webservice.GetNewAlertBySessionID(listItems.get(i).getNo());
                }


            } catch (Exception ex) {
                ex.printStackTrace();


            }
            return null;
        }

    }

    /**
     * No-argument overload: starts AlertBackgroundTask instead of posting a notification.
     */
    private void ShowAlert() {
        mAlertTask = new AlertBackgroundTask(MainActivity.this);
        mAlertTask.execute();
    }




    /**
     * On the map tab (tag "1"), asks for confirmation: Yes starts ExitBackground and finishes the
     * activity, and No closes the dialog. On any other tab, it returns to the map tab instead.
     */
    private void AlertDialog() {

        if (actionBar.getSelectedTab().getTag().toString().equals("1")) {

            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);

            // Setting Dialog Title
            alertDialog.setTitle(getString(R.string.exit_dialog_title));

            // Setting Dialog Message
            alertDialog.setMessage(getString(R.string.exit_dialog_message));

            // Setting Icon to Dialog
            alertDialog.setIcon(R.drawable.info);

            // Setting Positive "Yes" Button
            alertDialog.setPositiveButton(getString(R.string.exit_dialog_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ExitBackground exitSync = new ExitBackground(MainActivity.this);
                    exitSync.execute((Void[]) null);

                    // finish runs right after the task starts; the task does not wait for the
                    // activity.
                    finish();

                }
            });
            // Setting Negative "NO" Button
            alertDialog.setNegativeButton(getString(R.string.exit_dialog_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            // Showing Alert Message
            alertDialog.show();

        } else {
            actionBar.selectTab(tabMap);
            actionBar.setSelectedNavigationItem(0);
        }
    }

}
