/*
 * Holds one alert's details, such as its number, user, subject, target entity, section, status,
 * severity, message and session ids, question, extra email addresses, location, type, creation
 * date, response and position. Every value, including the coordinates and dates, is a String set
 * and read through plain getter and setter pairs with no checks. The class implements
 * Serializable, so alerts can go through Java serialization as a whole.
 */
package com.projects.mymodule.yementrack.app.Classes;

import java.io.Serializable;

public class TrackingAlerts implements Serializable {

    /**
     * All fields start as null and stay null until their setter is called.
     */
    private String No;
    private String UserID;
    private String Subject;
    private String ToEntityID;
    private String Section;
    private String Status;
    private String Severity;
    private String MessgaeID;
    private String SessionID;
    private String Question;
    private String AdditionalEmailAddresses;
    private String LocationID;
    private String AlertType;
    private String CreatedDate;
    private String AlertResponse;
    /**
     * Latitude and longitude are kept as text, so any numeric use of them needs parsing first.
     */
    private String latitude;
    private String longitude;

    public String getNo() {
        return No;
    }

    /**
     * Setters store the given value as is, with no validation or trimming, and accept null.
     */
    public void setNo(String no) {
        No = no;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public String getToEntityID() {
        return ToEntityID;
    }

    public void setToEntityID(String toEntityID) {
        ToEntityID = toEntityID;
    }

    public String getSection() {
        return Section;
    }

    public void setSection(String section) {
        Section = section;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getSeverity() {
        return Severity;
    }

    public void setSeverity(String severity) {
        Severity = severity;
    }

    public String getMessgaeID() {
        return MessgaeID;
    }

    /**
     * Getter and setter use the field's spelling, MessgaeID, so callers must use that exact name.
     */
    public void setMessgaeID(String messgaeID) {
        MessgaeID = messgaeID;
    }

    public String getSessionID() {
        return SessionID;
    }

    public void setSessionID(String sessionID) {
        SessionID = sessionID;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public String getAdditionalEmailAddresses() {
        return AdditionalEmailAddresses;
    }

    public void setAdditionalEmailAddresses(String additionalEmailAddresses) {
        AdditionalEmailAddresses = additionalEmailAddresses;
    }

    public String getLocationID() {
        return LocationID;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public String getAlertType() {
        return AlertType;
    }

    public void setAlertType(String alertType) {
        AlertType = alertType;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getAlertResponse() {
        return AlertResponse;
    }

    public void setAlertResponse(String alertResponse) {
        AlertResponse = alertResponse;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

}
