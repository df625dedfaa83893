/*
 * Shows the tracking alerts of one session in a list and lets the user pick an alert and open it
 * on the map screen. The list is either handed in by the launching intent or fetched from the web
 * service by BackgroundTask. The activity and its nested fragment share this class's static
 * fields: BackgroundTask fills the list, adapter and ListView, the item-click listeners store the
 * chosen alert's values, and the map buttons read them. mSessionID must be set before the task
 * runs, and an alert must be selected before the map button does anything.
 */
package com.projects.mymodule.yementrack.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.projects.mymodule.yementrack.app.Classes.AlertsAdapter;
import com.projects.mymodule.yementrack.app.Classes.TrackingAlerts;
import com.projects.mymodule.yementrack.app.Classes.TrackingSessions;
import com.projects.mymodule.yementrack.app.UtilityClasses.ProgressHUD;
import com.projects.mymodule.yementrack.app.UtilityClasses.WebserviceCall;

import java.util.ArrayList;

public class NotifactionsList extends Activity {
    /**
     * Shared by every instance; BackgroundTask calls AlertsList on it from its worker thread.
     */
    static WebserviceCall webservice = new WebserviceCall();
    static double mLatitude, mLongitude;
    /**
     * The chosen alert's values, written by the item-click listeners and read by the map buttons;
     * being static, they are shared with NotifactionFragment and outlive any one screen.
     */
    static String UserID,GroupName,AlertID,CreatedDate="",SessionID="", Question;
    static String mMessage;
    /**
     * Either the intent extra or the result of the last fetch; if the web call throws, the
     * previous value is left in place.
     */
    static ArrayList<TrackingAlerts> listItems;
    static AlertsAdapter alertAdapter;
    static TrackingAlerts m_trackingSessions;
    /**
     * Static so that the static BackgroundTask can reach it; it refers to whichever list view,
     * activity or fragment, was set up most recently, and onPostExecute fills that one.
     */
    static ListView m_list;
    SearchManager searchManager;
    ArrayList<TrackingSessions> searchResult;
    /**
     * The session BackgroundTask queries: set by NotifactionFragment.newInstance, or from the
     * "SessionID" extra when the activity fetches its own list.
     */
    static String mSessionID="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifactions_list);
        Intent intent = getIntent();
        if (intent!=null){
            GroupName = intent.getStringExtra("GroupID");
            UserID = intent.getStringExtra("UserID");
            SessionID = intent.getStringExtra("SessionID");
            // Null when the extra is absent, which selects the fetch branch below.
            listItems = (ArrayList<TrackingAlerts>) intent.getSerializableExtra("SessionsAlertsList");
        }

        m_list = (ListView) findViewById(R.id.lvAlerts);
        m_list.setTextFilterEnabled(true);
        mMessage = null;
            if (listItems == null){
                // BackgroundTask has no reference to this activity and reads only the static
                // mSessionID, so the session from the extras is copied there first.
                mSessionID = SessionID;
                LoadAlerts();
            }else

            {
                alertAdapter = new AlertsAdapter(this, listItems);
                m_list.setAdapter(alertAdapter);
            }

