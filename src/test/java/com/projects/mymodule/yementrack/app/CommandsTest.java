/*
 * Tests the commands tab on the map screen. It first waits for the device list, then checks that
 * sending with no device chosen is refused and that the search box narrows the devices. Choosing a
 * device loads its command aliases, and the telemetric option swaps the first alias. A send must
 * reach the server with the expected JSON keys. With the server out of reach, a send must report
 * failure.
 */
package com.projects.mymodule.yementrack.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.projects.mymodule.yementrack.app.Classes.DeviceTracking;
import com.projects.mymodule.yementrack.app.UtilityClasses.WebserviceCall;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CommandsTest extends AppTestBase {

    /**
     * Builds each adapter row as the closed spinner would and reads its text, giving the aliases
     * in list order.
     */
    static List<String> shown(Spinner spinner) {
        List<String> aliases = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View row = spinner.getAdapter().getView(i, null, spinner);
            aliases.add(((TextView) row).getText().toString());
        }
        return aliases;
    }

    @Test
    public void devicesSearchCommandsBySegmentAndSend() {
        MainActivity main = openMain("ahmed", "secret");
        // Static state in Commands survives from earlier tests. Clearing it makes the next wait
        // see only this tab's own load.
        Commands.mDeviceID = null;
        Commands.devicesAdapter = null;
        MainActivity.actionBar.selectTab(main.tabMessages);
        // The tab is loaded once the first group holds the three devices the server sends.
        await(() -> Commands.devicesAdapter != null && Commands.devicesAdapter.getChildrenCount(0) == 3);
        View tab = main.getFragmentManager().findFragmentByTag("sessionfrag").getView();

        click(tab.findViewById(R.id.btSendCommand));
        assertEquals(LoginTest.text(R.string.tost_session_not_select), ShadowToast.getTextOfLatestToast());

        ((EditText) tab.findViewById(R.id.txtSessionSearch)).setText("bus");
        // Searching narrows the first group to one device, D-3, and clearing the text restores the
        // full list for the steps below.
        assertEquals("D-3", ((DeviceTracking) Commands.devicesAdapter.getChild(0, 0)).getDeviceID());
        assertEquals(1, Commands.devicesAdapter.getChildrenCount(0));
        ((EditText) tab.findViewById(R.id.txtSessionSearch)).setText("");

        Spinner spinner = tab.findViewById(R.id.cmCommandList);
        // Clicks flat position 1, the first device under the group header. This loads that
        // device's commands and makes it the target of the sends below, shown as D-1 in the sent
        // JSON.
        Commands.m_list.performItemClick(null, 1, 0);
        await(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2);
        assertEquals(List.of("Send position", "Reset"), shown(spinner));

        // Choosing the telemetric option changes the first command, so the wait is on the alias
        // text rather than on the row count.
        click(tab.findViewById(R.id.rTelemetric));
        await(() -> "Stop engine".equals(shown(spinner).get(0)));
        assertEquals(List.of("Stop engine", "Reset"), shown(spinner));

        // The server's list only grows, so the size read here picks out the command added by this
        // send.
        int sent = server.sentCommands().size();
        click(tab.findViewById(R.id.btSendCommand));
        String done = LoginTest.text(R.string.send_command_message);
        await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        String command = server.sentCommands().get(sent);
        // The JSON is checked for the device, message, message type and sender id, including the
        // user id known after sign-in.
        assertTrue(command, command.contains("\"Deviceid\":\"D-1\"") && command.contains("\"Message\":\"STOP#\"")
                && command.contains("\"MessageType\":\"TELEMETRIC\"") && command.contains("\"FromID\":\"u-7\""));

        // with the server out of reach the user is told the command was not sent
        new WebserviceCall("127.0.0.1:1");
        click(tab.findViewById(R.id.btSendCommand));
        String failed = LoginTest.text(R.string.send_command_failed);
        await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        new WebserviceCall(server.address());
    }
}
