/*
 * Holds login, account, map-display and session-selection values in static fields, so any part of
 * the app can set them once and read them later through paired static getters and setters; it also
 * offers a helper that shows a short centred toast. Because every value is static, one copy is
 * shared by the whole process and lasts until it is overwritten or the process ends. No setter
 * checks or converts its argument. Reads made before the matching setter return the field's
 * default: null for object fields, false for booleans, 0 for the int count and 0 for the login
 * flag.
 */
package com.projects.mymodule.yementrack.app.UtilityClasses;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.projects.mymodule.yementrack.app.Classes.Groups;
import com.projects.mymodule.yementrack.app.Classes.SesstionsOnMap;
import com.projects.mymodule.yementrack.app.Classes.TrackingSessions;

import java.util.ArrayList;

public class Utility {

	/**
	 * Sizes optionArray, so each Utility instance gets a 10-slot array whose entries stay null
	 * until assigned.
	 */
	static final int numberOptions = 10;
	private static boolean UserType;
	private static String UserName;
	/**
	 * Unlike the other fields this one is package-private, so classes in this package can read or
	 * write it directly as well as through getUserNo and setUserNo.
	 */
	static String UserNo;
	private static String PhoneNo;
	private static String GroupName;
	private static String serverAddress;
	private static String userPassword;
	private static String SessionID;
	private static String UserSession;
	private static String DeviceID;
	/**
	 * lat and lon are per-instance rather than static, so they are not shared the way the static
	 * values are; each new Utility starts them at 0.0.
	 */
	private double lat, lon;
	private static String AccountID;
	private static int mpointCounts;
	private static String locationrecordtype;
	private static String startIcon;
	/**
	 * Boxed Long values start as null, so getVehicleRefresh, getZoomlevel and getMzoomlevel return
	 * null until set, and unboxing that result into a long throws NullPointerException.
	 */
	private static Long vehicleRefresh ;
	private static Long zoomlevel ;
	private static Long mzoomlevel ;
	private static boolean CanShowCommand;
	private static ArrayList<Groups> mGroupList;
	private static String sessionIcon;
	private static String stopsessionIcon;
	private static String moveIcon;
	private static String SessionDisplayMode;
	private static ArrayList<TrackingSessions> tempSelectedSessions;
	private static ArrayList<TrackingSessions> tmpSelectedSessions;
	/**
	 * This is the only field given an explicit start value, so getIsLogined returns 0 rather than
	 * null before any setIsLogined call.
	 */
	private static Integer isLogined=0;
	private static ArrayList<SesstionsOnMap> sesstionsOnMap;
	String[] optionArray = new String[numberOptions];
	private static String UserID;

	public static String getUserNo() {
		return UserNo;
	}
	public static void setUserNo(String no) {
		UserNo = no;
	}

	/**
	 * Builds a short-duration toast and re-centres it both vertically and horizontally with zero
	 * offsets before showing it; cont supplies the context that Toast.makeText needs.
	 */
	public static void  ShowMessageBox(Context cont,String msg){
		Toast toast = Toast.makeText(cont, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL,0,0);
		toast.show();
	}
	
	public static String getUserName() {
		return UserName;
	}

	public static void setUserName(String userName) {
		UserName = userName;
	}

	public static String getGroupName() {
		return GroupName;
	}

	public static void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public static String getSessionID() {
		return SessionID;
	}

	public static void setSessionID(String sessionID) {
		SessionID = sessionID;
	}

	public static String getPhoneNo() {
		return PhoneNo;
	}

	public static void setPhoneNo(String phoneNo) {
		PhoneNo = phoneNo;
	}

	public static boolean getUserType() {
		return UserType;
	}

	public static void setUserType(boolean userType) {
		UserType = userType;
	}

	public static ArrayList<Groups> getmGroupList() {
		return mGroupList;
	}

	/**
	 * Stores the caller's list reference itself rather than a copy, so later changes made through
	 * either reference are seen by every reader of getmGroupList.
	 */
	public static void setmGroupList(ArrayList<Groups> mGroupList) {
		Utility.mGroupList = mGroupList;
	}

	public static boolean getCanShowCommand() {
		return CanShowCommand;
	}

