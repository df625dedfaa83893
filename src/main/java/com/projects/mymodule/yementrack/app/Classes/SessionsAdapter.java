/*
 * Feeds an expandable list with groups of tracking sessions, drawing each group as a header and
 * each session as a row with its device name, name, date, an ignition status icon and a call
 * button. Two lists hold the groups: mGroups is what the list shows and filteredData keeps the
 * full set, so Filter can rebuild mGroups from it on every query. getChild copies the chosen
 * session's values into adapter fields as it returns it, and getChildView records the last
 * ignition-on and ignition-off status it drew. Check state lives in checkedPositions and is
 * updated by setClicked according to choiceMode.
 */
package com.projects.mymodule.yementrack.app.Classes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.projects.mymodule.yementrack.app.R;
import com.projects.mymodule.yementrack.app.UtilityClasses.Utility;
import com.projects.mymodule.yementrack.app.UtilityClasses.WebserviceCall;

import java.util.ArrayList;
import java.util.Locale;

public class SessionsAdapter extends BaseExpandableListAdapter {

    /**
     * This constant is used when setting the choiceMode to disable the selection of items
     */
    public static final int CHOICE_MODE_NONE = 0;

    /**
     * This constant is used when setting the choiceMode to select single item in the tree at each
     * level.
     */
    public static final int CHOICE_MODE_SINGLE_PER_GROUP = 1;

    /**
     * This constant is used when setting the choiceMode to select multiple items in the tree.
     */
    public static final int CHOICE_MODE_MULTIPLE = 2;

    /**
     * This constant is used when setting the choiceMode to have a cab appear in the action bar
     * when some items in the tree are selected. This part of the code has not implemented yet.
     */
    public static final int CHOICE_MODE_MULTIPLE_MODAL = 3;

    /**
     * This constant is used when setting the choiceMode to select only one item in the tree absolutely.
     */
    public static final int CHOICE_MODE_SINGLE_ABSOLUTE = 10001;

    /**
     * Choice mode of the tree
     */
    private int choiceMode = CHOICE_MODE_MULTIPLE;
    CheckedTextView textView;
    CheckBox checkbox;
    TrackingSessions mSessions;
    /**
     * Latitude down to SessionStatus and mSelectedGroup are overwritten by every getChild call, so
     * they describe whichever child was fetched last, often the row most recently drawn.
     */
    double Latitude;
    double Longitude;
    String mName;
    String mSessionDate;
    String mSessionID;
    String mPhoneNo;
    String mDeviceID;
    String mSpeed;
    String SessionStatus;
    String mSelectedGroup;
    float mRotation;
    public static boolean isSelectedrow = false;
    ArrayList<TrackingSessions> chList;
    ArrayList<TrackingSessions> sessionsList;
    ArrayList<SessionCommands> m_Commands;
    private LayoutInflater inflater;
    final  WebserviceCall webservice = new WebserviceCall();
    private ArrayList<ExpandListGroup> mGroups;
    /**
     * Full, unfiltered group list: Filter only reads it and never changes it, while addItem
     * appends new groups to it.
     */
    private ArrayList<ExpandListGroup> filteredData;
    /**
     * Maps a group position to a map of child position to checked flag; keys are positions in the
     * list as shown, not session numbers.
     */
    private SparseArray<SparseBooleanArray> checkedPositions;
    Context context;
    /**
     * Status text of the latest row drawn with the off icon; getChildView updates it on each bind,
     * so its value follows drawing and scrolling order.
     */
    private String mLastSessionOff;
    /**
     * Status text of the latest row drawn with the on icon, updated the same way as
     * mLastSessionOff.
     */
    private String mLastSessionOn;
    public static String DriverName = null;

    /**
     * Constructor of the SessionAdapter
     *
     * @param context context of the application
     * @param groups  groups of the master layout
     */
    public SessionsAdapter(Context context, ArrayList<ExpandListGroup> groups) {
        // Both lists are new lists holding the caller's group references, so adding or filtering
        // later never resizes the caller's list, though the group objects themselves are shared.
        this.context = context;

        mGroups = new ArrayList<ExpandListGroup>();
        mGroups.addAll(groups);

        filteredData = new ArrayList<ExpandListGroup>();
        filteredData.addAll(groups);

        checkedPositions = new SparseArray<SparseBooleanArray>();
        inflater = LayoutInflater.from(context);

    }

