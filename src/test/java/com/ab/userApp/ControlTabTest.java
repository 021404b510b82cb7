/*
 * Drives the main screen's control tab under Robolectric after login. It finds machine rows by
 * their label text, clicks their control buttons, fills the password dialog that opens, and then
 * checks the toast. It also checks the status the server records, read through form POSTs to the
 * user API that carry the session token. The view helpers search view trees depth-first from the
 * tab's root or a dialog's decor view. machineRow polls for its label first, so tests need not
 * wait for the list themselves. The three tests cover arming with a remembered password, a
 * rejected password, and an area with no machines.
 */
package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.manger.TokenManager;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.main.Control;
import com.elvinia.abuserclient.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ControlTabTest extends AppTestBase {

    /** A call to the server stand-in as the logged-in user (to set up data and read what it holds). */
    JsonNode api(String path, String... kv) throws Exception {
        // Builds the body from alternating name/value pairs: ("areaId","A1","x","y") gives
        // areaId=A1&x=y. Only values are URL-encoded, and an odd count throws
        // ArrayIndexOutOfBoundsException at kv[i + 1].
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        // Each call opens a new connection and sends the token the logged-in app holds, so it only
        // works after login.
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + "/AbWebServer/api/v1/user/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", TokenManager.getInstance().getToken());
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The path is the assertion message, so a failing call names its endpoint, and any code
        // other than 200 fails before the body is read.
        assertEquals(path, 200, c.getResponseCode());
        return new ObjectMapper().readTree(c.getInputStream());
    }

    /** The machine's status as the server holds it. */
    int serverStatus(String areaId, String machineId) throws Exception {
        // Reads the area's machine list as a JSON array and returns the status of the entry with
        // this id; a missing id fails the test instead of returning a default.
        for (JsonNode m : api("area/getSecurityMachineList", "areaId", areaId)) {
            if (m.get("id").asText().equals(machineId)) {
                return m.get("status").asInt();
            }
        }
        throw new AssertionError("no machine " + machineId);
    }

    static Control controlTab(MainActivity main) {
        // Switches to page 2 and settles first so the Control fragment has been added;
        // findFirst().get() throws if it is not there.
        main.changePage(2);
        settle();
        return (Control) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Control).findFirst().get();
    }

    /**
     * Returns the first TextView in depth-first order whose text equals the given text exactly, or
     * null; CheckBox and Button extend TextView, so labelled buttons are found too.
     */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tree row of the machine with this label, once the tab shows it. */
    static View machineRow(Control tab, String label) {
        // Polls until the label appears, then searches again to get the view itself.
        waitFor(label + " shown", () -> findText(tab.getView(), label) != null);
        View v = findText(tab.getView(), label);
        // Climbs from the label to the nearest ancestor that holds the arm button; that ancestor
        // is the whole row, so its buttons and status views can be found from it.
        while (v.findViewById(R.id.tree_item_control_machine_btnAlarming) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    static String statusShown(Control tab, String label) {
        return ((TextView) machineRow(tab, label).findViewById(R.id.tree_item_control_machine_status)).getText().toString();
    }

    /** Pulls the list down, as the user does to see the machines' new state. */
    static void pullToRefresh(Control tab) {
        ((PtrFrameLayout) tab.getView().findViewById(R.id.fragment_main_control_ptr)).autoRefresh();
        // Settles after the refresh so the reloaded rows are drawn before a status is read.
        settle();
    }

    /** Clicks a control button of a machine and answers the password dialog; returns what it held first. */
    static String control(Control tab, String label, int button, String password, boolean remember) {
        // Clicks the row's button and fills the dialog that opens. It returns the prefilled text
        // from before any change: "" on first use, "1234" after a call with remember true. A null
        // password keeps the prefilled text.
        assertTrue(machineRow(tab, label).findViewById(button).performClick());
        // Runs the looper once so the dialog exists before the latest one is taken.
        step();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Takes the first EditText under the decor view as the password field.
        EditText et = findEditText(dialog.getWindow().getDecorView());
        String before = et.getText().toString();
        CheckBox cb = (CheckBox) findText(dialog.getWindow().getDecorView(), "记住密码");
        if (password != null) {
            et.setText(password);
        }
        cb.setChecked(remember);
        assertTrue(findText(dialog.getWindow().getDecorView(), "确定").performClick());
        return before;
    }

    /**
     * Returns the first EditText under root in depth-first order, or null.
     */
    static EditText findEditText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the area popup of the title bar and picks the area. */
    static void chooseArea(MainActivity main, String name) {
        // The title text need not hold the click listener itself, so the code walks up to the
        // nearest ancestor that does; the picked popup item gets the same climb.
        View title = main.findViewById(R.id.title_bar_left_popup_choose_area_tv);
        while (!title.hasOnClickListeners()) {
            title = (View) title.getParent();
        }
        title.performClick();
        settle();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        View areaItem = findText(popup.getContentView(), name);
        assertNotNull(areaItem);
        while (!areaItem.hasOnClickListeners()) {
            areaItem = (View) areaItem.getParent();
        }
        areaItem.performClick();
        settle();
    }

    @Test
    public void armsDisarmsAndStaysWithTheControlPasswordSavedWhenChosen() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        // A second area holding the second alarm machine, armed.
        String area2 = api("area/create", "areaName", "公司", "regionId", "R121", "address", "科技园").get("id").asText();
        api("machine/bind", "machineCode", "AB30000003", "areaId", area2);
        // Sets M3's state through the API before the tab loads, so the tab shows it on first
        // display.
        api("machine/control", "machineId", "M3", "control", "1");

        Control tab = controlTab(main);
        assertEquals("撤防", statusShown(tab, "客厅主机(AB10000001)"));
        assertEquals("3个防区", ((TextView) machineRow(tab, "客厅主机(AB10000001)")
                .findViewById(R.id.tree_item_control_machine_sectorCount)).getText().toString());
        // A tap on the machine opens its sectors.
        assertTrue(machineRow(tab, "客厅主机(AB10000001)").performClick());
        // Tapping the row expands it, so the sector names become shown.
        assertTrue(findText(tab.getView(), "大门").isShown());

        // Arm M1, the password remembered.
        assertEquals("", control(tab, "客厅主机(AB10000001)", R.id.tree_item_control_machine_btnAlarming, "1234", true));
        // After the toast the server already reports 3 for M1, but the row label changes only
        // after pullToRefresh reloads the list.
        waitFor("arm answered", () -> "已发送布防请求".equals(toast()));
        assertEquals(3, serverStatus("A1", "M1"));
        pullToRefresh(tab);
        assertEquals("布防", statusShown(tab, "客厅主机(AB10000001)"));

        // Next time the saved password is filled in and sent.
        assertEquals("1234", control(tab, "客厅主机(AB10000001)", R.id.tree_item_control_machine_btnRemain, null, true));
        // The dialog opened prefilled with 1234 and null kept it, so the saved password was the
        // one sent; the server then reports 5.
        waitFor("stay answered", () -> "已发送留守布防请求".equals(toast()));
        assertEquals(5, serverStatus("A1", "M1"));

        // The other area, chosen in the title bar's popup: disarm M3.
        chooseArea(main, "公司");
        // Choosing the area reloads the tab with that area's machines.
        assertEquals("布防", statusShown(tab, "新主机(AB30000003)"));
        // The empty password with remember off still gets the request sent, as the next toast and
        // the status 4 show.
        control(tab, "新主机(AB30000003)", R.id.tree_item_control_machine_btnDisalarming, "", false);
        waitFor("disarm answered", () -> "已发送撤防请求".equals(toast()));
        assertEquals(4, serverStatus(area2, "M3"));
        pullToRefresh(tab);
        assertEquals("撤防", statusShown(tab, "新主机(AB30000003)"));
        // M1 keeps the 5 from its earlier command, so controlling M3 left it unchanged.
        assertEquals(5, serverStatus("A1", "M1"));
    }

    @Test
    public void aWrongControlPasswordShowsTheServersMessageAndChangesNothing() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        Control tab = controlTab(main);
        // With password 0000 the toast shows the server's message, M1 stays at 4, and after a
        // refresh its label is unchanged.
        control(tab, "客厅主机(AB10000001)", R.id.tree_item_control_machine_btnAlarming, "0000", false);
        waitFor("error shown", () -> "控制密码错误".equals(toast()));
        assertEquals(4, serverStatus("A1", "M1"));
        pullToRefresh(tab);
        assertEquals("撤防", statusShown(tab, "客厅主机(AB10000001)"));
    }

    @Test
    public void anAreaWithoutMachinesShowsTheHint() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        // An area without machines; an empty address is accepted.
        api("area/create", "areaName", "空区域", "regionId", "R121", "address", "");
        Control tab = controlTab(main);
        View hint = tab.getView().findViewById(R.id.fragment_main_control_hint);
        // Waits for the first area's row so the hint is read after loading, not before.
        machineRow(tab, "客厅主机(AB10000001)");
        assertEquals(View.INVISIBLE, hint.getVisibility());
        chooseArea(main, "空区域");
        // In the empty area the hint becomes visible and the list container is hidden.
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.INVISIBLE, tab.getView().findViewById(R.id.fragment_main_control_listContainer).getVisibility());
    }
}
