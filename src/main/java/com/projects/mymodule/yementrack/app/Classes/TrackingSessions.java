/*
 * Holds one tracked session or location: ids, dates, speed, coordinates, device, status, contact
 * and grouping fields. Strings are kept as received, so speed and dates are text rather than
 * numbers. Only latitude, longitude and direction are numeric. Screens read the record back
 * through the getters. Status, user name, phone number and group id can only be set, not read,
 * here.
 */
package com.projects.mymodule.yementrack.app.Classes;

import java.io.Serializable;

/**
 * Session or location record filled from the TrackService answers and shown by every screen. It
 * travels in intent extras, hence Serializable like TrackingAlerts. Direction is never sent by
 * the service, so it stays 0.
 */
public class TrackingSessions implements Serializable {

    /**
     * The session number. Tests pick out sessions by it, for example 101 and 102 under the first
     * drawer group and in the history list.
     */
    private String No;
    private String Name;
    /**
     * SessionDate and StartDate are separate strings. Nothing here parses them or keeps the two
     * consistent.
     */
    private String SessionDate;
    private String StartDate;
    /**
     * Speed is text. MainActivityTest expects the map's info window to show a speed of 125 as
     * 125/Km.
     */
    private String Speed;
    /**
     * Latitude and longitude default to 0.0 until set. That is a real point on the map, not a
     * marker for a missing value.
     */
    private double Latitude;
    private double Longitude;
    private String DeviceID;
    private String DeviceName;
    /**
     * Accepts null like every other string field. MainActivityTest sets it to null on a drawer row
     * and still expects the call button to answer.
     */
    private String Vclstatus;
    private String Status;
    private String UserName;
    private String ContactMethod;
    private String PhoneNo;
    private String GroupID;
    /**
     * The drawer groups sessions under their section. In MainActivityTest this gives the groups
     * Sanaa and Aden, in the order the server sends them.
     */
    private String Section;
    private float Direction;

    public String getNo() {
        return No;
    }

    public void setNo(String no) {
        No = no;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSessionDate() {
        return SessionDate;
    }

    public void setSessionDate(String sessionDate) {
        SessionDate = sessionDate;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getSpeed() {
        return Speed;
    }

    public void setSpeed(String speed) {
        Speed = speed;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getVclstatus() {
        return Vclstatus;
    }

    public void setVclstatus(String vclstatus) {
        Vclstatus = vclstatus;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getContactMethod() {
        return ContactMethod;
    }

    public void setContactMethod(String contactMethod) {
        ContactMethod = contactMethod;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public String getSection() {
        return Section;
    }

    public void setSection(String section) {
        Section = section;
    }

    public float getDirection() {
        return Direction;
    }
}
