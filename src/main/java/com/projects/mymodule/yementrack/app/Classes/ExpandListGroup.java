/*
 * Same shape as DeviceExpandListGroup but for TrackingSessions: a named, optionally numbered group
 * whose item list starts empty.
 */
package com.projects.mymodule.yementrack.app.Classes;

import java.util.ArrayList;

public class ExpandListGroup {
    private String Name;
    private String No;
    private ArrayList<TrackingSessions> Items = new ArrayList<TrackingSessions>();
    private TrackingSessions Item;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public ExpandListGroup(){

    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public ExpandListGroup(final String mName,final ArrayList<TrackingSessions> mItems){
        this.Name=mName;
        this.Items=mItems;
    }

    public ArrayList<TrackingSessions> getItems() {
        return Items;
    }

    public void setItems(ArrayList<TrackingSessions> Items) {
        this.Items = Items;
    }

    public TrackingSessions getItem() {
        return Item;
    }

    /**
     * Records the item and also appends it to Items, so repeated calls accumulate entries.
     */
    public void setItem(TrackingSessions Item) {
        this.Item=Item;
        Items.add(Item);
    }

    public String getNo() {
        return No;
    }

    public void setNo(String No) {
        this.No = No;
    }
}
