/*
 * Binds a list of Groups to list_group rows, showing each group's name and session count. The list
 * passed in is held, not copied, so changes to it show after notifyDataSetChanged. Row ids are
 * just positions.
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

public class GroupsAdapter extends BaseAdapter {

    Context context;
    ArrayList<Groups> groupList;
    public GroupsAdapter(Context paramContext, ArrayList<Groups> list) {
        this.context = paramContext;
        groupList=list;
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Groups detailListItems = groupList.get(position);
        // A recycled row already holds the layout, so only a null convertView is inflated.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(
                    R.layout.list_group, null);
        }

        // Errors while finding or filling the labels are printed, and the row is returned anyway.
        try {

            TextView tvGroupname=(TextView) convertView.findViewById(R.id.lblGroupName);
            tvGroupname.setText(detailListItems.getName());

            TextView tvCount=(TextView) convertView.findViewById(R.id.lblSessionsCount);
            // getSessionsCount returns a String, so setText shows it as text; a null count leaves
            // the label empty.
            tvCount.setText(detailListItems.getSessionsCount());

        } catch (Exception ex) {
            System.out.print(ex.getMessage());
        }

        return convertView;
    }

}
