/*
 * Describes one group row, with a number, a name and a session count as text, which GroupsAdapter
 * shows. It also gives access to two static lists of TrackingSessions and Carriers that all
 * instances share. Calling setSessions, setAddSession, setAddCarrier or the Clear methods on any
 * instance changes the same class-wide lists, so each call is seen through every instance.
 */
package com.projects.mymodule.yementrack.app.Classes;

import java.util.ArrayList;

public class Groups {
    String No;
    String Name;
    /**
     * A String, so the adapter can pass it straight to setText.
     */
    private String SessionsCount;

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

    public String getSessionsCount() {
        return SessionsCount;
    }

    public void setSessionsCount(String sessionsCount) {
        SessionsCount = sessionsCount;
    }

    private TrackingSessions mSession;
    /**
     * Static: one list for the whole process, not one per group.
     */
    private static ArrayList<TrackingSessions> mSessions = new ArrayList<TrackingSessions>();
    private static ArrayList<Carriers> mCarriers = new ArrayList<Carriers>();
    private Carriers mCarreiers;
    private TrackingSessions AddSession;
    private Carriers AddCarrier;

    public static ArrayList<TrackingSessions> getSessions() {
        return mSessions;
    }

    /**
     * Replaces the shared static list, not a per-instance one.
     */
    public void setSessions(ArrayList<TrackingSessions> mSessions) {
        Groups.mSessions = mSessions;
    }

    public TrackingSessions getSession() {
        return mSession;
    }

    public void setSession(TrackingSessions mSession) {
        this.mSession = mSession;
    }

    public TrackingSessions getAddSession() {
        return AddSession;
    }

    public void ClearSessions() {
        // The null check covers setSessions having been given null; clearing is skipped for an
        // empty list.
        if (mSessions != null) {
            if (mSessions.size() > 0) {
                mSessions.clear();
            }
        }
    }

    public void setAddSession(TrackingSessions addSession) {
        this.AddSession=addSession;
        // Appends to the shared list, so each call adds one entry, duplicates included.
        mSessions.add(addSession);
    }

    public void setAddCarrier(Carriers addCarrier) {
        this.AddCarrier=addCarrier;
        mCarriers.add(addCarrier);
    }

    public void ClearCarriers() {
        if (mCarriers != null) {
            if (mCarriers.size() > 0) {
                mCarriers.clear();
            }
        }
    }

    public Carriers getmCarreiers() {
        return mCarreiers;
    }

    public void setmCarreiers(Carriers mCarreiers) {
        this.mCarreiers = mCarreiers;
    }

    public Carriers getAddCarrier() {
        return AddCarrier;
    }
}
