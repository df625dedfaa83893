/*
 * Shows a list of SessionCommands in a Spinner. ArrayAdapter inflates and recycles each row from
 * the given layout, and the text it bound is then replaced with the command's alias.
 */
package com.projects.mymodule.yementrack.app.Classes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter of the commands tab: each row, closed or dropped down, shows the command's
 * alias. The given resource must be a layout whose root is a TextView.
 */
public class SpinCommandAdapter extends ArrayAdapter<SessionCommands> {

    public SpinCommandAdapter(Context context, int resource, ArrayList<SessionCommands> commands) {
        super(context, resource, commands);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // By now ArrayAdapter has bound the item's toString() to the view. That text is
        // overwritten next, so the alias is what appears in the closed spinner.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getAlias());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The dropped-down rows go through the same two steps, so the open list shows the same
        // aliases as the closed spinner.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getAlias());
        return view;
    }
}
