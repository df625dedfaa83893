/*
 * Holds a carrier's name, id and code as plain string fields that are set and read with no checks.
 * HistoryTest reads the chosen carriers back out of the intent by their ids.
 */
package com.projects.mymodule.yementrack.app.Classes;

import java.io.Serializable;

/**
 * Carrier record from GetCarriers. Serializable, since the chosen carriers travel in the
 * "CarrierIDs" extra.
 */
public class Carriers implements Serializable {

    private String Name;
    private String Id;
    private String Code;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setCode(String code) {
        Code = code;
    }
}
