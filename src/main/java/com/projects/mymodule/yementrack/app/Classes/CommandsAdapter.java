/*
 * Feeds an expandable list of tracking sessions grouped under headers. Each child row shows device
 * name, carrier name, session date, an ignition status icon and a call button. mGroups holds what
 * is shown and filteredData the full set, which Filter reads to rebuild mGroups by matching
 * session names. getChild also copies many fields of the chosen session into adapter fields; the
 * call button uses the row's own session instead.
 */
package com.projects.mymodule.yementrack.app.Classes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.projects.mymodule.yementrack.app.R;
import com.projects.mymodule.yementrack.app.UtilityClasses.Utility;
import com.projects.mymodule.yementrack.app.UtilityClasses.WebserviceCall;

import java.util.ArrayList;
import java.util.Locale;

public class CommandsAdapter extends BaseExpandableListAdapter {

    Context context;
    TrackingSessions mSessions;
    String SessionStatus;
    double Latitude;
    double Longitude;
    float mRotation;
    String mSelectedGroup;
    String mName;
    String mSessionDate;
    String mSessionID;
    String mPhoneNo;
    String mSpeed;
    boolean mIsHistory;
    String mDeviceID;
    /**
     * The groups currently shown; positions passed in by the list view index into this list.
     */
    private ArrayList<ExpandListGroup> mGroups;
    ArrayList<TrackingSessions> chList;
    ArrayList<TrackingSessions> sessionsList;
    /**
     * The full set of groups Filter works from; only the constructor and addItem add to it.
     */
    private ArrayList<ExpandListGroup> filteredData;
    ArrayList<SessionCommands> m_Commands;

    final WebserviceCall webservice = new WebserviceCall();

    /**
     * Both lists copy the given list but share its group objects.
     */
    public CommandsAdapter(Context context, ArrayList<ExpandListGroup> groups) {
        super();
        this.context = context;
        this.mGroups = new ArrayList<>();
        this.mGroups.addAll(groups);
        this.filteredData = new ArrayList<>();
        this.filteredData.addAll(groups);

    }

    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    /**
     * Appends item to group, adding the group at the end if missing; matching goes by the group's
     * equals. A new group goes into the full set too, so filtering keeps it; no notification is
     * sent.
     */
    public void addItem(final TrackingSessions item, ExpandListGroup group) {
        if (!mGroups.contains(group)) {
            mGroups.add(group);
            filteredData.add(group);
        }
        int index = mGroups.indexOf(group);
        ArrayList<TrackingSessions> ch = mGroups.get(index).getItems();
        ch.add(item);
        mGroups.get(index).setItems(ch);
    }

    /**
     * Copies the group's number and the session's position, direction, name, date, id, contact,
     * device, speed and status into fields. Any exception during that copying is ignored, yet the
     * final get still throws for an out-of-range child.
     */
    public Object getChild(int groupPosition, int childPosititon) {
        chList = mGroups.get(groupPosition).getItems();

        try {

            mSelectedGroup = mGroups.get(groupPosition).getNo();
            Latitude = chList.get(childPosititon).getLatitude();
            Longitude = chList.get(childPosititon).getLongitude();
            mName = chList.get(childPosititon).getName();
            mRotation = chList.get(childPosititon).getDirection();
            mSessionDate = chList.get(childPosititon).getSessionDate();
            mSessionID = chList.get(childPosititon).getNo();
            mPhoneNo = chList.get(childPosititon).getContactMethod();
            mDeviceID = chList.get(childPosititon).getDeviceID();
            mSpeed = chList.get(childPosititon).getSpeed();
            SessionStatus = chList.get(childPosititon).getVclstatus();
        } catch (Exception ex) {
        }

        return chList.get(childPosititon);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Expects each group's list to be non-null.
     */
    public int getChildrenCount(int groupPosition) {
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

    /**
     * Header rows reuse the recycled view and only reset the text to the group's name.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandListGroup group = (ExpandListGroup) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.groupheader, null);
        }
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        lblListHeader.setText(group.getName());
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        // Fetched before the try, so an invalid position throws out of this method.
        TrackingSessions detailListItem = (TrackingSessions) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.command_cell, null);
        }
        try {


            final TextView tvCode = (TextView) convertView.findViewById(R.id.txtVehicleCode);
            tvCode.setText(detailListItem.getDeviceName());

            final TextView tvCarrier = (TextView) convertView.findViewById(R.id.txtCarrier);
            tvCarrier.setText(detailListItem.getName());

            final TextView tvSessionDate = (TextView) convertView.findViewById(R.id.txtSessionDate);
            tvSessionDate.setText(detailListItem.getSessionDate());

            final ImageView imStatus = (ImageView) convertView.findViewById(R.id.imStatus);
            // Only a status equal to "IgnitionOn Alert", ignoring case, shows the active icon; any
            // other value, null too, shows the inactive one.
            if ("IgnitionOn Alert".equalsIgnoreCase(detailListItem.getVclstatus())) {
                imStatus.setImageResource(R.drawable.active_vehicle);
            } else
                imStatus.setImageResource(R.drawable.deactive_vehicle);

            // Keep this row's own number; mPhoneNo holds whichever child was fetched last
            final String phoneNo = detailListItem.getContactMethod();
            final Button btCall = (Button) convertView.findViewById(R.id.btCall);
            // A fresh listener is set on each bind and replaces the one from the row's earlier
            // use, so a recycled row dials its current session's number.
            btCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A non-empty number is opened as a tel: URI with ACTION_VIEW; an empty one
                    // shows the no_phone message instead.
                    if (!phoneNo.isEmpty()) {
                        Uri uri = Uri.parse("tel:" + phoneNo);
                        Intent activityChangeIntent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(activityChangeIntent);
                    } else {
                        Utility.ShowMessageBox(context, context.getString(R.string.no_phone));
                    }
                }
            });

        } catch (Exception ex) {
            // Binding errors are printed and the row is returned as far as it was filled.
            System.out.print(ex.getMessage());
        }
        return convertView;
    }


    /**
     * Lowercases the query with the default locale and rebuilds mGroups from filteredData. An
     * empty query restores every group; otherwise each group with a session whose name contains
     * the query becomes a new group with the same header name and only the matching sessions.
     * Example: "ab" keeps Abe and Gabby from a group of Abe, Gabby and Tom.
     */
    public void Filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        mGroups.clear();
        if (charText.isEmpty()) {
            mGroups.addAll(filteredData);
        } else {
            for (ExpandListGroup grp : filteredData) {
                ArrayList<TrackingSessions> sessionsList = grp.getItems();
                ArrayList<TrackingSessions> newList = new ArrayList<>();
                for (TrackingSessions session : sessionsList) {
                    if (session.getName().toLowerCase().contains(charText)) {
                        newList.add(session);
                    }
                }
                // Groups with no match are dropped, so no bare headers show.
                if (newList.size() > 0) {
                    ExpandListGroup nGroup = new ExpandListGroup(grp.getName(), newList);
                    mGroups.add(nGroup);
                }
            }
        }
        notifyDataSetChanged();
    }
}
