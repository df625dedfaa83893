/*
 * Shows a flat list of tracking sessions as history rows, each with the session date, device name,
 * name and speed. The adapter keeps the caller's list itself rather than a copy, so the count and
 * rows follow any change the caller makes to that list once the list view is told to refresh. Item
 * ids are the row positions.
 */
package com.projects.mymodule.yementrack.app.Classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.projects.mymodule.yementrack.app.R;

import java.util.ArrayList;

public class TrackingSessionsAdapter extends BaseAdapter {

    Context context;

    ArrayList<TrackingSessions> clientsList ;

    public TrackingSessionsAdapter(Context context, ArrayList<TrackingSessions> clientList) {
        this.context = context;
        // Only the reference is stored, so a null list leads getCount to throw.
        this.clientsList = clientList;
    }

    @Override
    public int getCount() {

        return clientsList.size();
    }

    @Override
    public Object getItem(int position) {

        return clientsList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * A recycled row is reused; otherwise the history layout is inflated without a parent. Every
     * text is set again on each bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        // convertView is view of the row
        TrackingSessions detailListItems = clientsList.get(position);
        if (convertView == null) {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.history_cell, null);
        }

        // setting the item details
        try {

            TextView tvCreatedDate = (TextView) convertView.findViewById(R.id.txtHistoryDate);
            tvCreatedDate.setText(detailListItems.getSessionDate());

            TextView tvCode = (TextView) convertView.findViewById(R.id.txtHistoryCode);
            tvCode.setText(detailListItems.getDeviceName());

            TextView tvName = (TextView) convertView.findViewById(R.id.txtHistoryName);
            tvName.setText(detailListItems.getName());

            TextView tvMaxSpeed = (TextView) convertView.findViewById(R.id.txtHistorySpeed);
            // The unit text is appended to the raw speed string, so a speed of "80" is shown as
            // "80 /Km".
            tvMaxSpeed.setText(detailListItems.getSpeed() + " /Km");

            Button btMap= (Button) convertView.findViewById(R.id.btHistoryOnMap);

            // A new click listener is set on each bind; its onClick body is empty.
            btMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
        catch(Exception ex) {
            // A failure while binding is only printed, and the row is still returned.
            System.out.print(ex.getMessage());
        }
        return convertView;
    }

}
