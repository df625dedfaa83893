/*
 * Tests the Login screen against the test server. A correct pair starts MainActivity and fills
 * Utility's groups and user number. Remember-me saves the name and password to the default
 * preferences. A wrong password brings up the user_login toast, and an empty password field gets
 * the field_empty error. Pressing Enter in the password field signs in just as the button does.
 */
package com.projects.mymodule.yementrack.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.projects.mymodule.yementrack.app.Classes.Groups;
import com.projects.mymodule.yementrack.app.UtilityClasses.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoginTest extends AppTestBase {

    @Test
    public void goodPairOpensMapWithUsersGroups() {
        Intent next = signIn("ahmed", "secret");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        List<String> groups = new ArrayList<>();
        // Utility keeps the groups from the sign-in answer, and they come back in the order the
        // server sent them.
        for (Groups group : Utility.getmGroupList()) {
            groups.add(group.getName());
        }
        assertEquals(List.of("Sanaa", "Aden"), groups);
        // The signed-in user's number is kept as a string.
        assertEquals("7", Utility.getUserNo());
    }

    @Test
    public void rememberMeKeepsTheAccountInTheSettings() {
        Login login = start(Login.class, null);
        ((EditText) login.findViewById(R.id.txtUsername)).setText("salem");
        ((EditText) login.findViewById(R.id.txtUserPassword)).setText("pass2");
        ((CheckBox) login.findViewById(R.id.chkRememberMe)).setChecked(true);
        login.findViewById(R.id.btLogin).performClick();
        // The wait for the next screen ensures the login round trip has finished before the saved
        // account is read.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
        assertEquals("salem", prefs.getString("prefusername", null));
        assertEquals("pass2", prefs.getString("prefuserpassword", null));
    }

    @Test
    public void wrongPasswordShowsUserLogin() {
        // signIn returns null because a refused login starts no screen. The toast is the only
        // signal the user gets.
        assertNull(signIn("ahmed", "wrong"));
        assertEquals(text(R.string.user_login), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldIsMarked() {
        Login login = start(Login.class, null);
        EditText password = login.findViewById(R.id.txtUserPassword);
        ((EditText) login.findViewById(R.id.txtUsername)).setText("ahmed");
        login.findViewById(R.id.btLogin).performClick();
        await(() -> password.getError() != null);
        assertEquals(text(R.string.field_empty), password.getError().toString());
    }

    @Test
    public void enterOnPasswordSignsIn() {
        Login login = start(Login.class, null);
        ((EditText) login.findViewById(R.id.txtUsername)).setText("salem");
        EditText password = login.findViewById(R.id.txtUserPassword);
        password.setText("pass2");
        // A single ACTION_DOWN for Enter is enough to trigger sign-in from the password field.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Resolves a string resource through the application. The other test classes also use it to
     * build expected texts.
     */
    static String text(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
