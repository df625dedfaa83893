/*
 * Shows a filter screen where the user checks carriers in an expandable list and picks a from/to
 * date and time, then opens history_data with those choices as extras. The fragment's onCreateView
 * starts BackgroundTask, which fetches the carriers from the web service off the UI thread; its
 * onPostExecute wraps them in one group and sets the shared list's adapter. The list, adapter,
 * selection, date fields and session id are static fields of the outer activity, so the nested
 * fragment, its listeners and the task all work on the same objects. newInstance stores the
 * session id and transaction into those statics while it builds the fragment's arguments.
 */
package com.projects.mymodule.yementrack.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TimePicker;

import com.projects.mymodule.yementrack.app.Classes.CarrierAdapter;
import com.projects.mymodule.yementrack.app.Classes.CarrierExpandListGroup;
import com.projects.mymodule.yementrack.app.Classes.Carriers;
import com.projects.mymodule.yementrack.app.Classes.Groups;
import com.projects.mymodule.yementrack.app.UtilityClasses.ProgressHUD;
import com.projects.mymodule.yementrack.app.UtilityClasses.Utility;
import com.projects.mymodule.yementrack.app.UtilityClasses.WebserviceCall;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class History_Filter extends Activity {
   /**
    * These are static so the static nested fragment and task, which hold no reference to this
    * activity, can share them, and a later screen or task overwrites what an earlier one left.
    */
   static ExpandableListView m_list = null;
    static CarrierAdapter carrierAdapter;
    static ArrayList<Carriers> listItems;
    static ArrayList<CarrierExpandListGroup> mGroups;
    static CarrierExpandListGroup m_group;
    static ArrayList<Carriers> mTempSelectedCarriers;
    static ArrayList<Carriers> mSelectedCarriers;
    static ArrayList<Groups> mUserGroups;
    String GroupName;
    static Carriers m_Item;
    static String SessionID;
    static FragmentTransaction mfTransaction;
    static WebserviceCall webservice = new WebserviceCall();
    static String mSelectedSessionStatus = null;
    static EditText txtFromDate;
    static EditText txtToDate;
    static Button sendButton;

    String CarriersCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history__filter);
        ActionBar actionBar = getActionBar();
        // showing the back button in action bar
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Binds the list in the activity's own layout; the fragment later points this same static
        // at the list in its inflated view.
        m_list=(ExpandableListView)findViewById(R.id.lvCarrierNames);

          Intent intent = getIntent();

          // newInstance also writes SessionID, so whichever of the two runs later decides its
          // value.
          if(intent!=null){
          GroupName= intent.getStringExtra("GroupID");
          SessionID=intent.getStringExtra("SessionID");

              }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_history__filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }






    public static class HistoryFilterFragment extends Fragment {
        static Context mContext;
        /**
         * Shared by both date fields: while one picker is open, a touch on either field shows
         * nothing and clears the flag instead, so the following touch opens a picker again.
         */
        static boolean isShowen=false;



        /**
         * Month is zero-based, as DatePicker and Calendar use it. setTimeInMillis(0) first zeroes
         * seconds and milliseconds, so seconds always print 00. With the 12-hour pattern, month 0
         * prints as 01 and hour 14 prints as 02 with PM. The picked time is read in the device's
         * time zone and written in UTC, like the initial field texts.
         */
        private static String formatDate(int year, int month, int day ,Integer houre, Integer minute) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            // The Integer hour and minute are unboxed here, so a null value would throw a
            // NullPointerException.
            cal.set(year, month, day,houre,minute);
            Date date = cal.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa",Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
         return sdf.format(date);
        }
       /**
        * Besides storing the id under "sessionid" in the arguments, this overwrites the outer
        * class's static SessionID and transaction for every instance.
        */
       public static HistoryFilterFragment newInstance(String Sessionid,FragmentTransaction t) {
            HistoryFilterFragment f = new HistoryFilterFragment();
            Bundle args = new Bundle();
            args.putString("sessionid",Sessionid);
            f.setArguments(args);
            History_Filter.SessionID=Sessionid;
            History_Filter.mfTransaction=t;
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view= inflater.inflate(R.layout.activity_history__filter, container, false);
            // A fresh list each time the view is built, so carriers checked on an earlier view are
            // not carried over.
            mSelectedCarriers       = new ArrayList<>();
            mSelectedCarriers.clear();
            mContext           = getActivity();
            // onPostExecute is delivered on the main thread, which is busy running this method, so
            // m_list is assigned below before the task's result can use it.
            BackgroundTask task = new BackgroundTask(mContext);
            task.execute();
            Button btToHostory=(Button)view.findViewById(R.id.btShowHistoryList);
            txtFromDate=(EditText)view.findViewById(R.id.txtHistorFromDate);
            txtToDate=(EditText)view.findViewById(R.id.txtHistorToDate);
            // Format date to string not null to display in its edittext.
            DateFormat endDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa",Locale.ENGLISH);
            // Both initial field texts use the same 12-hour pattern as formatDate, and are
            // rendered in UTC as it does.
            endDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            // The To field starts at the current moment; the From field starts three days earlier
            // at the same time of day, e.g. 10:00 on the 10th gives 10:00 on the 7th, both shown
            // in UTC.
            Date date = new Date();



            // This calendar goes back three days.
            Calendar cl =  Calendar.getInstance();
            cl.add(Calendar.DAY_OF_WEEK, -3);
            Date dtFrom = cl.getTime();
            txtFromDate.setText(endDateFormat.format(dtFrom));
            txtToDate.setText(endDateFormat.format(date));
            m_list          =   (ExpandableListView)view.findViewById(R.id.lvCarrierNames);
            m_list.setTextFilterEnabled(true);
            m_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    // get the flat list position of the clicked child
                    int index = parent.getFlatListPosition
                            (ExpandableListView.getPackedPositionForChild(groupPosition,
                                    childPosition));
                    // A click toggles the child's checked state; a transition to checked records
                    // the carrier and shows its name, one to unchecked takes it out again.
                    if(parent.isItemChecked(index)==false) {
                        parent.setItemChecked(index, true);
                        CarrierAdapter.isSelectedrow=true;
                    }
                    else {
                        parent.setItemChecked(index, false);
                    }

                    parent.getSelectedPosition();

                    // The adapter is null until the carrier task has finished, so clicks before
                    // that change the check marks but not the selection list.
                    if (carrierAdapter != null) {
                        m_Item = (Carriers) carrierAdapter.getChild(groupPosition, childPosition);
                        if(parent.isItemChecked(index)==true) {
                            // The selection list is emptied when the history screen is opened or
                            // the view is recreated.
                            mSelectedCarriers.add(m_Item);
                            CarrierAdapter.DriverName=m_Item.getName();
                            Utility.ShowMessageBox(mContext,CarrierAdapter.DriverName);
                        }
                        else
                            mSelectedCarriers.remove(m_Item);

                    }

                    // Returning true consumes the click, so the list does no default handling of
                    // its own.
                    return true;
                }
            });

            // TYPE_NULL keeps the soft keyboard away, so the date texts change only through the
            // picker dialogs; focus ends on the To field because it is requested last.
            txtFromDate.setInputType(InputType.TYPE_NULL);
            txtFromDate.requestFocus();
            txtToDate.setInputType(InputType.TYPE_NULL);
            txtToDate.requestFocus();
                txtFromDate.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN opens a dialog, so one press gives one dialog rather
                        // than one per move or up event.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            final Dialog dialog = new Dialog(mContext);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.date_dialog);
                            // A brand-new dialog is never showing, so only isShowen decides here;
                            // when it is already set, this dialog is dismissed unshown and the
                            // flag reset.
                            if (!dialog.isShowing() && !isShowen) {
                                isShowen = true;
                                dialog.show();
                            } else {
                                dialog.dismiss();
                                isShowen = false;
                            }
                           DatePicker dtFrom = (DatePicker) dialog.findViewById(R.id.datePicker);
                            TimePicker tmFrom=(TimePicker)dialog.findViewById(R.id.timePicker);

                            Button sendButton=(Button)dialog.findViewById(R.id.btDateTimeOk);
                            Button cancelButton=(Button)dialog.findViewById(R.id.btDateTimeCancel);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    isShowen = false;
                                }
                            });

                            sendButton.setOnClickListener(new Button.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Month comes zero-based from the DatePicker and is passed on
                                    // as such, since formatDate hands it straight to Calendar.set.
                                    txtFromDate.setText(formatDate(dtFrom.getYear(),
                                            dtFrom.getMonth(), dtFrom.getDayOfMonth(),
                                            tmFrom.getCurrentHour(),tmFrom.getCurrentMinute()));
                                    dialog.dismiss();
                                    isShowen = false;
                                }
                            });
                        }
                        // Returning false leaves the touch unconsumed, so the EditText still
                        // handles it normally.
                        return false;
                    }
                });

            txtToDate.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        final Dialog dialog = new Dialog(mContext);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.date_dialog);
                        if (!dialog.isShowing() && !isShowen) {
                            isShowen = true;
                            dialog.show();
                        } else {
                            dialog.dismiss();
                            isShowen = false;
                        }
                        DatePicker dtTo = (DatePicker) dialog.findViewById(R.id.datePicker);
                        Button sendButton=(Button)dialog.findViewById(R.id.btDateTimeOk);
                        Button cancelButton=(Button)dialog.findViewById(R.id.btDateTimeCancel);
                        TimePicker tmTo=(TimePicker)dialog.findViewById(R.id.timePicker);
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                isShowen = false;
                            }
                        });

                        sendButton.setOnClickListener(new Button.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same conversion as the From field: the picked values are read in
                                // the device's zone and written in UTC.
                                txtToDate.setText(formatDate(dtTo.getYear(),
                                        dtTo.getMonth(), dtTo.getDayOfMonth(),
                                        tmTo.getCurrentHour(),tmTo.getCurrentMinute()));
                                dialog.dismiss();
                                isShowen = false;
                            }
                        });
                    }
                    return false;
                }
            });
            btToHostory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extras carry the current selection list, the account name from Utility,
                    // both date texts exactly as shown in their fields, and an empty organisation
                    // id.
                    Intent intent = new Intent(getActivity(),history_data.class);
                    intent.putExtra("CarrierIDs",mSelectedCarriers);
                    intent.putExtra("AccountID",Utility.getUserName());
                    intent.putExtra("fromdate", txtFromDate.getText().toString());
                    intent.putExtra("todate",txtToDate.getText().toString());
                    intent.putExtra("orgID","");
                    // CLEAR_TOP finishes any activities above an existing history_data in the
                    // task, so a single history screen ends up on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    getActivity().startActivityForResult(intent, RESULT_OK);
                    // Clears the static selection after the launch, although the list's check
                    // marks stay as they are.
                    mSelectedCarriers.clear();
                }
            });
            return view;
        }
    }

    /**
     * Static nested task; it reaches the list, groups and adapter only through the outer class's
     * statics and uses the given context for the progress view and adapter.
     */
    private static class BackgroundTask extends AsyncTask<Void, Void, Void> implements DialogInterface.OnCancelListener {
        Context mActivity;
        ProgressHUD mProgressHUD;
        public BackgroundTask(Context activity){
            mActivity=activity;
        }

        protected void onPreExecute(){
            // Passing the task itself as the cancel listener means cancelling the progress view
            // reaches onCancel below.
            mProgressHUD = ProgressHUD.show(mActivity, "", true, false, this);
            listItems       =new ArrayList<>();

            mGroups=new ArrayList<CarrierExpandListGroup>();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // A cancelled AsyncTask skips onPostExecute, so the progress view must be dismissed
            // here or it would stay up.
            cancel(true);
            mProgressHUD.dismiss();
        }
        @Override
        protected void onPostExecute(Void result) {
            carrierAdapter = new CarrierAdapter(mActivity,mGroups);
            m_list.setAdapter(carrierAdapter);
            // Multiple-choice mode is what makes isItemChecked and setItemChecked in the click
            // listener keep one check state per row.
            m_list.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
            if( carrierAdapter != null    &&  m_list != null){
                // Every group is expanded so the carriers show at once without the user opening
                // the header.
                for(int i=0; i< carrierAdapter.getGroupCount();i++)
                    m_list.expandGroup(i);
            }
            mProgressHUD.dismiss();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                mUserGroups = Utility.getmGroupList();
                if(listItems.size()>0){
                    listItems.clear();
                }
                if(mGroups.size()>0){
                    mGroups.clear();
                }

                // Replaces listItems with the service's carriers for the current user number and
                // user type.
                listItems = webservice.GetCarriers(Utility.getUserNo(), Utility.getUserType());
                // All carriers go into one group with an empty name, so the list shows one header
                // over every carrier.
                m_group = new CarrierExpandListGroup("", listItems );
                mGroups.add(m_group);
            }catch (Exception e){
                e.printStackTrace();
                mProgressHUD.dismiss();
            }

            return null;
        }

    }

}