    /**
     * Constructor of the SessionAdapter
     *
     * @param context    context of the application
     * @param groups     groups of the list
     * @param choiceMode choice mode of the tree
     */
    public SessionsAdapter(Context context, ArrayList<ExpandListGroup> groups, int choiceMode) {
        // Runs the two-argument constructor, then builds both lists and the check map again the
        // same way before storing choiceMode; any value other than CHOICE_MODE_MULTIPLE_MODAL is
        // accepted without a range check.
        this(context, groups);
        this.context = context;

        this.mGroups = new ArrayList<ExpandListGroup>();
        this.mGroups.addAll(groups);

        this.filteredData = new ArrayList<ExpandListGroup>();
        this.filteredData.addAll(groups);

        this.checkedPositions = new SparseArray<SparseBooleanArray>();

        if (choiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
            throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");
        } else this.choiceMode = choiceMode;

    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    /**
     * Method used to add item to the list of the master layout
     *
     * @param item  item to be added
     * @param group group where the item will be added
     */
    public void addItem(TrackingSessions item, ExpandListGroup group) {
        // Groups are matched with contains and indexOf, so matching follows ExpandListGroup
        // equality; an unknown group is appended to the end of both lists.
        if (!this.mGroups.contains(group)) {
            this.mGroups.add(group);
            // kept in the full set too, so filtering keeps the new group
            this.filteredData.add(group);
        }
        int index = this.mGroups.indexOf(group);
        // The item is appended to the group's item list in mGroups, and that list is written back
        // through setItems.
        ArrayList<TrackingSessions> ch = this.mGroups.get(index).getItems();
        ch.add(item);
        this.mGroups.get(index).setItems(ch);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {

        // getChildView also calls this, so each drawn row refreshes the cached session fields as a
        // side effect.
        chList = this.mGroups.get(groupPosition).getItems();
        mSelectedGroup =  this.mGroups.get(groupPosition).getNo();
        Latitude =  chList.get(childPosititon).getLatitude();
        Longitude = chList.get(childPosititon).getLongitude();
        mName = chList.get(childPosititon).getName();
        mRotation = chList.get(childPosititon).getDirection();
        mSessionDate = chList.get(childPosititon).getSessionDate();
        mSessionID =  chList.get(childPosititon).getNo();
        mPhoneNo =   chList.get(childPosititon).getContactMethod();
        mDeviceID = chList.get(childPosititon).getDeviceID();
        mSpeed = chList.get(childPosititon).getSpeed();
        SessionStatus = chList.get(childPosititon).getVclstatus();
        return chList.get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosititon) {
        return childPosititon;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        chList = this.mGroups.get(groupPosition).getItems();
        // A group whose item list is null counts as having no children; this call also overwrites
        // chList.
        return chList != null ? chList.size() : 0;


    }


    @Override
    public Object getGroup(int groupPosition) {
        return this.mGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {

        return this.mGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A recycled header view is reused as is; otherwise the header layout is inflated with no
        // parent, and only the label text is rebound.
        ExpandListGroup group = (ExpandListGroup) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.groupheader, null);
        }
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        lblListHeader.setText(group.getName());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {

        // A recycled row keeps its old views, so every field below is set again on each bind.
        final TrackingSessions detailListItem = (TrackingSessions) getChild(groupPosition, childPosition);
        if (convertView == null) {
            // inflate the layout
            convertView = inflater.inflate(R.layout.custome_cell, parent, false);
        }

        // setting the item details and the status icon
        try {

            TextView tvCode = (TextView) convertView.findViewById(R.id.txtVehicleCode);
            tvCode.setText(detailListItem.getDeviceName());
            TextView tvCarrier = (TextView) convertView.findViewById(R.id.txtCarrier);
            tvCarrier.setText(detailListItem.getName());
            TextView tvSessionDate = (TextView) convertView.findViewById(R.id.txtSessionDate);
            tvSessionDate.setText(detailListItem.getSessionDate());

            ImageView imStatus = (ImageView) convertView.findViewById(R.id.imStatus);

            // The status text is compared ignoring case against the two ignition-on values; a null
            // status counts as off.
            if ("IgnitionOn Alert".equalsIgnoreCase(detailListItem.getVclstatus()) || "IgnitionOn".equalsIgnoreCase(detailListItem.getVclstatus()) ) {
                // Recorded so getmLastSessionOn returns the status of the most recent ignition-on
                // row drawn.
                setmLastSessionOn(detailListItem.getVclstatus());
                imStatus.setImageResource(R.drawable.deactive_vehicle);
            } else {

                    imStatus.setImageResource(R.drawable.red_vehicle);
                // Any other status, including null, is recorded as the latest off status.
                setmLastSessionOff(detailListItem.getVclstatus());

            }

            final   Button btCall = (Button) convertView.findViewById(R.id.btCall);

            // A new listener is set on every bind and captures this row's session, so a recycled
            // row dials the session it now shows rather than an earlier one.
            btCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // dial the number of the session shown in this row
                    String phoneNo = detailListItem.getContactMethod();
                    // A non-empty contact is opened as a tel: URI with ACTION_VIEW; an empty one
                    // shows the no-phone message instead.
                    if (!phoneNo.isEmpty()) {
                        Uri uri = Uri.parse("tel:" + phoneNo);
                        Intent activityChangeIntent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(activityChangeIntent);
                    }

                    else{
                        Utility.ShowMessageBox(context, context.getString(R.string.no_phone));
                    }


                }
            });

        }
        catch(Exception ex){
            // A failure while binding is only printed, and the row is still returned, possibly
            // partly filled.
            System.out.print(ex.getMessage());
        }