	public static void setCanShowCommand(boolean canShowCommand) {
		CanShowCommand = canShowCommand;
	}

	public static String getSessionDisplayMode() {
		return SessionDisplayMode;
	}

	public static void setSessionDisplayMode(String sessionDisplayMode) {
		SessionDisplayMode = sessionDisplayMode;
	}

	public static String getAccountID() {
		return AccountID;
	}

	public static void setAccountID(String accountID) {
		AccountID = accountID;
	}

	/**
	 * Returns 0 until setPointCounts is called, since the int field starts at zero.
	 */
	public static int getPointCounts() {
		return mpointCounts;
	}

	public static void setPointCounts(int pointCounts) {
		mpointCounts = pointCounts;
	}

	public static String getLocationrecordtype() {
		return locationrecordtype;
	}

	public static void setLocationrecordtype(String locationrecordtype) {
		Utility.locationrecordtype = locationrecordtype;
	}

	public static Long getVehicleRefresh() {
		return vehicleRefresh;
	}
	public static void setVehicleRefresh(Long vehicleRefresh) {
		Utility.vehicleRefresh = vehicleRefresh;
	}

	public static String getSessionIcon() {
		return sessionIcon;
	}

	public static void setSessionIcon(String sessionIcon) {
		Utility.sessionIcon = sessionIcon;
	}

	public static String getMoveIcon() {
		return moveIcon;
	}

	public static void setMoveIcon(String moveIcon) {
		Utility.moveIcon = moveIcon;
	}

	public static String getServerAddress() {
		return serverAddress;
	}

	public static void setServerAddress(String serverAddress) {
		Utility.serverAddress = serverAddress;
	}

	public static String getUserPassword() {
		return userPassword;
	}

	public static void setUserPassword(String userPassword) {
		Utility.userPassword = userPassword;
	}

	public static String getStopsessionIcon() {
		return stopsessionIcon;
	}

	public static void setStopsessionIcon(String stopsessionIcon) {
		Utility.stopsessionIcon = stopsessionIcon;
	}

	public static Long getZoomlevel() {
		return zoomlevel;
	}

	public static void setZoomlevel(Long zoomlevel) {
		Utility.zoomlevel = zoomlevel;
	}

	public static Long getMzoomlevel() {
		return mzoomlevel;
	}

	public static void setMzoomlevel(Long mzoomlevel) {
		Utility.mzoomlevel = mzoomlevel;
	}

	public static String getDeviceID() {
		return DeviceID;
	}

	public static void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public static String getStartIcon() {
		return startIcon;
	}

	public static void setStartIcon(String startIcon) {
		Utility.startIcon = startIcon;
	}

	public static ArrayList<TrackingSessions> getTempSelectedSessions() {
		return tempSelectedSessions;
	}

	/**
	 * tempSelectedSessions and tmpSelectedSessions are separate fields; setting one leaves the
	 * other unchanged.
	 */
	public static void setTempSelectedSessions(ArrayList<TrackingSessions> tSelectedSessions) {
		tempSelectedSessions = tSelectedSessions;
	}

	public static ArrayList<TrackingSessions> getTmpSelectedSessions() {
		return tmpSelectedSessions;
	}

	public static void setTmpSelectedSessions(ArrayList<TrackingSessions> tmpSelectedSessions) {
		Utility.tmpSelectedSessions = tmpSelectedSessions;
	}

	public static Integer getIsLogined() {
		return isLogined;
	}

	public static void setIsLogined(Integer isLogined) {
		Utility.isLogined = isLogined;
	}

	public static String getUserSession() {
		return UserSession;
	}

	public static void setUserSession(String userSession) {
		UserSession = userSession;
	}

	public static ArrayList<SesstionsOnMap> getSesstionsOnMap() {
		return sesstionsOnMap;
	}

	/**
	 * Keeps the same list object passed in, shared by all later getSesstionsOnMap callers.
	 */
	public static void setSesstionsOnMap(ArrayList<SesstionsOnMap> sesstionsOnMap) {
		Utility.sesstionsOnMap = sesstionsOnMap;
	}

	public static String getUserID() {
		return UserID;
	}
	public static void setUserID(String userID) {
		UserID = userID;
	}
}
