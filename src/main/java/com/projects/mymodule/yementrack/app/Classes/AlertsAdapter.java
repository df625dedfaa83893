/*
 * Binds a list of TrackingAlerts to list view rows, one row per alert, in list order. The list
 * passed in is stored as given, so changes to it appear once the view refreshes. getView reuses a
 * recycled row when one is offered, otherwise inflates alert_cell, then fills its five text fields
 * from the alert at that position.
 */
package com.projects.mymodule.yementrack.app.Classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.projects.mymodule.yementrack.app.R;

import java.util.ArrayList;

public class AlertsAdapter extends BaseAdapter {


    Context context;
    ArrayList<TrackingAlerts> clientsList;

    public AlertsAdapter(Context context, ArrayList<TrackingAlerts> clientsList) {

        this.context = context;
        this.clientsList = clientsList;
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
        // Ids are the row positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        TrackingAlerts detailListItems = clientsList.get(position);

        // Inflating only when no recycled row is given keeps scrolling cheap; a recycled row keeps
        // its views and only gets new text.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.alert_cell, null);
        }
        // A failure while binding, such as a view missing from the layout, is printed and the row
        // is still returned.
        try {

            TextView tvCreatedDate = (TextView) convertView.findViewById(R.id.txtAlertCreatedDate);
            tvCreatedDate.setText(detailListItems.getCreatedDate());

            TextView tvQuestion = (TextView) convertView.findViewById(R.id.txtQuestion);
            tvQuestion.setText(detailListItems.getQuestion());

            // The view with id txtSeverity receives the alert's subject.
            TextView tvSubject = (TextView) convertView.findViewById(R.id.txtSeverity);
            tvSubject.setText(detailListItems.getSubject());

            TextView tvResponse = (TextView) convertView.findViewById(R.id.txtResponse);
            tvResponse.setText(detailListItems.getAlertResponse());

            TextView tvAdditionalData = (TextView) convertView.findViewById(R.id.txtAdditionalData);
            tvAdditionalData.setText(detailListItems.getAdditionalEmailAddresses());


        } catch (Exception ex) {
            System.out.print(ex.getMessage());
        }
        return convertView;
    }
}
