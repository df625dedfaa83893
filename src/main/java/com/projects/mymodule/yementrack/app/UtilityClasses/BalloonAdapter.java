/*
 * Supplies a Google Maps info window built from one inflated balloon layout, whose title, snippet
 * and speed text views are looked up once in the constructor and reused for every marker. Callers
 * can preload text with SetData or the individual setters. getInfoWindow then overwrites the title
 * and snippet from the marker but keeps whatever speed was last stored, and both adapter callbacks
 * return the same view.
 */
package com.projects.mymodule.yementrack.app.UtilityClasses;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.projects.mymodule.yementrack.app.R;


public class BalloonAdapter implements GoogleMap.InfoWindowAdapter {
	private final View myContentsView = null;


    private View v;
    private int BalloonBottomOffset;
	private String Name;
	private String SessionDate;
	private Context Bcontext;
	private LinearLayout layout;
	private String Speed;


    LayoutInflater inflater;
    FrameLayout.LayoutParams params;
	TextView title ;
	TextView snippet ;
	TextView speed ;

	public BalloonAdapter(Context context) {

         LayoutInflater inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 // layout is still null here, so inflate returns the balloon's own root view unattached to
		 // any parent, and that view is what both callbacks return.
		 v = inflater.inflate(R.layout.balloon_overlay, layout);
		 //--- title, snippet, speed  ---
		 title = (TextView) v.findViewById(R.id.balloon_item_title);
		 snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
		 speed = (TextView) v.findViewById(R.id.balloon_item_speed);
		 if (params != null) {
			 params.gravity = Gravity.NO_GRAVITY;
		 }

	}


    /**
     * Inflates the same balloon as the one-argument constructor and keeps the bottom offset; the
     * context is used only to get the inflater.
     */
    public BalloonAdapter(Context context,int balloonBottomOffset) {

        BalloonBottomOffset = balloonBottomOffset;
        inflater =
                (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.balloon_overlay, layout);
        //--- title, snippet, speed  ---
        title = (TextView) v.findViewById(R.id.balloon_item_title);
        snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
        speed = (TextView) v.findViewById(R.id.balloon_item_speed);
    }

    public void SetData(String name,String sessiondate,String Sessionspeed){
        Name = name;
        SessionDate = sessiondate;
        Speed = Sessionspeed;
        title.setText(getName());
        snippet.setText(getSessionDate());
        speed.setText(getSpeed());
    }


    @Override
	public View getInfoWindow(Marker marker) {

		if (marker != null ) {
            title.setText(marker.getTitle());
            snippet.setText(marker.getSnippet());
            // The speed is not read from the marker, so every marker shows the last value set
            // through SetData or setSpeed.
            speed.setText(getSpeed());
		}
		
		// Returning a non-null view here means the map uses it as the whole window and does not go
		// on to call getInfoContents.
		return v;
	}

	@Override
	public View getInfoContents(Marker marker) {

		return v;
	}


    public String getName() {
        return Name;
    }

    /**
     * Only the text view changes; Name is not updated, so getName still returns the value from the
     * last SetData call.
     */
    public void setName(String name) {
        title.setText(name);
    }

    public String getSessionDate() {
        return SessionDate;
    }

    /**
     * Like setName, this changes only the snippet text; getSessionDate still returns the value
     * stored by SetData.
     */
    public void setSessionDate(String sessionDate) {
        snippet.setText(sessionDate);
    }

    public String getSpeed() {
        return Speed;
    }

    /**
     * The text is appended as given, e.g. "40" shows as "40/Km" and null shows as "null/Km". It is
     * kept as the speed, so the info window shows it too.
     */
    public void setSpeed(String mspeed) {
        Speed = mspeed+"/Km";
        speed.setText(Speed);
    }

    public int getBalloonBottomOffset() {
        return BalloonBottomOffset;
    }

    public void setBalloonBottomOffset(int balloonBottomOffset) {
        BalloonBottomOffset = balloonBottomOffset;
    }

    public Context getBcontext() {
        return Bcontext;
    }

    public void setBcontext(Context bcontext) {
        Bcontext = bcontext;
    }
}
