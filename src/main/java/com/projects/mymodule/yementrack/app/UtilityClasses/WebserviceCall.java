/*
 * Wraps a remote tracking web service under the path /TrackService.svc for the rest of the app.
 * Most methods issue a blocking HTTP GET whose path segments come from their arguments, read the
 * whole body, parse it as JSON and copy fields into model objects. On any exception they return an
 * empty list, an empty string or null instead of throwing. SendCommands and SendUserData instead
 * POST a JSON body through the Apache HTTP client. Host state lives in a static field set by the
 * constructors, and UserLogin fills Utility's session values that the POST methods later read, so
 * a login should come first.
 */
package com.projects.mymodule.yementrack.app.UtilityClasses;

import android.content.Context;
import android.net.Uri;

import com.projects.mymodule.yementrack.app.Classes.Carriers;
import com.projects.mymodule.yementrack.app.Classes.DeviceTracking;
import com.projects.mymodule.yementrack.app.Classes.Groups;
import com.projects.mymodule.yementrack.app.Classes.LoginData;
import com.projects.mymodule.yementrack.app.Classes.SessionCommands;
import com.projects.mymodule.yementrack.app.Classes.TrackingAlerts;
import com.projects.mymodule.yementrack.app.Classes.TrackingSessions;
import com.projects.mymodule.yementrack.app.Classes.Users;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class WebserviceCall {

	private static String  m_ServerIP;

	/**
	 * No constructor assigns this. It must be set from outside before UserLogin, whose catch block
	 * is the only code here that reads it.
	 */
	public static Context m_context;

	/**
	 * Takes the host directly, bypassing Utility's stored address.
	 */
	public WebserviceCall(String ipaddress) {
		m_ServerIP = ipaddress;
	}
	/**
	 * Reads Utility's address once, at construction time. A later change in Utility does not reach
	 * m_ServerIP until another instance is built.
	 */
	public WebserviceCall() {
		m_ServerIP = Utility.getServerAddress();
	}
	
	/*--------------------------------------------User Login-----------------------------------------------------------*/
	
	public Users   UserLogin(String name, String password)
	{
		// Stays null when the request or parse fails before the object is created, or when the
		// server answers with an empty JSON object.
		Users m_User=null;
		try {
			// Name and password are placed in the path without encoding, so callers must pass
			// values that contain no '/', '?' or '#'. Any of these would split or cut the path.
			URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/UsersLogin/" + name+ "/" +password);
			HttpURLConnection jc = (HttpURLConnection)jsonurl.openConnection();
			StringBuilder sb = new StringBuilder();
			String line = null;
			String stjson = null;
			jc.setRequestMethod("GET");
			jc.connect();
			// The status is not checked here. HttpURLConnection.getInputStream throws IOException
			// for a status of 400 or more, and that sends control to the catch block, so the
			// method returns null.
			jc.getResponseCode();
			InputStream is = jc.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
			// Each pass rebuilds stjson as the whole buffer minus its final newline. For body
			// lines "{" and "}", stjson is "{" after the first pass and "{\n}" after the second.
			// An empty body leaves stjson null, so the JSONObject constructor throws and the
			// default result is returned.
			while((line=reader.readLine())!=null)
			{
				sb.append(line+"\n");
				stjson = sb.toString();
	            stjson = stjson.substring(0, stjson.length() - 1);
			}
			
			JSONObject jsonResponse=new JSONObject(stjson);
	         
			ArrayList<Groups> mGroups = new ArrayList<Groups>(); 
					       
			  	// An empty object "{}" means the server returned no user, and the method returns
			  	// null.
			  	if(jsonResponse.length()!=0)
			    {
			    
			       m_User = new Users();
			       // Every getString/getBoolean/getInt throws JSONException for a missing key.
			       // Fields written before such a key stay set on m_User and in Utility, and the
			       // partly filled m_User is still returned.
			       m_User.setName(jsonResponse.getString("Name"));
			       m_User.setIsLoggedIn(jsonResponse.getBoolean("UserLoggedIn"));
			       // These Utility values are read later by SendCommands (user ID) and
			       // SendUserData (user number and session), so those calls depend on a successful
			       // login having run.
			       Utility.setUserSession(jsonResponse.getString("UserSessionID"));
			       Utility.setUserID(jsonResponse.getString("UserId"));
			       Utility.setUserNo(jsonResponse.getString("ID"));
			       Utility.setUserName(jsonResponse.getString("AccountID"));
			       Utility.setCanShowCommand(jsonResponse.getBoolean("CanShowcommand"));
			       Utility.setUserType(jsonResponse.getBoolean("isAdminUser"));
			       Utility.setSessionDisplayMode(jsonResponse.getString("SessionDisplayMode"));
			       Utility.setPointCounts(jsonResponse.getInt("LastLocationPoints"));
			       // GroupsList must be present, or getJSONArray throws. An empty array yields an
			       // empty group list, which is still stored.
			       JSONArray mSections = jsonResponse.getJSONArray("GroupsList");
			       mGroups.clear();
			       for (int j = 0; j < mSections.length(); j++) 
			       {
			         JSONObject jGroupObject = (JSONObject) mSections.get(j);
			         Groups m_GroupItem = new Groups();
			         m_GroupItem.setNo(jGroupObject.getString("ID"));
			         m_GroupItem.setName(jGroupObject.getString("Name"));
			         mGroups.add(m_GroupItem);
			              
			       }
			       // Runs only after every group parsed. If any key above was missing, Utility
			       // keeps its previous group list.
			       Utility.setmGroupList(null);
			       m_User.setUserGorups(null);
			       m_User.setUserGorups(mGroups);
			       Utility.setmGroupList(mGroups);
			        
			    }
			  	
			} catch (Exception e) {

			// The stack trace is printed only when NetworkUtil.isNetworkAvailable reports true for
			// m_context. Either way the failure is swallowed.
			if (NetworkUtil.isNetworkAvailable(m_context)) {
             e.printStackTrace();
         }
		}
		return m_User;
	}
	 
	/*--------------------------------------------End User Login-----------------------------------------------------------*/
	
	/*--------------------------------------------Map Results For Tracking-----------------------------------------------------------*/
	

	public String GetGroupID(String clientname,String groupname)
	{   
		// An empty string is returned when the request fails or the response object is empty.
		String groupID = new String();
		
		try {
		
			// Unlike the other requests, both segments are passed through Uri.encode. A space or
			// '/' inside a name is percent-encoded, so each name stays a single path segment.
			URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/ReturnGroupID/" + Uri.encode(clientname)+ "/" +Uri.encode(groupname));
			HttpURLConnection jc = (HttpURLConnection)jsonurl.openConnection();
			StringBuilder sb = new StringBuilder();
			String line = null;
			String stjson = null;
			
			jc.setRequestMethod("GET");
			jc.connect();
			jc.getResponseCode();
			InputStream is = jc.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
			while((line=reader.readLine())!=null)
			{
				sb.append(line+"\n");
				stjson = sb.toString();
	            stjson = stjson.substring(0, stjson.length() - 1);
			}
			
			JSONObject jsonResponse=new JSONObject(stjson);
			
			    if(jsonResponse.length()!=0)
			    {
			     
			      // The ID is read from the response's "Name" key.
			      groupID = jsonResponse.getString("Name");
			        
			    }
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return groupID;
	}
	
	  /**
	   * Fetches carriers for an ID and client flag, one Carriers per array element, in server
	   * order.
	   */
	  public ArrayList<Carriers> GetCarriers(String id,Boolean clientType)
	  {
		  
		  ArrayList<Carriers> listItems = new ArrayList<Carriers>();
	      
	      try {
	    	  
	    	  // The Boolean is concatenated as text, giving "true" or "false", or "null" when the
	    	  // caller passes null.
	    	  URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GetCarriers/" + id+"/"+clientType);
	          HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
	          StringBuilder sb = new StringBuilder();
	          String line = null;
	          String stjson = null;
	          
	          jcc.setRequestMethod("GET");
	          jcc.connect();
	         
	          jcc.getResponseCode();
	          InputStream is = jcc.getInputStream();
	          BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	          while((line=reader.readLine())!=null)
	          {
	              sb.append(line+"\n");
	              stjson = sb.toString();
	              stjson = stjson.substring(0, stjson.length() - 1);
	          }
	          
	          // The body must be a JSON array. An object or an empty body throws, and the empty
	          // list is returned.
	          JSONArray jsonResponse=new JSONArray(stjson);
	          Carriers m_Carrier=null;
	         
	          listItems.clear();
	          if(jsonResponse.length()!=0)
	          {
	              for (int i = 0; i < jsonResponse.length(); i++) 
	              {
	                  JSONObject jObject = (JSONObject) jsonResponse.get(i);
	                  m_Carrier = new Carriers();
	                  // A missing CarrierName, CarrierID or CarrierCode aborts the loop. Carriers
	                  // added before that element are kept in the returned list.
	                  m_Carrier.setName(jObject.getString("CarrierName"));
	                  m_Carrier.setId(jObject.getString("CarrierID"));
	                  m_Carrier.setCode(jObject.getString("CarrierCode"));
	                  listItems.add(m_Carrier);
	              }
	          }
	          
		  } catch (Exception ex) {
	          ex.printStackTrace();
	      }
	      return listItems;
	  }
	
	  public ArrayList<SessionCommands>GetSessionCommands(String clientname, String deviceID)
	  {
	     
		  // Returns the command templates for a device, or an empty list on any failure.
		  ArrayList<SessionCommands> listItems = new ArrayList<SessionCommands>();
	      
	      try {
	    	
	           // The device ID is the only path segment after GetCommands.
	           URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GetCommands/" + deviceID);
	          HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
	          StringBuilder sb = new StringBuilder();
	          String line = null;
	          String stjson = null;
	          
	          jcc.setRequestMethod("GET");
	          jcc.connect();
	          jcc.getResponseCode();
	          InputStream is = jcc.getInputStream();
	          BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	          while((line=reader.readLine())!=null)
	          {
	              sb.append(line+"\n");
	              stjson = sb.toString();
	              stjson = stjson.substring(0, stjson.length() - 1);
	          }
	          
	          JSONArray jsonResponse=new JSONArray(stjson);
	          SessionCommands m_Command=null;
	         
	          listItems.clear();
	          if(jsonResponse.length()!=0)
	          {
	              for (int i = 0; i < jsonResponse.length(); i++) 
	              {
	                  JSONObject jObject = (JSONObject) jsonResponse.get(i);
	                  m_Command = new SessionCommands();
	                  // Each command keeps Alias, Message, MessageType and ListenerName.
	                  // SendCommands later posts the same four keys back, plus device and message
	                  // IDs.
	                  m_Command.setAlias(jObject.getString("Alias"));
	                  m_Command.setMessage(jObject.getString("Message"));
	                  m_Command.setMessageType(jObject.getString("MessageType"));
	                  m_Command.setListenerName(jObject.getString("ListenerName"));
	                  listItems.add(m_Command);
	              }
	              
	          }
	          
		  } catch (Exception ex) {
	          ex.printStackTrace();
	      }
	      return listItems;
	  }
	  
	  /**
	   * Requests history points for an account and organization between two date-time strings,
	   * optionally limited to session IDs. Each array element becomes one TrackingSessions with
	   * position, speed and status.
	   */
	  public ArrayList<TrackingSessions> SessionsData(String accountid,String orgID,
				String FromDate,String ToDate,String SessionIDs)
	  {
	     
		  ArrayList<TrackingSessions> listItems = new ArrayList<TrackingSessions>();
	      
	      try {
			  // the service expects '-', 'w' and 'i' in place of '/', ' ' and ':'
			  String startDate = FromDate.replace("/","-").replace(" ","w").replace(":","i");
			  // For example, text shaped "yyyy/MM/dd hh:mm aa" becomes "yyyy-MM-ddwhhimmwaa". No
			  // '/', ' ' or ':' is left to disturb the URL path.
			  String endDate = ToDate.replace("/","-").replace(" ","w").replace(":","i");
			  // Runs after the separator swaps, so two escaped characters that may appear in the
			  // day-period marker are rewritten as PM and AM. Only this method does this mapping;
			  // the other date-taking methods pass the marker through unchanged.
			  startDate = startDate.replace("\u0645","PM").replace("\u0635","AM");
			  endDate = endDate.replace("\u0645","PM").replace("\u0635","AM");

			  // Removes every literal "null" substring, so "null" becomes an empty segment and
			  // "12,null" becomes "12,".
			  String ses_ID = SessionIDs.replace("null","");

	      		 // Segment order is account, organization, start, end, session IDs. An empty
	      		 // session segment leaves the URL ending in "/".
	      		 URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GetHistoryData/" + accountid+"/"+orgID
				 +"/"+startDate+"/"+endDate+"/"+ses_ID);

	          HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
	          StringBuilder sb = new StringBuilder();
	          String line = null;
	          String stjson = null;
	          
	          jcc.setRequestMethod("GET");
	          jcc.connect();
	         
	          jcc.getResponseCode();
	          InputStream is = jcc.getInputStream();
	          BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	          while((line=reader.readLine())!=null)
	          {
	              sb.append(line+"\n");
	              stjson = sb.toString();
	              stjson = stjson.substring(0, stjson.length() - 1);
	          }
	          
	          JSONArray jsonResponse=new JSONArray(stjson);
	          TrackingSessions m_trackingItem=null;
	         
	          listItems.clear();
	          if(jsonResponse.length()!=0)
	          {
	              for (int i = 0; i < jsonResponse.length(); i++) 
	              {
	                  JSONObject jObject = (JSONObject) jsonResponse.get(i);
	                  m_trackingItem = new TrackingSessions();
	                  // getDouble accepts a JSON number and throws JSONException for a missing
	                  // key, which ends the loop with the items parsed so far.
	                  m_trackingItem.setLatitude(jObject.getDouble("Latitude"));
	                  m_trackingItem.setLongitude(jObject.getDouble("Longitude"));
	                  m_trackingItem.setSpeed(jObject.getString("Speed"));
	                  m_trackingItem.setSessionDate(jObject.getString("Msgtime"));
	                  m_trackingItem.setNo(jObject.getString("SessionID"));
	                  // The CarrierID value is stored as the item's name. The other session
	                  // parsers here store it the same way.
	                  m_trackingItem.setName(jObject.getString("CarrierID"));
	                  m_trackingItem.setStartDate(jObject.getString("StartDate"));
					  // Here the status goes through setVclstatus. The vehicle-code overload below
					  // uses setStatus for the same key instead.
					  m_trackingItem.setDeviceName(jObject.getString("Devicename"));
	                  m_trackingItem.setVclstatus(jObject.getString("VclStatus"));
	                  
	                  listItems.add(m_trackingItem);
	              }
	              
	          }
	          
		  } catch (Exception ex) {
	          ex.printStackTrace();
	      }
	      return listItems;
	  }
	  
	  /**
	   * Lists sessions for one vehicle code. These items carry no coordinates or speed, so those
	   * fields keep whatever defaults TrackingSessions gives them.
	   */
	  public ArrayList<TrackingSessions> SessionsData(String vehiclecode)
	  {
	     
		  ArrayList<TrackingSessions> listItems = new ArrayList<TrackingSessions>();
	      
	      try {

	           URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GetSessionsByVehicleId/" + vehiclecode);

	          HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
	          StringBuilder sb = new StringBuilder();
	         
	          String line = null;
	          String stjson = null;
	          
	          jcc.setRequestMethod("GET");
	          jcc.connect();
	         
	          jcc.getResponseCode();
	          InputStream is = jcc.getInputStream();
	          BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	          while((line=reader.readLine())!=null)
	          {
	              sb.append(line+"\n");
	              stjson = sb.toString();
	              stjson = stjson.substring(0, stjson.length() - 1);
	          }
	          
	          JSONArray jsonResponse=new JSONArray(stjson);
	          TrackingSessions m_trackingItem=null;
	         
	          listItems.clear();
	          if(jsonResponse.length()!=0)
	          {
	              for (int i = 0; i < jsonResponse.length(); i++) 
	              {
	                  JSONObject jObject = (JSONObject) jsonResponse.get(i);
	                  m_trackingItem = new TrackingSessions();
	                 
	                  // Only session number, message time, carrier, device and status are read
	                  // from each element.
	                  m_trackingItem.setNo(jObject.getString("SessionID"));
	                  
	                  m_trackingItem.setSessionDate(jObject.getString("Msgtime"));
	                  m_trackingItem.setName(jObject.getString("CarrierID"));
	                  m_trackingItem.setDeviceID(jObject.getString("DeviceID")); 
	                  m_trackingItem.setStatus(jObject.getString("VclStatus"));
	                  listItems.add(m_trackingItem);
	              }
	          }
	          
		  } catch (Exception ex) {
	          ex.printStackTrace();
	      }
	      return listItems;
	  }
	  
	  /**
	   * Fetches recent points for a session within a time window. The recordType, sessionID and
	   * pointCount values go into the path unchanged.
	   */
	  public ArrayList<TrackingSessions> GetLastLocationForSession(String recordType,String sessionID,String StartDate,
				String ENDDate,int pointCount)
	  {
		   ArrayList<TrackingSessions> listItems = new ArrayList<TrackingSessions>();
	      
	      try {
			  // Applies the same '-', 'w', 'i' substitution as SessionsData but no AM/PM mapping,
			  // so any day-period marker passes through as given.
			  String startDate = StartDate.replace("/","-").replace(" ","w").replace(":","i");
			  String endDate = ENDDate.replace("/","-").replace(" ","w").replace(":","i");
	    
	            // pointCount is written in decimal, so 50 adds "/50" as the last segment.
	            URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GetLastLocationForSession/" + recordType+"/"+sessionID+
	         		   "/"+startDate +"/"+endDate+"/"+pointCount);

	            HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
	            StringBuilder sb = new StringBuilder();
	           
	            String line = null;
	            String stjson = null;
	            
	            jcc.setRequestMethod("GET");
	            jcc.connect();
	           
	            jcc.getResponseCode();
	            InputStream is = jcc.getInputStream();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	            while((line=reader.readLine())!=null)
	            {
	                sb.append(line+"\n");
	                stjson = sb.toString();
	                stjson = stjson.substring(0, stjson.length() - 1);
	            }
	            
	            JSONArray jsonResponse=new JSONArray(stjson);
	            TrackingSessions m_trackingItem=null;
	           
	            listItems.clear();
	            if(jsonResponse.length()!=0)
	            {
	                for (int i = 0; i < jsonResponse.length(); i++) 
	                {
	                    JSONObject jObject = (JSONObject) jsonResponse.get(i);
	                    m_trackingItem = new TrackingSessions();
	                    m_trackingItem.setLatitude(jObject.getDouble("Latitude"));
	                    m_trackingItem.setLongitude(jObject.getDouble("Longitude"));
	                    m_trackingItem.setSessionDate(jObject.getString("Msgtime"));
	                    m_trackingItem.setDeviceID(jObject.getString("DeviceID"));
	                    m_trackingItem.setName(jObject.getString("CarrierID"));
	                    m_trackingItem.setSpeed(jObject.getString("Speed"));
	                    m_trackingItem.setNo(jObject.getString("SessionID"));
	                    // The AlertCode value goes into the vclstatus field. Callers reading
	                    // vclstatus from these items get alert codes, not the VclStatus values
	                    // that SessionsData stores there.
	                    m_trackingItem.setVclstatus(jObject.getString("AlertCode"));
	                   
	                    listItems.add(m_trackingItem);
	                }
	            }
	            
		  } catch (Exception ex) {
	          ex.printStackTrace();
	      }
	      return listItems;
	  }
	  
	  /**
	   * Refresh variant that needs no dates. It calls a different endpoint with only record type,
	   * session and point count, and maps fields the same way as the five-argument overload.
	   */
	  public ArrayList<TrackingSessions> GetLastLocationForSession(String recordType,String sessionID,int pointCount)
	  {
		   ArrayList<TrackingSessions> listItems = new ArrayList<TrackingSessions>();
	      
	      try {
	              
	            URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GetLastLocationForRefreshSession/" + recordType+"/"+sessionID+
	         		   "/"+pointCount);

	            HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
	            StringBuilder sb = new StringBuilder();
	           
	            String line = null;
	            String stjson = null;
	            
	            jcc.setRequestMethod("GET");
	            jcc.connect();
	           
	            jcc.getResponseCode();
	            InputStream is = jcc.getInputStream();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	            while((line=reader.readLine())!=null)
	            {
	                sb.append(line+"\n");
	                stjson = sb.toString();
	                stjson = stjson.substring(0, stjson.length() - 1);
	            }
	            
	            JSONArray jsonResponse=new JSONArray(stjson);
	            TrackingSessions m_trackingItem=null;
	           
	            listItems.clear();
	            if(jsonResponse.length()!=0)
	            {
	                for (int i = 0; i < jsonResponse.length(); i++) 
	                {
	                    JSONObject jObject = (JSONObject) jsonResponse.get(i);
	                    m_trackingItem = new TrackingSessions();
	                    m_trackingItem.setLatitude(jObject.getDouble("Latitude"));
	                    m_trackingItem.setLongitude(jObject.getDouble("Longitude"));
	                    m_trackingItem.setSessionDate(jObject.getString("Msgtime"));
	                    m_trackingItem.setDeviceID(jObject.getString("DeviceID"));
	                    m_trackingItem.setName(jObject.getString("CarrierID"));
	                    m_trackingItem.setSpeed(jObject.getString("Speed"));
	                    m_trackingItem.setNo(jObject.getString("SessionID"));
	                    m_trackingItem.setVclstatus(jObject.getString("AlertCode"));
	                   
	                    listItems.add(m_trackingItem);
	                }
	            }
	            
		  } catch (Exception ex) {
	          ex.printStackTrace();
	      }
	      return listItems;
	  }
	  
		//GetLastLocationForMenu
	  
	  public ArrayList<TrackingSessions> GetLastLocationForMenu(String recordType,String sessionID,String StartDate,
				String ENDDate,int pointCount)
	  {
		   // Builds the same URL and maps the same fields as the five-argument
		   // GetLastLocationForSession. Given the same arguments, both methods return equivalent
		   // lists.
		   ArrayList<TrackingSessions> listItems = new ArrayList<TrackingSessions>();
	      
	      try {
			  String startDate = StartDate.replace("/","-").replace(" ","w").replace(":","i");
			  String endDate = ENDDate.replace("/","-").replace(" ","w").replace(":","i");
			 
	              URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GetLastLocationForSession/" + recordType+"/"+sessionID+
	           		   "/"+startDate +"/"+endDate+"/"+pointCount);

	            HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
	            StringBuilder sb = new StringBuilder();
	           
	            String line = null;
	            String stjson = null;
	            
	            jcc.setRequestMethod("GET");
	            jcc.connect();
	           
	            jcc.getResponseCode();
	            InputStream is = jcc.getInputStream();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	            while((line=reader.readLine())!=null)
	            {
	                sb.append(line+"\n");
	                stjson = sb.toString();
	                stjson = stjson.substring(0, stjson.length() - 1);
	            }
	            
	            JSONArray jsonResponse=new JSONArray(stjson);
	            TrackingSessions m_trackingItem=null;
	           
	            listItems.clear();
	            if(jsonResponse.length()!=0)
	            {
	                for (int i = 0; i < jsonResponse.length(); i++) 
	                {
	                    JSONObject jObject = (JSONObject) jsonResponse.get(i);
	                    m_trackingItem = new TrackingSessions();
	                    m_trackingItem.setLatitude(jObject.getDouble("Latitude"));
	                    m_trackingItem.setLongitude(jObject.getDouble("Longitude"));
	                    m_trackingItem.setSessionDate(jObject.getString("Msgtime"));
	                    m_trackingItem.setDeviceID(jObject.getString("DeviceID"));
	                    m_trackingItem.setName(jObject.getString("CarrierID"));
	                    m_trackingItem.setSpeed(jObject.getString("Speed"));
	                    m_trackingItem.setNo(jObject.getString("SessionID"));
	                    m_trackingItem.setVclstatus(jObject.getString("AlertCode"));
	                   
	                    listItems.add(m_trackingItem);
	                }
	            }
	            
		  } catch (Exception ex) {
	          ex.printStackTrace();
	      }
	      return listItems;
	  }
	  
	  public ArrayList<TrackingSessions> SessionsDataByDate(String sessionID,String fordate)
	  {
		   ArrayList<TrackingSessions> listItems = new ArrayList<TrackingSessions>();
	      
	      try {
			  // Only '/' is replaced here. A space or ':' in fordate reaches the URL unchanged, so
			  // fordate is expected to hold a date with no time part.
			  String startDate = fordate.replace("/","-");

	          // Segments are session ID, then date.
	          URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GetHistoryBySessionAndDate/" + sessionID+"/"+startDate);

	            HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
	            StringBuilder sb = new StringBuilder();
	          
	            String line = null;
	            String stjson = null;
	            
	            jcc.setRequestMethod("GET");
	            jcc.connect();
	           
	            jcc.getResponseCode();
	            InputStream is = jcc.getInputStream();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	            while((line=reader.readLine())!=null)
	            {
	                sb.append(line+"\n");
	                stjson = sb.toString();
	                stjson = stjson.substring(0, stjson.length() - 1);
	            }
	            
	            JSONArray jsonResponse=new JSONArray(stjson);
	            TrackingSessions m_trackingItem=null;
	           
	            listItems.clear();
	            if(jsonResponse.length()!=0)
	            {
	                for (int i = 0; i < jsonResponse.length(); i++) 
	                {
	                    JSONObject jObject = (JSONObject) jsonResponse.get(i);
	                    m_trackingItem = new TrackingSessions();
	                    // setNo is not called in this loop, so the returned items carry no session
	                    // number and callers must already know sessionID.
	                    m_trackingItem.setLatitude(jObject.getDouble("Latitude"));
	                    m_trackingItem.setLongitude(jObject.getDouble("Longitude"));
	                    m_trackingItem.setSessionDate(jObject.getString("Msgtime"));
	                    m_trackingItem.setDeviceID(jObject.getString("DeviceID"));
	                    m_trackingItem.setName(jObject.getString("CarrierID"));
	                    m_trackingItem.setSpeed(jObject.getString("Speed"));
	                    m_trackingItem.setVclstatus(jObject.getString("AlertCode"));
	                    listItems.add(m_trackingItem);
	                }
	            }
	            
		  } catch (Exception ex) {
	          ex.printStackTrace();
	      }
	      return listItems;
	  }
	  
	/** True when the server took the command (a 2xx status). */
	public boolean SendCommands(SessionCommands command)
	{   
		// The endpoint takes no path parameters. Everything travels in the JSON body.
		String url = "http://"+m_ServerIP+"/TrackService.svc/SendCommand";
		
		try {
			
			  HttpPost request = new HttpPost(url);
	          request.setHeader("Accept", "application/json");
	          request.setHeader("Content-type", "application/json; charset=utf-8");
	         
	          // The keys mirror the command fields read by GetSessionCommands, plus device ID,
	          // message ID and the sender.
	          JSONStringer loginlist = new JSONStringer().object()
	      			.key("MessageType").value(command.getMessageType())
	      			.key("ListenerName").value(command.getListenerName())
	      			.key("Alias").value(command.getAlias())
	      			.key("Message").value(command.getMessage())
	      			.key("Deviceid").value(command.getDeviceid())
	      			.key("FromID").value(Utility.getUserID())
	      			.key("Messageid").value(command.getMessageid())
	      			.endObject();                        
	          StringEntity entity = new StringEntity(loginlist.toString(),"UTF-8");
	          request.setEntity(entity);
	          // A new client is created for every call, so no connection or cookie state carries
	          // over between commands.
	          DefaultHttpClient httpClient = new DefaultHttpClient();
	          HttpResponse responceTemps = httpClient.execute(request);
	          // Integer division keeps the hundreds digit: 200 or 204 divided by 100 gives 2 and
	          // returns true, while 302 gives 3 and 404 gives 4 and both return false.
	          return responceTemps.getStatusLine().getStatusCode() / 100 == 2;
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Reached only when building or sending the request threw, for example on a network
		// failure.
		return false;
	}

	//SendUserData
	public void SendUserData(LoginData device)
	{   
		// Posts device details tied to the logged-in user and session. The method returns nothing,
		// so callers cannot tell whether the server accepted the data.
		String url = "http://"+m_ServerIP+"/TrackService.svc/DeviceData";
		
		try {

			// Uses a 12-hour clock (hh) with an AM/PM marker (aa). Locale.ENGLISH keeps the marker
			// as AM or PM whatever the device locale is.
			DateFormat endDateFormat = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss aa", Locale.ENGLISH);
			// The timestamp is taken in UTC, so the value sent does not depend on the phone's time
			// zone.
			endDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date date = new Date();
			String enDate =  endDateFormat.format(date);
			  
			  HttpPost request = new HttpPost(url);
	          request.setHeader("Accept", "application/json");
	          request.setHeader("Content-type", "application/json; charset=utf-8");
	         
	          HttpResponse responceTemps;
	          // Operation type 1 sends the device fields without a timestamp. Any other value also
	          // sends ExpirDate, which holds the current UTC time formatted above.
	          if(device.getOperationType() == 1){
		          JSONStringer loginlist =
					  new JSONStringer().object()
		      			.key("ID").value(Utility.getUserNo())
		      			.key("DeviceId").value(device.getDeviceID())
		      			.key("DeviceName").value(device.getDevideName())
		      			.key("OwnerName").value(device.getOwnerName())
		      			.key("DeviceModel").value(device.getDeviceModel())
		      			.key("OperationType").value(device.getOperationType())
	      				.key("LoginID").value(Utility.getUserSession())
		      			.endObject();
			    StringEntity entity = new StringEntity(loginlist.toString(),"UTF-8");
			    request.setEntity(entity);
			    DefaultHttpClient httpClient = new DefaultHttpClient();
			    responceTemps = httpClient.execute(request);
	      }
	      else{
	    	  JSONStringer loginlist = new JSONStringer().object()
		      			.key("ID").value(Utility.getUserNo())
		      			.key("DeviceId").value(device.getDeviceID())
		      			.key("DeviceName").value(device.getDevideName())
		      			.key("OwnerName").value(device.getOwnerName())
		      			.key("DeviceModel").value(device.getDeviceModel())
		      			.key("OperationType").value(device.getOperationType())
		      			.key("ExpirDate").value(enDate)
	      				.key("LoginID").value(Utility.getUserSession())
		      			.endObject();
	    	    
			      StringEntity entity = new StringEntity(loginlist.toString(),"UTF-8");
			      request.setEntity(entity);
			      DefaultHttpClient httpClient = new DefaultHttpClient();
			      responceTemps = httpClient.execute(request);
	      }

	          // The status code is read and then discarded. Only an exception, which is caught
	          // below, interrupts this method.
	          responceTemps.getStatusLine().getStatusCode();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * Fetches one session's detail as a single JSON object. Returns null on failure or when the
	 * server sends an empty object.
	 */
	public TrackingSessions SessionsDetail(String sessionID,String Name,String Userno)
	  {
		TrackingSessions m_trackingItem=null;
		try {
	    	  
	          // All three segments are passed unencoded, so a space or '/' in Name changes the
	          // path the server sees.
	          URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GetSessionsDetail/" + sessionID+"/"+Name+"/"+Userno);

	          HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
	          StringBuilder sb = new StringBuilder();
	          
	          String line = null;
	          String stjson = null;
	          
	          jcc.setRequestMethod("GET");
	          jcc.connect();
	         
	          jcc.getResponseCode();
	          InputStream is = jcc.getInputStream();
	          BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	          while((line=reader.readLine())!=null)
	          {
	              sb.append(line+"\n");
	              stjson = sb.toString();
	              stjson = stjson.substring(0, stjson.length() - 1);
	          }
	          
	          // The body must be a JSON object here, not an array. An array response throws and
	          // the method returns null.
	          JSONObject jObject=new JSONObject(stjson);
	          
	          if(jObject.length()!=0)
	          {
	        	  
	                  // The item is created before the fields are read. A missing key leaves a
	                  // partly filled object, which is still returned.
	                  m_trackingItem = new TrackingSessions();
	                
	                  m_trackingItem.setNo(jObject.getString("SessionID"));
	                  m_trackingItem.setLatitude(jObject.getDouble("Latitude"));
	                  m_trackingItem.setLongitude(jObject.getDouble("Longitude"));
	                  m_trackingItem.setSessionDate(jObject.getString("Msgtime"));
	                  m_trackingItem.setStatus(jObject.getString("VclStatus"));
	                  m_trackingItem.setStartDate(jObject.getString("StartDate"));
	                  m_trackingItem.setName(jObject.getString("CarrierID"));
	                  // AccountID is stored as the user name, the same key UserLogin stores
	                  // through Utility.setUserName.
	                  m_trackingItem.setUserName(jObject.getString("AccountID"));
	                  m_trackingItem.setContactMethod(jObject.getString("Contactmethod"));
	                  m_trackingItem.setSpeed(jObject.getString("Speed"));
	          
	          }
	          
		  } catch (Exception e) {
		  e.printStackTrace();
		  }
			return m_trackingItem;
	  }
	
	/**
	 * Lists devices for a client ID. The boolean becomes "true" or "false" in the path.
	 */
	public ArrayList<DeviceTracking> GetDevicesByType(String clientid,boolean usertype)
	  {
	     
		  ArrayList<DeviceTracking> listItems = new ArrayList<DeviceTracking>();
	      
	      try {
	    	  
	           URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GetDevices/" + clientid+"/"+usertype);

	          HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
	          StringBuilder sb = new StringBuilder();
	          
	          String line = null;
	          String stjson = null;
	          
	          jcc.setRequestMethod("GET");
	          jcc.connect();
	         
	          jcc.getResponseCode();
	          InputStream is = jcc.getInputStream();
	          BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	          while((line=reader.readLine())!=null)
	          {
	              sb.append(line+"\n");
	              stjson = sb.toString();
	              stjson = stjson.substring(0, stjson.length() - 1);
	          }
			  JSONArray jsonResponse=new JSONArray(stjson);
	          DeviceTracking m_trackingItem=null;
	         
	          listItems.clear();
	          if(jsonResponse.length()!=0)
	          {
	              for (int i = 0; i < jsonResponse.length(); i++) 
	              {
	                  JSONObject jObject = (JSONObject) jsonResponse.get(i);
	                  m_trackingItem = new DeviceTracking();
	                  m_trackingItem.setDeviceID(jObject.getString("DeviceID"));
	                  m_trackingItem.setDeviceName(jObject.getString("DeviceName"));
	                  m_trackingItem.setDeviceCode(jObject.getString("DeviceCode"));
	                  m_trackingItem.setImeiNo(jObject.getString("IMEINo"));
					  m_trackingItem.setUserName(jObject.getString("AccountID"));
	                  // The server's Category value is stored as the device category ID.
	                  m_trackingItem.setDeviceCategoryID(jObject.getString("Category"));
					  m_trackingItem.setLastActivityDate(jObject.getString("LastActivityDate"));

	                  listItems.add(m_trackingItem);
	              }
	              
	          }
	          
		  } catch (Exception ex) {
	          ex.printStackTrace();
	      }
	      return listItems;
	  }
	
	/**
	 * Lists current sessions for a client, flag and user. Each item carries position, status,
	 * device and organization fields.
	 */
	public ArrayList<TrackingSessions> GetSessionsByType(String clientid,boolean usertype,String userid)
	  {
	     
		  ArrayList<TrackingSessions> listItems = new ArrayList<TrackingSessions>();
	      
	      try {
	    	  
	           URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GetSessionsByType/" + clientid+"/"+usertype+"/"+userid);

	          HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
	          StringBuilder sb = new StringBuilder();
	          
	          String line = null;
	          String stjson = null;
	          
	          jcc.setRequestMethod("GET");
	          jcc.connect();
	         
	          jcc.getResponseCode();
	          InputStream is = jcc.getInputStream();
	          BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
		  // Only OutOfMemoryError from reading is caught here. Parsing then continues on stjson as
		  // built from the last full line, or on null if no line was read. A cut-off array throws
		  // JSONException, and the outer catch returns the empty list.
		  try {
	          while((line=reader.readLine())!=null)
	          {
	              sb.append(line+"\n");
	              stjson = sb.toString();
	              stjson = stjson.substring(0, stjson.length() - 1);
	          }

		  } catch (OutOfMemoryError o) {
			  o.printStackTrace();
		  }
	          
	          JSONArray jsonResponse=new JSONArray(stjson);
	          TrackingSessions m_trackingItem=null;
	         
	          listItems.clear();
	          if(jsonResponse.length()!=0)
	          {
	              for (int i = 0; i < jsonResponse.length(); i++) 
	              {
	                  JSONObject jObject = (JSONObject) jsonResponse.get(i);
	                  m_trackingItem = new TrackingSessions();
	                  
	                  m_trackingItem.setSessionDate(jObject.getString("Msgtime"));
	                  m_trackingItem.setLatitude(jObject.getDouble("Latitude"));
	                  m_trackingItem.setLongitude(jObject.getDouble("Longitude"));
	                  m_trackingItem.setNo(jObject.getString("SessionID"));
	                  // VclStatus is written to both status and vclstatus, so either getter gives
	                  // the same value for these items.
	                  m_trackingItem.setStatus(jObject.getString("VclStatus"));
	                  m_trackingItem.setStartDate(jObject.getString("StartDate"));
	                  m_trackingItem.setName(jObject.getString("CarrierID"));
	                  // Contactmethod is likewise copied into both contactMethod and phoneNo.
	                  m_trackingItem.setContactMethod(jObject.getString("Contactmethod"));
	                  m_trackingItem.setDeviceID(jObject.getString("DeviceID"));
	                  m_trackingItem.setVclstatus(jObject.getString("VclStatus"));
	                  m_trackingItem.setDeviceName(jObject.getString("Devicename"));
	                  m_trackingItem.setSpeed(jObject.getString("Speed"));
	                  m_trackingItem.setPhoneNo(jObject.getString("Contactmethod"));

					  // Organization ID and name are stored in the group ID and section fields.
					  m_trackingItem.setGroupID(jObject.getString("OrganizationID"));
					  m_trackingItem.setSection(jObject.getString("OrganizationName"));
	                  listItems.add(m_trackingItem);
	              }
	              
	          }
	          
		  } catch (Exception ex) {
	          ex.printStackTrace();
	      }
	      return listItems;
	  }
	  
	  /**
	   * Returns every alert for a session. Latitude and longitude are kept as strings here, unlike
	   * the tracking parsers, which read them with getDouble.
	   */
	  public ArrayList<TrackingAlerts> AlertsList(String sessionID)
	  {
	     
		  ArrayList<TrackingAlerts> listItems = new ArrayList<TrackingAlerts>();
	      
	      try {
	    	  
	          URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GetAlertBySessionID/" + sessionID);

	          HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
	          StringBuilder sb = new StringBuilder();
	          
	          String line = null;
	          String stjson = null;
	          
	          jcc.setRequestMethod("GET");
	          jcc.connect();
	         
	          jcc.getResponseCode();
	          InputStream is = jcc.getInputStream();
	          BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
	          while((line=reader.readLine())!=null)
	          {
	              sb.append(line+"\n");
	              stjson = sb.toString();
	              stjson = stjson.substring(0, stjson.length() - 1);
	          }
	          
	          JSONArray jsonResponse=new JSONArray(stjson);
	          TrackingAlerts m_alertItem=null;
	         
	          listItems.clear();
	          if(jsonResponse.length()!=0)
	          {
	              for (int i = 0; i < jsonResponse.length(); i++) 
	              {
	                  JSONObject jObject = (JSONObject) jsonResponse.get(i);
	                  m_alertItem = new TrackingAlerts();
	                  // Each of the seven keys is required. A missing one stops the loop and keeps
	                  // only the alerts already added.
	                  m_alertItem.setAdditionalEmailAddresses(jObject.getString("AdditionalEmailAddresses"));
	                  m_alertItem.setSubject(jObject.getString("Subject"));
	                  m_alertItem.setQuestion(jObject.getString("Question"));
	                  m_alertItem.setCreatedDate(jObject.getString("CreatedDate"));
	                  m_alertItem.setLatitude(jObject.getString("Latitude"));
	                  m_alertItem.setLongitude(jObject.getString("Longitude"));
	                  m_alertItem.setSeverity(jObject.getString("Severity"));
	                  
	                  listItems.add(m_alertItem);
	              }
	              
	          }
	          
		  } catch (Exception ex) {
	          ex.printStackTrace();
	      }
	      return listItems;
	  }

	//GetNewAlertBySessionID

	public ArrayList<TrackingAlerts> GetNewAlertBySessionID(String sessionID)
	{

		// Same request pattern and fields as AlertsList, but against GetNewAlertBySessionID. It
		// also reads ClearedBy, so every element must contain that key.
		ArrayList<TrackingAlerts> listItems = new ArrayList<TrackingAlerts>();

		try {

			URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GetNewAlertBySessionID/" + sessionID);

			HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
			StringBuilder sb = new StringBuilder();

			String line = null;
			String stjson = null;

			jcc.setRequestMethod("GET");
			jcc.connect();

			jcc.getResponseCode();
			InputStream is = jcc.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
			while((line=reader.readLine())!=null)
			{
				sb.append(line+"\n");
				stjson = sb.toString();
				stjson = stjson.substring(0, stjson.length() - 1);
			}

			JSONArray jsonResponse=new JSONArray(stjson);
			TrackingAlerts m_alertItem=null;

			listItems.clear();
			if(jsonResponse.length()!=0)
			{
				for (int i = 0; i < jsonResponse.length(); i++)
				{
					JSONObject jObject = (JSONObject) jsonResponse.get(i);
					m_alertItem = new TrackingAlerts();
					m_alertItem.setAdditionalEmailAddresses(jObject.getString("AdditionalEmailAddresses"));
					m_alertItem.setSubject(jObject.getString("Subject"));
					m_alertItem.setQuestion(jObject.getString("Question"));
					m_alertItem.setCreatedDate(jObject.getString("CreatedDate"));
					m_alertItem.setLatitude(jObject.getString("Latitude"));
					m_alertItem.setLongitude(jObject.getString("Longitude"));
					m_alertItem.setSeverity(jObject.getString("Severity"));
					// ClearedBy is stored as the alert response.
					m_alertItem.setAlertResponse(jObject.getString("ClearedBy"));

					listItems.add(m_alertItem);
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return listItems;
	}

	/**
	 * Same parsing as GetNewAlertBySessionID, sent to the endpoint named GeNotifyAlertBySessionID.
	 */
	public ArrayList<TrackingAlerts> GetNewNotifyBySessionID(String sessionID)
	{

		ArrayList<TrackingAlerts> listItems = new ArrayList<TrackingAlerts>();

		try {

			// The endpoint name must match the server's spelling exactly, because it is sent as
			// written.
			URL jsonurl = new URL("http://"+m_ServerIP+"/TrackService.svc/GeNotifyAlertBySessionID/" + sessionID);

			HttpURLConnection jcc = (HttpURLConnection)jsonurl.openConnection();
			StringBuilder sb = new StringBuilder();

			String line = null;
			String stjson = null;

			jcc.setRequestMethod("GET");
			jcc.connect();

			jcc.getResponseCode();
			InputStream is = jcc.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"),8);
			while((line=reader.readLine())!=null)
			{
				sb.append(line+"\n");
				stjson = sb.toString();
				stjson = stjson.substring(0, stjson.length() - 1);
			}

			JSONArray jsonResponse=new JSONArray(stjson);
			TrackingAlerts m_alertItem=null;

			listItems.clear();
			if(jsonResponse.length()!=0)
			{
				for (int i = 0; i < jsonResponse.length(); i++)
				{
					JSONObject jObject = (JSONObject) jsonResponse.get(i);
					m_alertItem = new TrackingAlerts();
					m_alertItem.setAdditionalEmailAddresses(jObject.getString("AdditionalEmailAddresses"));
					m_alertItem.setSubject(jObject.getString("Subject"));
					m_alertItem.setQuestion(jObject.getString("Question"));
					m_alertItem.setCreatedDate(jObject.getString("CreatedDate"));
					m_alertItem.setLatitude(jObject.getString("Latitude"));
					m_alertItem.setLongitude(jObject.getString("Longitude"));
					m_alertItem.setSeverity(jObject.getString("Severity"));
					// ClearedBy is required here too. A missing key ends parsing and returns the
					// alerts read so far.
					m_alertItem.setAlertResponse(jObject.getString("ClearedBy"));

					listItems.add(m_alertItem);
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return listItems;
	}

}
