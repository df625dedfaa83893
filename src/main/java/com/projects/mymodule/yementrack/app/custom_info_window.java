/*
 * Activity showing a layout with a command button and a call button. Tapping the command button
 * shows a "Command" message box through Utility using the application context. The menu's settings
 * item is consumed with no further action.
 */
package com.projects.mymodule.yementrack.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.projects.mymodule.yementrack.app.UtilityClasses.Utility;

public class custom_info_window extends Activity 
{

	//Declare members
	private Button btCommand;
	private Button btCall;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_info_window);
		

		//Get members
		btCommand=(Button) findViewById(R.id.btCommand);
		btCall=(Button) findViewById(R.id.btCall);


		//Add actions
		btCommand.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				Utility.ShowMessageBox(getApplicationContext(), "Command");
			}
		});
        
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.custom_info_window, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Returning true marks the settings item as handled; other items go to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
