/*
 * Lets a user pick a tracked device, choose a message type and a command for it, and send that
 * command through the web service. The fragment's listeners and three background tasks share state
 * through static fields. BackgroundTask fills the device list and its adapter. A child click
 * stores the chosen device and starts GetDeviceMessageBackgroundTask, which binds that device's
 * commands of the chosen type to the spinner. The spinner selection stores the command's text, id
 * and alias, and the send button packs these into a SessionCommands for SendCommandTask. Devices
 * must load before filtering or clicking does anything, and a device must be clicked before a send
 * is attempted.
 */
package com.projects.mymodule.yementrack.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Spinner;

import com.projects.mymodule.yementrack.app.Classes.DevCommandAdapter;
import com.projects.mymodule.yementrack.app.Classes.DeviceExpandListGroup;
import com.projects.mymodule.yementrack.app.Classes.DeviceTracking;
import com.projects.mymodule.yementrack.app.Classes.SessionCommands;
import com.projects.mymodule.yementrack.app.Classes.SpinCommandAdapter;
import com.projects.mymodule.yementrack.app.UtilityClasses.ProgressHUD;
import com.projects.mymodule.yementrack.app.UtilityClasses.Utility;
import com.projects.mymodule.yementrack.app.UtilityClasses.WebserviceCall;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Timer;

public class Commands extends Activity {

    /**
     * Device last clicked in the list; set only by the child-click listener and read by the
     * spinner listener for its message type.
     */
    static DeviceTracking m_Item = null;
    static ArrayList<DeviceTracking> listItems = null;

    /**
     * One web service instance shared by all three tasks.
     */
    static WebserviceCall webservice = new WebserviceCall();
    static ExpandableListView m_list = null;
    static ArrayList<DeviceTracking> searchResult = null;
    /**
     * Groups handed to DevCommandAdapter; created empty in onCreateView and refilled by
     * BackgroundTask with a single group.
     */
    static ArrayList<DeviceExpandListGroup> list = null;
    static DeviceExpandListGroup mExpandelGroup = null;
    static DevCommandAdapter devicesAdapter = null;
    static SearchManager searchManager = null;
    static EditText mtxtSessionSearch = null;
    static String mName = null;
    /**
     * Stays null until a device child is clicked; the send button refuses to send while it is null
     * or empty.
     */
    static String mDeviceID = null;
    static String mListenerID = null;
    static String MessageType = null;
    static String MessageID;
    static Button sendButton = null;
    static Spinner cmCommand = null;
    public static ArrayAdapter<SessionCommands> mCommandsList = null;
    public static ArrayList<SessionCommands> mCommandList = null;
    /**
     * Commands of mCommandList whose type contains MessageTypeSelected; rebuilt on each load and
     * bound to the spinner.
     */
    public static ArrayList<SessionCommands> mCommands = null;
    public static ArrayList<String> m_CommandsType = null;
    public static ArrayList<String> m_CommandsStrings = null;
    public static ArrayList<String> m_CommandsPriority = null;
    static SpinCommandAdapter CommandAdapter;
    // for messages selection
    static String MessageTypeSelected=null;
    /**
     * Values copied from the spinner's current item, later packed into the command that is sent.
     */
    static String message = null;
    static String messageID = null;
    static String messageAlies = null;
    String GroupName;
    private SearchView mSearchView;
    String SessionID;
    EditText txtRefreshValue = null;
    String refreshValue;
    Timer mTimer;
    private NotificationManager myNotificationManager;
    private int notificationIdOne = 111;
    private int numMessagesOne = 0;