        // A click only records the selection; navigation happens through the map button.
        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // Rows exist only after an adapter has been set, so alertAdapter is non-null
                // whenever this runs.
                TrackingAlerts m_alert = (TrackingAlerts) alertAdapter.getItem(position);
                AlertID = m_alert.getNo();
                UserID = m_alert.getUserID();
                GroupName = m_alert.getSection();
                SessionID = m_alert.getSessionID();
                CreatedDate = m_alert.getCreatedDate();
                mMessage = m_alert.getSubject();
                Question = m_alert.getQuestion();
                // An alert without both coordinates goes to the map with none (0, 0), not with
                // the previous alert's; parseDouble throws on non-numeric text.
                mLatitude = mLongitude = 0;
                // If either coordinate is blank, both stay 0.
                if ((!m_alert.getLatitude().isEmpty() ) && (!m_alert.getLongitude().isEmpty())){
                mLatitude = Double.parseDouble(m_alert.getLatitude());
                mLongitude = Double.parseDouble(m_alert.getLongitude());
                }

            }
        });
        Button btMap = (Button)findViewById(R.id.btAlertOnMap);
        btMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An alert must have been selected first; mMessage is cleared each time the list
                // is built.
                if (mMessage != null && !mMessage.isEmpty() && mMessage.length() > 0){
                    // optionally set extras fpr intent here
                    Intent mMain = new Intent(NotifactionsList.this,MainActivity.class);
                    mMain.putExtra("AlertLat",mLatitude);
                    mMain.putExtra("AlertLon",mLongitude);
                    mMain.putExtra("Question",Question);
                    mMain.putExtra("AlertDate",CreatedDate);
                    mMain.putExtra("AlertMessage",mMessage);
                    // If MainActivity is already in the task, the activities above it are finished
                    // and that instance receives this intent through onNewIntent instead of a new
                    // one being created.
                    mMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // A negative request code makes this behave like startActivity, so no result
                    // comes back.
                    startActivityForResult(mMain,-1);
                }
            }
        });

    }
    /**
     * Static, so it holds a context only through mActivity and exchanges data through the outer
     * static fields. The steps run in order: show the HUD, fetch on a worker thread, then bind the
     * adapter back on the UI thread.
     */
    private static class BackgroundTask extends AsyncTask<Void, Void, Void>
            implements DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;
        Context mActivity;
        public BackgroundTask(Context activity) {
            mActivity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Passing this as the cancel listener routes dismissal of the dialog to onCancel.
            mProgressHUD = ProgressHUD.show(mActivity, "", true, true, this);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs even after a failed fetch, so the adapter may be built from a null or stale
            // list.
            alertAdapter = new AlertsAdapter(mActivity, listItems);
            m_list.setAdapter(alertAdapter);
            mProgressHUD.dismiss();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // A cancelled AsyncTask never reaches onPostExecute, so the HUD has to be dismissed
            // here as well.
            this.cancel(true);
            mProgressHUD.dismiss();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try
            {
                listItems = webservice.AlertsList(mSessionID);
            } catch (Exception e) {
                // Failures are only logged, so the task still finishes normally and onPostExecute
                // runs.
                e.printStackTrace();
            }
            return null;
        }
    }
    private void LoadAlerts(){
        // Starts a fresh task each time, since an AsyncTask can be executed only once.
        BackgroundTask task = new BackgroundTask(NotifactionsList.this);
        task.execute();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notifactions_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only Home, closes the screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
    /**
     * The same list and map flow hosted in another activity; it always fetches the list rather
     * than taking one from an intent.
     */
    public static class NotifactionFragment extends Fragment {
        static Context mContext;
        public static NotifactionFragment newInstance(String sessionid) {
            NotifactionFragment f = new NotifactionFragment();

            Bundle args = new Bundle();
            args.putString("sessionid", sessionid);
            f.setArguments(args);
            // The static field, not the arguments bundle, is what BackgroundTask reads, so the
            // most recent newInstance call decides which session any later fetch loads.
            mSessionID = sessionid;

            return f;
        }
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.activity_notifactions_list, container, false);
            mContext = getActivity();
            m_list = (ListView) view.findViewById(R.id.lvAlerts);
            m_list.setTextFilterEnabled(true);
            mMessage = null;

            // Starting the task before the listeners are attached is harmless, because
            // onPostExecute runs on the UI thread only after onCreateView has returned.
            new BackgroundTask(mContext).execute();
            m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                    TrackingAlerts m_alert = (TrackingAlerts) alertAdapter.getItem(position);
                    AlertID = m_alert.getNo();
                    UserID = m_alert.getUserID();
                    GroupName = m_alert.getSection();
                    SessionID = m_alert.getSessionID();
                    Question = m_alert.getQuestion();
                    CreatedDate = m_alert.getCreatedDate();
                    mMessage = m_alert.getSubject();

                    // Coordinates are reset so that an alert lacking them does not reuse the
                    // previous alert's position.
                    mLatitude = mLongitude = 0;
                    if ((!m_alert.getLatitude().isEmpty() ) && (!m_alert.getLongitude().isEmpty())){
                        mLatitude = Double.parseDouble(m_alert.getLatitude());
                        mLongitude = Double.parseDouble(m_alert.getLongitude());
                    }

                }
            });
            Button btMap = (Button) view.findViewById(R.id.btAlertOnMap);
            btMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMessage != null && !mMessage.isEmpty() && mMessage.length() > 0){
                        // optionally set extras fpr intent here
                        Intent mMain = new Intent(NotifactionFragment.this.getActivity(),MainActivity.class);
                        mMain.putExtra("AlertLat",mLatitude);
                        mMain.putExtra("AlertLon",mLongitude);
                        mMain.putExtra("Question",Question);
                        mMain.putExtra("AlertDate",CreatedDate);
                        mMain.putExtra("AlertMessage",mMessage);
                        mMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Launched through the host activity, with the same flags and negative
                        // request code as the activity's own button.
                        getActivity().startActivityForResult(mMain, -1);
                    }
                }
            });
            return view;

        }

    }
}
