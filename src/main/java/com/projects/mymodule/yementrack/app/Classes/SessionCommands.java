/*
 * Holds one device command as plain strings: alias, message, type, listener name, device and
 * message ids, severity and sender id. Each is null until set, and no setter checks its value.
 */
package com.projects.mymodule.yementrack.app.Classes;

/**
 * A device command: read from GetCommands, and sent back through SendCommand.
 */
public class SessionCommands {

    /**
     * CommandsTest expects a sent command to carry the keys Deviceid, Message, MessageType and
     * FromID, spelled the same way as these fields.
     */
    private String Alias;
    private String Message;
    private String MessageType;
    private String ListenerName;
    private String Deviceid;
    private String Messageid;
    private String Severity;
    private String FromID;

    /**
     * The alias is the only text SpinCommandAdapter puts in a spinner row, both closed and dropped
     * down.
     */
    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    public String getListenerName() {
        return ListenerName;
    }

    public void setListenerName(String listenerName) {
        ListenerName = listenerName;
    }

    public String getDeviceid() {
        return Deviceid;
    }

    public void setDeviceid(String deviceid) {
        Deviceid = deviceid;
    }

    public String getMessageid() {
        return Messageid;
    }

    public void setMessageid(String messageid) {
        Messageid = messageid;
    }

    public void setSeverity(String severity) {
        Severity = severity;
    }

    public void setFromID(String fromID) {
        FromID = fromID;
    }
}
