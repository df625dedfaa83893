/*
 * Holds one header's name, an optional number and the carriers listed under it; adapters read and
 * replace its list.
 */
package com.projects.mymodule.yementrack.app.Classes;

import java.util.ArrayList;

public class CarrierExpandListGroup {

	/*
	 * Expand List Header code
	 */
	private String Name;
	private Carriers Item;
	private ArrayList<Carriers> Items=new ArrayList<Carriers>();
	private String No;

	public CarrierExpandListGroup(){};
	
	/**
	 * The given list is kept as the group's list, not copied.
	 */
	public CarrierExpandListGroup(String Name, ArrayList<Carriers> Items) {
		this.Name = Name;
		this.Items = Items;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public ArrayList<Carriers> getItems() {
		return Items;
	}

	public void setItems(ArrayList<Carriers> Items) {
		this.Items = Items;
	}

	public Carriers getItem() {
		return Item;
	}

	/**
	 * Records item as the single Item and also appends it to Items.
	 */
	public void setItem(Carriers item) {
		this.Item = item;
		this.Items.add(item);
	}

	public String getNo() {
		return No;
	}

	public void setNo(String no) {
		No = no;
	}

}
