/*
 * Holds two strings, a session id and a session date. Each is set through its own setter, with no
 * parsing or checks.
 */
package com.projects.mymodule.yementrack.app.Classes;

/**
 * A session shown on the map: its number and the date its points start from.
 */
public class SesstionsOnMap {

    private String SessionID;
    private String SessionDate;

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public void setSessionDate(String sessionDate) {
        SessionDate = sessionDate;
    }
}