    String UserID;
    /**
     * A new task is created for every send, because an AsyncTask instance can be executed only
     * once.
     */
    private static SendCommandTask sendTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commands);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.commands, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action; every other item goes to the
        // superclass.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings: {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the device list, type selector, command spinner and send button, and wires their
     * listeners to the shared static state and the background tasks.
     */
    public static class CommandsFragment extends Fragment {

        /**
         * Host activity stored by onCreateView; listeners read it when they fire, so they see the
         * value assigned there.
         */
        static Context mContext=null;
        public static CommandsFragment newInstance() {
            CommandsFragment f = new CommandsFragment();
            return f;
        }

        public CommandsFragment() {
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.activity_commands, container, false);
            sendButton = (Button) view.findViewById(R.id.btSendCommand);
            cmCommand = (Spinner) view.findViewById(R.id.cmCommandList);
            // Segmented message type selector
            SegmentedGroup segmentedGroup = (SegmentedGroup) view.findViewById(R.id.segmented2);
            // set checked segment button
            segmentedGroup.check(R.id.rText);
            // set Default
            MessageTypeSelected = "TEXT";

            // Each segment change reloads the commands for the device currently in mDeviceID, so
            // the spinner only offers commands of the new type.
            segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.rText:
                            MessageTypeSelected = "TEXT";
                            break;
                        case R.id.rTelemetric:
                            MessageTypeSelected = "TELEMETRIC";
                            break;
                        // Any id other than the two known segments falls back to TEXT.
                        default:
                            MessageTypeSelected = "TEXT";
                            break;
                    }
                    // Load Commands by selected message type
                    new GetDeviceMessageBackgroundTask(mContext).execute(mDeviceID);
                }
            });
            // Gets the device list view
            list = new ArrayList<DeviceExpandListGroup>();
            m_list = (ExpandableListView) view.findViewById(R.id.lvDevicesList);
            m_list.setTextFilterEnabled(true);
            // Single choice, so only one device row is highlighted at a time.
            m_list.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
            mtxtSessionSearch = (EditText) view.findViewById(R.id.txtSessionSearch);
            mtxtSessionSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                    // the adapter is created only after the devices are loaded
                    if (devicesAdapter != null) {
                        // Refilters with the full current text after every edit.
                        devicesAdapter.Filter(mtxtSessionSearch.getText().toString());
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                }
            });

            // Set before the device load starts so the task, and any later listener call, get a
            // valid context.
            mContext=getActivity();
            new BackgroundTask(mContext).execute();

            // Listview on child click listener
            m_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    if (devicesAdapter != null) {
                        // Copies the clicked device's name, id, listener and message type into the
                        // shared fields, and also records the id in Utility, before loading that
                        // device's commands.
                        m_Item = (DeviceTracking) devicesAdapter.getChild(groupPosition, childPosition);
                        Utility.setDeviceID(m_Item.getDeviceID());
                        mName = m_Item.getDeviceName();
                        mDeviceID = m_Item.getDeviceID();
                        mListenerID = m_Item.getListenerID();
                        MessageType = m_Item.getMessageType();
                        new GetDeviceMessageBackgroundTask(mContext).execute(mDeviceID);
                        // The spinner prompt shows the chosen device's name.
                        cmCommand.setPrompt(mName);
                    }
                    // Returns true so the click counts as handled.
                    return true;
                }
            });

            cmCommand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // Example: choosing the second command copies its message text, id and alias
                    // into message, messageID and messageAlies, which the send button then reads.
                    SessionCommands m_Command = (SessionCommands) parent.getItemAtPosition(position);
                    message=m_Command.getMessage();
                    messageID=m_Command.getMessageid();
                    messageAlies=m_Command.getAlias();
                    MessageType=m_Item.getMessageType();
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // on send message button click listener
            sendButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mDeviceID != null && !mDeviceID.isEmpty()) {
                        SessionCommands m_Command = new SessionCommands();
                        // A fresh task per click; it is only executed if a command is selected.
                        sendTask = new SendCommandTask(mContext);
                        // With no spinner selection the click does nothing and shows no message.
                        if (cmCommand.getSelectedItem() != null) {
                            m_Command.setMessage(message);
                            m_Command.setMessageid(messageID);
                            m_Command.setAlias(messageAlies);
                            // The type comes from the segmented control, not from the device's own
                            // message type.
                            m_Command.setMessageType(MessageTypeSelected);
                            // Severity is always sent as "1".
                            m_Command.setSeverity("1");
                            m_Command.setDeviceid(mDeviceID);
                            m_Command.setFromID(Utility.getUserID());
                            m_Command.setListenerName(mListenerID);
                            // background task to send the command
                            sendTask.execute(m_Command);
                        }
                    } else {
                        Utility.ShowMessageBox(mContext, getString(R.string.tost_session_not_select));
                    }
                }
            });
            return view;
        }

    }

    /**
     * Loads the devices for the current user number and user type off the UI thread while a
     * progress HUD is shown, then builds and expands the list.
     */
    private static class BackgroundTask extends AsyncTask<Void, Void, Void>
            implements
            DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;
        Context mActivity;

        public BackgroundTask(Context activity) {
            mActivity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Passes this task as the HUD's cancel listener, so cancelling the HUD cancels the
            // load.
            mProgressHUD = ProgressHUD.show(mActivity, "", true, true, this);
            listItems = new ArrayList<DeviceTracking>();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) may interrupt the background work; the HUD is dismissed here because
            // onPostExecute does not run after a cancel.
            this.cancel(true);
            mProgressHUD.dismiss();

        }

        @Override
        protected void onPostExecute(Void result) {
            // Pass the results into a ListView.
            devicesAdapter = new DevCommandAdapter(mActivity, list);
            m_list.setAdapter(devicesAdapter);
            // Expand all
            if (devicesAdapter != null && m_list != null) {
                // Example: the single group built in doInBackground gives a count of 1, so group 0
                // is expanded.
                for (int i = 0; i < devicesAdapter.getGroupCount(); i++) {
                    m_list.expandGroup(i);
                }
            }
            mProgressHUD.dismiss();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                if (listItems.size() > 0) listItems.clear();
                if (list.size() > 0) list.clear();

                // The whole result is wrapped in one group with an empty name.
                listItems = webservice.GetDevicesByType(Utility.getUserNo(), Utility.getUserType());
                mExpandelGroup = new DeviceExpandListGroup("", listItems);
                list.add(mExpandelGroup);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches the command list for one device id and keeps only the commands of the selected
     * message type, then binds them to the spinner.
     */
    private static class GetDeviceMessageBackgroundTask extends AsyncTask<String, Void, Void>
            implements
            DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;
        Context mActivity;

        public GetDeviceMessageBackgroundTask(Context activity) {
            mActivity = activity;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Pass the results into the command spinner.
            if (mCommands != null) {
                // The same one-line layout is used for both the closed spinner and its dropdown.
                CommandAdapter = new SpinCommandAdapter(mActivity, android.R.layout.simple_dropdown_item_1line, mCommands);
                CommandAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                try {
                    if (cmCommand != null && CommandAdapter != null) {
                        cmCommand.setAdapter(CommandAdapter);
                    }
                    mProgressHUD.dismiss();
                } catch (NullPointerException ex) {
                    mProgressHUD.dismiss();
                    ex.printStackTrace();
                }
            }

        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // params[0] is the device id, sent together with the current user name.
                mCommandList = webservice.GetSessionCommands(Utility.getUserName(), params[0]);
                // keep only commands of the selected message type
                mCommands=new ArrayList<SessionCommands>();
                for (SessionCommands m_Commands : mCommandList) {
                    // contains is a substring match, so a command whose type is "TEXT,TELEMETRIC"
                    // passes both the TEXT and the TELEMETRIC filter.
                    if(m_Commands.getMessageType().contains(MessageTypeSelected))
                        mCommands.add(m_Commands);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mProgressHUD.dismiss();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            mProgressHUD = ProgressHUD.show(mActivity, "", true, true, this);
            listItems = new ArrayList<DeviceTracking>();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
            mProgressHUD.dismiss();

        }
    }

    /**
     * Sends one SessionCommands through the web service and tells the user whether it was
     * accepted.
     */
    private static class SendCommandTask extends AsyncTask<SessionCommands, Void, Void>
            implements
            DialogInterface.OnCancelListener {
        ProgressHUD mProgressHUD;
        Context mContext;
        /**
         * False until the web service reports success; it stays false if the call throws, so the
         * failure message is shown.
         */
        boolean sent;

        public SendCommandTask(Context activity) {
            mContext = activity;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            this.cancel(true);
            mProgressHUD.dismiss();
        }

        @Override
        protected void onPreExecute() {
            mProgressHUD = ProgressHUD.show(mContext, "", true, false, this);
        }

        @Override
        protected void onPostExecute(Void result) {
            // tell the user whether the command was sent
            Utility.ShowMessageBox(mContext, mContext.getString(sent ? R.string.send_command_message : R.string.send_command_failed));
            mProgressHUD.dismiss();
        }

        @Override
        protected Void doInBackground(SessionCommands... params) {

            try {
                // Only params[0] is sent; any further commands passed to execute are ignored.
                sent = webservice.SendCommands(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                mProgressHUD.dismiss();
            }
            return null;
        }
    }
}
