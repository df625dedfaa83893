/*
 * Feeds an ExpandableListView with groups of DeviceTracking rows, drawing each group from
 * groupheader and each device from command_cell. The constructor copies the given groups into two
 * lists. mGroups is what every getter and view method reads, and filteredData is the full set that
 * Filter rebuilds mGroups from. addItem grows only mGroups, while Filter replaces its contents and
 * calls notifyDataSetChanged so the list redraws. getChild also copies the chosen device's fields
 * into adapter fields, so after getChildView runs they describe the last child drawn.
 */
package com.projects.mymodule.yementrack.app.Classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.projects.mymodule.yementrack.app.R;
import com.projects.mymodule.yementrack.app.UtilityClasses.WebserviceCall;

import java.util.ArrayList;
import java.util.Locale;

public class DevCommandAdapter extends BaseExpandableListAdapter {

    /**
     * Current, possibly filtered groups; group positions in every getter index into this list.
     */
    private ArrayList<DeviceExpandListGroup> mGroups;
    /**
     * Full group list kept from construction; Filter reads from it and never changes it.
     */
    private ArrayList<DeviceExpandListGroup> filteredData;
    Context context;
    ArrayList<DeviceTracking> sessionsList;
    ArrayList<DeviceTracking> chList;
    String mSelectedGroup;
    String mName;
    String mLastActivityDate;
    String mImeiNo;
    double Latitude;
    double Longitude;
    String mSpeed;
    float mRotation;
    boolean mIsHistory;
    String mDeviceID;
    String UserName;
    String ListenerName;
    String mPhoneNo;
    DeviceTracking mSessions;
    ArrayList<SessionCommands>m_Commands;
    final WebserviceCall webservice = new WebserviceCall();


    public DevCommandAdapter(Context paramContext,
                             ArrayList<DeviceExpandListGroup> groups) {
        context = paramContext;
        mGroups = new ArrayList<DeviceExpandListGroup>();
        // addAll copies references, so the group objects and their item lists are shared with the
        // caller and with filteredData.
        mGroups.addAll(groups);

        // unfiltered copy used to restore the list in Filter
        this.filteredData = new ArrayList<DeviceExpandListGroup>();
        this.filteredData.addAll(groups);

    }

    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    public void addItem(final DeviceTracking item, final DeviceExpandListGroup group) {

        // contains uses equals, which DeviceExpandListGroup as shown does not override, so a group
        // is found only when it is the same object.
        if (!mGroups.contains(group)) {
            mGroups.add(group);
        }
        int index = mGroups.indexOf(group);

        // The item list is changed in place and setItems stores the same list back; for a group
        // also held by filteredData the new item shows there too.
        ArrayList<DeviceTracking> ch = mGroups.get(index).getItems();
        ch.add(item);
        mGroups.get(index).setItems(ch);
    }

    public Object getChild(int groupPosition, int childPosititon) {
        chList = mGroups.get(groupPosition).getItems();

        try {
            // Side effect: fields of the chosen child are cached in adapter fields for other code
            // to read. An exception in this block is ignored and the child is still returned
            // below.
            mSelectedGroup = mGroups.get(groupPosition).getNo();
            mName = chList.get(childPosititon).getDeviceName();
            mLastActivityDate = chList.get(childPosititon).getLastActivityDate();
            mImeiNo=chList.get(childPosititon).getImeiNo();
            mDeviceID=chList.get(childPosititon).getDeviceID();
            UserName=chList.get(childPosititon).getUserName();
            ListenerName=chList.get(childPosititon).getListenerID();
        }catch (Exception e){

        }
        return chList.get(childPosititon);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        // Also refreshes chList, the same field getChild writes.
        chList = mGroups.get(groupPosition).getItems();
        return chList.size();
    }

    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    public int getGroupCount() {
        return mGroups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        DeviceExpandListGroup group = (DeviceExpandListGroup) getGroup(groupPosition);
        // Only a fresh row is inflated; a recycled row is reused as is, and the TextView lookup
        // below works on either.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.groupheader, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.lblListHeader);
        tv.setText(group.getName());
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView, final ViewGroup parent) {

        // getChild supplies the row's data and also refreshes the cached device fields.
        final DeviceTracking detailListItem = (DeviceTracking) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.command_cell, null);
        }

        // Failures while filling the three TextViews are printed, and the possibly half-filled row
        // is still returned.
        try {
            TextView tvCode = (TextView) convertView.findViewById(R.id.txtVehicleCode);
            tvCode.setText(detailListItem.getDeviceCode());

            TextView tvCarrier = (TextView) convertView.findViewById(R.id.txtCarrier);
            tvCarrier.setText(detailListItem.getDeviceName());

            TextView tvSessionDate = (TextView) convertView.findViewById(R.id.txtSessionDate);
            tvSessionDate.setText(detailListItem.getLastActivityDate());
        } catch (Exception ex) {
            System.out.print(ex.getMessage());
        }



        return convertView;
    }


    /**
     * Matching is a case-insensitive substring test on the device name, lowercasing with the
     * default locale. Example: the query "Car" becomes "car", and a device named "My Car 2"
     * lowercases to "my car 2" and is kept. Groups with no match are left out, and matched groups
     * are new objects carrying only the source name and the matching items.
     */
    public void Filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mGroups.clear();
        // An empty query restores every group from filteredData, the same objects as at
        // construction.
        if (charText.isEmpty()) {
            mGroups.addAll(filteredData);
        } else {
            for (DeviceExpandListGroup grp : filteredData) {
                ArrayList<DeviceTracking> sessionsList = grp.getItems();
                ArrayList<DeviceTracking> newList = new ArrayList<DeviceTracking>();
                for (DeviceTracking session : sessionsList) {
                    if (charText.length() != 0 && session.getDeviceName().toLowerCase().contains(charText)) {
                        newList.add(session);
                    }
                }
                if (newList.size() > 0) {
                    DeviceExpandListGroup nGroup = new DeviceExpandListGroup(grp.getName(), newList);
                    mGroups.add(nGroup);
                }
            }
        }
        // Tells the attached list to re-query counts and views now that mGroups was rebuilt.
        notifyDataSetChanged();
    }


}
