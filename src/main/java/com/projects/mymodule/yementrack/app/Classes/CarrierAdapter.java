/*
 * Feeds an expandable list of carriers grouped under headers, each child row showing one carrier's
 * name. Two group lists are held: mGroups is what the list shows, and filteredData is the full set
 * captured at construction, which Filter reads to rebuild mGroups from name matches. Separately,
 * setClicked records checked children per group in checkedPositions by choice mode, and
 * setChoiceMode wipes those records. getChild also stores the chosen group's number and the
 * carrier's name and id in fields.
 */
package com.projects.mymodule.yementrack.app.Classes;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.projects.mymodule.yementrack.app.R;
import com.projects.mymodule.yementrack.app.UtilityClasses.WebserviceCall;

import java.util.ArrayList;
import java.util.Locale;

public class CarrierAdapter extends BaseExpandableListAdapter {

    Context context;
    Carriers mcarriers;
    String carrierstatus;
    double Latitude;
    double Longitude;
    float mRotation;
    String mSelectedGroup;
    String mName;
    String mcarrierID;
    String mPhoneNo;
    boolean mIsHistory;
    String mDeviceID;
    private ArrayList<CarrierExpandListGroup> mGroups;
    ArrayList<Carriers> chList;
    ArrayList<Carriers> carriersList;
    private ArrayList<CarrierExpandListGroup> filteredData;

    final WebserviceCall webservice = new WebserviceCall();
    private String mLastcarrierOn;
    private String mLastcarrierOff;
    /**
     * Choice modes read by setClicked; MULTIPLE_MODAL is rejected with a RuntimeException by the
     * three-argument constructor, setChoiceMode and setClicked.
     */
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE_PER_GROUP = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;
    public static final int CHOICE_MODE_MULTIPLE_MODAL = 3;
    public static final int CHOICE_MODE_SINGLE_ABSOLUTE = 10001;
    public static boolean isSelectedrow = false;
    public static String DriverName = null;
    /**
     * Multiple selection is the mode whenever the two-argument constructor is used.
     */
    private int choiceMode = CHOICE_MODE_MULTIPLE;
    CheckBox checkbox;
    CheckedTextView textView;
    private LayoutInflater inflater;
    /**
     * Maps group position to a sparse map of child position to checked flag; a group with no entry
     * has nothing checked.
     */
    private SparseArray<SparseBooleanArray> checkedPositions;
    private boolean checked;


    /**
     * Each list gets its own copy of the given list, though the group objects are shared, so
     * rebuilding mGroups leaves the caller's list alone.
     */
    public CarrierAdapter(Context context, ArrayList<CarrierExpandListGroup> groups) {
        super();
        this.context = context;
        this.mGroups = new ArrayList<>();
        this.mGroups.addAll(groups);
        this.filteredData = new ArrayList<>();
        this.filteredData.addAll(groups);
        checkedPositions = new SparseArray<>();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Runs the two-argument constructor, then builds the lists again; the mode check runs before
     * the mode is stored.
     */
    public CarrierAdapter(Context context, ArrayList<CarrierExpandListGroup> groups,int choiceMode) {
        this(context, groups);
        this.context = context;
        this.mGroups = new ArrayList<>();
        this.mGroups.addAll(groups);
        this.filteredData = new ArrayList<>();
        this.filteredData.addAll(groups);
        checkedPositions = new SparseArray<>();

        if (choiceMode == CHOICE_MODE_MULTIPLE_MODAL)
            throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");

        this.choiceMode = choiceMode;
    }

    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    /**
     * Groups match by their equals; a missing group is appended to mGroups only, not to
     * filteredData, so a later Filter call leaves it out. No notification is sent.
     */
    public void addItem(final Carriers item,CarrierExpandListGroup group) {


        if (!mGroups.contains(group)) {
            mGroups.add(group);
        }
        int index = mGroups.indexOf(group);
        // getItems hands back the group's own list, so the add changes the group in place.
        ArrayList<Carriers> ch= mGroups.get(index).getItems();
        ch.add(item);
        mGroups.get(index).setItems(ch);
    }

    /**
     * Besides returning the carrier, records the group's number and the carrier's name and id in
     * fields, overwritten on every call, including those made by getChildView.
     */
    public Object getChild(int groupPosition, int childPosititon) {
        chList = mGroups.get(groupPosition).getItems();
        mSelectedGroup = mGroups.get(groupPosition).getNo();
        mName = chList.get(childPosititon).getName();
        mcarrierID = chList.get(childPosititon).getId();

        return chList.get(childPosititon);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * A group whose list is null counts as having no children.
     */
    public int getChildrenCount(int groupPosition) {
        chList = mGroups.get(groupPosition).getItems();
        return chList != null ? chList.size() : 0;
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

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CarrierExpandListGroup group = (CarrierExpandListGroup) getGroup(groupPosition);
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

        // getChild runs before the try below, so an invalid position throws out of this method.
        Carriers detailListItem = (Carriers) getChild(groupPosition, childPosition);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.carrier_row, parent, false);
        }

        try

        {

            final TextView tvCarrier = (TextView) convertView.findViewById(R.id.txtCustomCellCarrierName);
            tvCarrier.setText(detailListItem.getName());


        } catch (Exception ex) {
            System.out.print(ex.getMessage());
        }
        return convertView;
    }


