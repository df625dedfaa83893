/*
 * Holds one user's data: number, name, authorization text, section, the user's list of groups, a
 * command permission text, a logged-in flag and a session string. Values are set and read through
 * getter and setter pairs with no checks.
 */
package com.projects.mymodule.yementrack.app.Classes;

import java.util.ArrayList;

public class Users {

    /**
     * No, Name, Authorized and Section are package-private, so code in the same package can read
     * or change them without the accessors.
     */
    String No;
    String Name;
    String Authorized;
    String Section;
    /**
     * The groups list is stored and returned by reference, so changes made through either side
     * show in both.
     */
    private ArrayList<Groups> userGorups;
    private String canShowCommand;
    /**
     * A boxed Boolean, so it is null until setIsLoggedIn is called and unboxing it before then
     * throws.
     */
    private Boolean isLoggedIn;
    private String userSession;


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

    public String getAuthorized() {
        return Authorized;
    }

    public void setAuthorized(String name) {
        Authorized = name;
    }

    public String getSection() {
        return Section;
    }

    public void setSection(String section) {
        Section = section;
    }

    public ArrayList<Groups> getUserGorups() {
        return userGorups;
    }

    public void setUserGorups(ArrayList<Groups> userGorups) {
        this.userGorups = userGorups;
    }

    public String getCanShowCommand() {
        return canShowCommand;
    }

    public void setCanShowCommand(String canShowCommand) {
        this.canShowCommand = canShowCommand;
    }

    public Boolean getIsLoggedIn() {
        return isLoggedIn;
    }

    public void setIsLoggedIn(Boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    public String getUserSession() {
        return userSession;
    }

    public void setUserSession(String userSession) {
        this.userSession = userSession;
    }
}
