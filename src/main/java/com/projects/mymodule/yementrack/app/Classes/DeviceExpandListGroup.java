/*
 * Holds one named group of DeviceTracking items for DevCommandAdapter, plus an optional number
 * that the adapter reads as the selected group.
 */
package com.projects.mymodule.yementrack.app.Classes;

import java.util.ArrayList;

public class DeviceExpandListGroup {
    private String Name;
    private String No;
    private ArrayList<DeviceTracking> Items = new ArrayList<DeviceTracking>();
    private DeviceTracking Item;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public DeviceExpandListGroup(){

    }

    /**
     * Keeps the passed list itself rather than a copy, so later changes to it show in the group.
     */
    public DeviceExpandListGroup(final String mName,final ArrayList<DeviceTracking> mItems){
        this.Name=mName;
        this.Items=mItems;
    }

    public ArrayList<DeviceTracking> getItems() {
        return Items;
    }

    public void setItems(ArrayList<DeviceTracking> Items) {
        this.Items = Items;
    }


    public DeviceTracking getItem() {
        return Item;
    }

    /**
     * Records the item and also appends it to Items, so each call grows the list by one.
     */
    public void setItem(DeviceTracking Item) {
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