        return convertView;
    }


    /**
     * Rebuilds the shown groups from filteredData: an empty query restores every group, otherwise
     * each group keeps only sessions whose name contains the query ignoring case, and groups left
     * empty are dropped. For example, "Ali" becomes "ali", and a group holding "Ali Saleh" and
     * "Omar" is shown as a new group with just "Ali Saleh". Filtered groups are new objects built
     * from the group name and the matching items only.
     */
    public void Filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared before rebuilding; because filteredData is untouched, the full set survives any
        // number of queries.
        this.mGroups.clear();

        if (charText.isEmpty()) this.mGroups.addAll(filteredData);
        else
        {
            for (ExpandListGroup grp : filteredData) {
                ArrayList<TrackingSessions> listItems = grp.getItems();
                ArrayList<TrackingSessions> newList = new ArrayList<TrackingSessions>();
                for (TrackingSessions item : listItems) {
                    if (item.getName().toLowerCase().contains(charText)) {
                        newList.add(item);
                    }
                }
                if (newList.size() > 0) {
                    ExpandListGroup nGroup = new ExpandListGroup(grp.getName(), newList);
                    this.mGroups.add(nGroup);
                }
            }

        }

        // The list is refreshed in both branches, including for the empty query.
        notifyDataSetChanged();
    }

    public String getmLastSessionOff() {
        return mLastSessionOff;
    }

    public void setmLastSessionOff(String mLastSessionOff) {
        this.mLastSessionOff = mLastSessionOff;
    }

    public String getmLastSessionOn() {
        return mLastSessionOn;
    }

    public void setmLastSessionOn(String mLastSessionOn) {
        this.mLastSessionOn = mLastSessionOn;
    }



    /**
     * Updates checkedPositions, keyed by group and then by child, according to choiceMode.
     */
    public void setClicked(int groupPosition, int childPosition) {

        boolean oldState = false;
        SparseBooleanArray checkedChildPositionsSingle = null;
        SparseBooleanArray checkedChildPositionsMultiple = null;
        SparseBooleanArray checkedChildPositionsSingleAbsolute = null;

        // A mode value not listed here changes nothing, but the list is still refreshed below.
        switch (this.choiceMode) {
            case CHOICE_MODE_NONE:
                // With no selection allowed, every earlier check is dropped.
                this.checkedPositions.clear();
                break;
            case CHOICE_MODE_SINGLE_PER_GROUP:
                // Each group keeps its own checked child, independent of the other groups.
                checkedChildPositionsSingle = this.checkedPositions.get(groupPosition);

                if (checkedChildPositionsSingle == null) {
                    checkedChildPositionsSingle = new SparseBooleanArray();
                    checkedChildPositionsSingle.put(childPosition, true);
                    this.checkedPositions.put(groupPosition, checkedChildPositionsSingle);
                } else {
                    oldState = checkedChildPositionsSingle.get(childPosition);

                    // Clicking the checked child again leaves it checked; clicking another child
                    // clears this group's map and checks only the new one.
                    if (!oldState) {
                        checkedChildPositionsSingle.clear();
                        checkedChildPositionsSingle.put(childPosition, !oldState);
                    }
                }

                break;
            case CHOICE_MODE_MULTIPLE:

                checkedChildPositionsMultiple = this.checkedPositions.get(groupPosition);

                if (checkedChildPositionsMultiple == null) {
                    checkedChildPositionsMultiple = new SparseBooleanArray();
                    checkedChildPositionsMultiple.put(childPosition, true);
                    this.checkedPositions.put(groupPosition, checkedChildPositionsMultiple);
                } else {
                    // Toggles the child: a first click on group 0, child 2 stores true, a second
                    // stores false, and the entry is kept with false rather than removed.
                    oldState = checkedChildPositionsMultiple.get(childPosition);
                    checkedChildPositionsMultiple.put(childPosition, !oldState);
                }
                break;
            case CHOICE_MODE_MULTIPLE_MODAL:
                throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");
            case CHOICE_MODE_SINGLE_ABSOLUTE:

                // All groups are cleared first, so exactly one child in the whole tree is checked
                // afterwards.
                this.checkedPositions.clear();
                checkedChildPositionsSingleAbsolute = new SparseBooleanArray();
                checkedChildPositionsSingleAbsolute.put(childPosition, true);
                this.checkedPositions.put(groupPosition, checkedChildPositionsSingleAbsolute);
                break;
        }

        this.notifyDataSetChanged();
    }


    public int getChoiceMode() {
        return this.choiceMode;
    }

    public void setChoiceMode(int choiceMode) {
        // The modal mode is refused here as in the constructor.
        if (choiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
            throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");
        }
        this.choiceMode = choiceMode;
        // Switching mode drops all checks, so the new mode starts with nothing selected.
        this.checkedPositions.clear();
    }

}
