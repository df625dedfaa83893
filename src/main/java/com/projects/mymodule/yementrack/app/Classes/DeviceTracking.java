/*
 * Plain holder for one device's string fields, filled through setters and read by
 * DevCommandAdapter for display, caching and name filtering. No setter checks or converts its
 * input.
 */
package com.projects.mymodule.yementrack.app.Classes;

public class DeviceTracking {

     /**
      * IDs are Strings like every other field and are passed through as text.
      */
     private String DeviceID;
     /**
      * Filter lowercases this name and tests the query against it, making it the only field
      * searched.
      */
     private String DeviceName;
     private String UserName;
     private String ImeiNo;
     private String ListenerID;
     private String DeviceCategoryID;
     /**
      * Kept as text and shown unchanged in the session date cell; no date parsing happens here.
      */
     private String LastActivityDate;
     /**
      * Shown in the vehicle code cell of each command row.
      */
     private String DeviceCode;
     /**
      * MessageID and MessageType are only stored and returned by this class.
      */
     private String MessageID;
     private String MessageType;

   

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

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getImeiNo() {
        return ImeiNo;
    }

    public void setImeiNo(String imeiNo) {
        ImeiNo = imeiNo;
    }

    public String getListenerID() {
        return ListenerID;
    }

    public void setListenerID(String listenerID) {
        ListenerID = listenerID;
    }

    public String getDeviceCategoryID() {
        return DeviceCategoryID;
    }

    public void setDeviceCategoryID(String deviceCategoryID) {
        DeviceCategoryID = deviceCategoryID;
    }

    public String getLastActivityDate() {
        return LastActivityDate;
    }

    public void setLastActivityDate(String lastActivityDate) {
        LastActivityDate = lastActivityDate;
    }

    public String getDeviceCode() {
        return DeviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        DeviceCode = deviceCode;
    }

    public String getMessageID() {
        return MessageID;
    }

    public void setMessageID(String messageID) {
        MessageID = messageID;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

}
