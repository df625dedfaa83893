/*
 * Collects the login id, device id and model, owner name, device name and an integer operation
 * type before a report is sent. Strings start as null and the type as 0, and every setter accepts
 * any value without checks.
 */
package com.projects.mymodule.yementrack.app.Classes;

/**
 * What the device reports to DeviceData on login or exit.
 */
public class LoginData {

    private String LoginID;
    private String DeviceID;
    private String DeviceModel;
    private String OwnerName;
    private String DevideName;
    /**
     * Sent under the key OperationType. MainActivityTest expects the report sent after the user
     * confirms exit with back to carry 0 here.
     */
    private int OperationType;

    public void setLoginID(String loginID) {
        LoginID = loginID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public String getDevideName() {
        return DevideName;
    }

    public void setDevideName(String devideName) {
        DevideName = devideName;
    }

    public int getOperationType() {
        return OperationType;
    }

    public void setOperationType(int operationType) {
        OperationType = operationType;
    }
}