    /**
     * Lowercases the query with the default locale and rebuilds mGroups from filteredData. An
     * empty query restores every group; otherwise each group with a carrier whose name contains
     * the query becomes a new group holding only the matching carriers, and groups with no match
     * are dropped. Example: "Al" becomes "al", and a group of Ali, Sam and Sally yields a new
     * group with Ali and Sally.
     */
    public void Filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        // mGroups is rebuilt from scratch each time; filteredData is not changed here.
        mGroups.clear();
        if (charText.isEmpty()) {
            mGroups.addAll(filteredData);
        } else {
            for (CarrierExpandListGroup grp : filteredData) {
                ArrayList<Carriers> carriersList = grp.getItems();
                ArrayList<Carriers> newList = new ArrayList<>();
                for (Carriers carrier : carriersList) {
                    if (carrier.getName().toLowerCase().contains(charText)) {
                        newList.add(carrier);
                    }
                }
                if (newList.size() > 0) {
                    // The new group gets only the name and the matching list, so its number is not
                    // set.
                    CarrierExpandListGroup nGroup = new CarrierExpandListGroup(grp.getName(), newList);
                    mGroups.add(nGroup);
                }
            }
        }
        notifyDataSetChanged();
    }

    public String getmLastcarrierOff() {
        return mLastcarrierOff;
    }

    public void setmLastcarrierOff(String mLastcarrierOff) {
        this.mLastcarrierOff = mLastcarrierOff;
    }

    public String getmLastcarrierOn() {
        return mLastcarrierOn;
    }

    public void setmLastcarrierOn(String mLastcarrierOn) {
        this.mLastcarrierOn = mLastcarrierOn;
    }

    /**
     * Updates checkedPositions for one child click, then refreshes the list; a mode value matching
     * no case changes nothing but still refreshes.
     */
    public void setClicked(int groupPosition, int childPosition) {

        switch (choiceMode) {
            case CHOICE_MODE_NONE:
                // With no choice mode, a click just forgets all checks.
                checkedPositions.clear();
                break;

            case CHOICE_MODE_SINGLE_PER_GROUP:
                SparseBooleanArray checkedChildPositionsSingle = checkedPositions.get(groupPosition);

                if (checkedChildPositionsSingle == null) {
                    checkedChildPositionsSingle = new SparseBooleanArray();

                    checkedChildPositionsSingle.put(childPosition, true);
                    checkedPositions.put(groupPosition, checkedChildPositionsSingle);
                } else {
                    boolean isChecked = checkedChildPositionsSingle.get(childPosition);
                    // Only an unchecked child takes over the group's single selection
                    if (isChecked == false) {
                        checkedChildPositionsSingle.clear();
                        checkedChildPositionsSingle.put(childPosition, true);
                    }
                }
                break;

            // Toggles the child: the group's first click creates its map with the child checked,
            // and later clicks flip it, true to false and back.
            case CHOICE_MODE_MULTIPLE:
                SparseBooleanArray checkedChildPositionsMultiple = checkedPositions.get(groupPosition);

                if (checkedChildPositionsMultiple == null) {
                    checkedChildPositionsMultiple = new SparseBooleanArray();

                    checkedChildPositionsMultiple.put(childPosition, true);
                    checkedPositions.put(groupPosition, checkedChildPositionsMultiple);
                } else {
                    boolean isChecked = checkedChildPositionsMultiple.get(childPosition);
                    checkedChildPositionsMultiple.put(childPosition, !isChecked);
                }
                break;

            // One check across all groups: everything is cleared and only this child is checked,
            // so a repeat click keeps it checked.
            case CHOICE_MODE_SINGLE_ABSOLUTE:
                checkedPositions.clear();
                SparseBooleanArray checkedChildPositionsSingleAbsolute = new SparseBooleanArray();

                checkedChildPositionsSingleAbsolute.put(childPosition, true);
                checkedPositions.put(groupPosition, checkedChildPositionsSingleAbsolute);
                break;


            case CHOICE_MODE_MULTIPLE_MODAL:
                throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");
        }

        notifyDataSetChanged();
    }


    public int getChoiceMode() {
        return choiceMode;
    }

    /**
     * The mode is stored before the MULTIPLE_MODAL check, and old checks are cleared only when no
     * exception is thrown.
     */
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;

        if (choiceMode == CHOICE_MODE_MULTIPLE_MODAL)
            throw new RuntimeException("The choice mode CHOICE_MODE_MULTIPLE_MODAL has not implemented yet");

        checkedPositions.clear();
    }
}
