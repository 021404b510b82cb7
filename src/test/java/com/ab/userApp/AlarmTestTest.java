package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.base.BaseFragmentActivity;
import com.ab.manger.TokenManager;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.test.TestPrepare;
import com.ab.userApp.views.TestItem;
import com.elvinia.abuserclient.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AlarmTestTest extends AppTestBase {

    /** What the server stand-in holds, asked as the logged-in user. */
    JsonNode get(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + "/AbWebServer/api/v1/user/" + pathAndQuery).openConnection();
        c.setRequestProperty("token", TokenManager.getInstance().getToken());
        // Any status other than 200 fails the test, with the path as the message.
        assertEquals(pathAndQuery, 200, c.getResponseCode());
        // A new ObjectMapper is made for each call, and the body is parsed as a tree so callers
        // can iterate arrays or read fields by name.
        return new ObjectMapper().readTree(c.getInputStream());
    }

    /**
     * Looks the machine up by id in area A1's security-machine list and returns its status as an
     * int. A machine that is not in that list fails with an AssertionError rather than returning a
     * default.
     */
    int machineStatus(String machineId) throws Exception {
        for (JsonNode m : get("area/getSecurityMachineList?areaId=A1")) {
            if (m.get("id").asText().equals(machineId)) {
                return m.get("status").asInt();
            }
        }
        throw new AssertionError("no machine " + machineId);
    }

    /**
     * Depth-first search, children in index order, for the first TextView whose whole text equals
     * the given text; a partial match does not count. null means no such view in the subtree, and
     * a match inside a row is returned at its label, not at the row.
     */
    static View findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the row or button that shows this text, once it shows. */
    static void clickText(android.app.Activity activity, String text) {
        // After the wait the view is looked up again, because the condition lambda only reports
        // whether it is present.
        waitFor(text + " shown", () -> findText(activity.getWindow().getDecorView(), text) != null);
        View v = findText(activity.getWindow().getDecorView(), text);
        // The matched TextView is usually a label inside a clickable row, so the loop climbs
        // parents until one has a click listener. It relies on some ancestor having one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        assertTrue(v.performClick());
        // Runs the work the click posted before returning.
        step();
    }

    /**
     * The last fragment in the manager's list is taken as the one on top, so the list must not be
     * empty.
     */
    static Fragment top(BaseFragmentActivity activity) {
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    /**
     * Reads the status label of one TestItem row, chosen by the row's view id, for example item_0
     * or item_1.
     */
    static String status(BaseFragmentActivity activity, int item) {
        TestItem row = activity.findViewById(item);
        return ((TextView) row.findViewById(R.id.list_item_test_tvStatus)).getText().toString();
    }

    static String text(BaseFragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** More tab -> Setting -> alarm test -> start -> area -> machine M1 -> start test: the test screen. */
    BaseFragmentActivity openTestOfM1() {
        MainActivity main = login(PHONE, PASSWORD);
        // Page index 3 is the More tab, per the method comment. settle gives its content time to
        // load before the Settings row is searched for.
        main.changePage(3);
        settle();
        clickText(main, main.getString(R.string.settings));
        // next checks the started activity's class and creates it as the system would. The same
        // BaseFragmentActivity class hosts both the settings screen and the test screen.
        BaseFragmentActivity setting = next(main, BaseFragmentActivity.class);
        clickText(setting, setting.getString(R.string.ly_alarm_test));
        BaseFragmentActivity test = next(setting, BaseFragmentActivity.class);
        click(test, R.id.fragment_test_start_btnStart);
        // Waits for both the list view and at least one adapter row, because the list can exist
        // before the areas arrive.
        waitFor("areas listed", () -> test.findViewById(R.id.fragment_select_area_list) != null
                && ((ListView) test.findViewById(R.id.fragment_select_area_list)).getAdapter().getCount() > 0);
        ListView areas = test.findViewById(R.id.fragment_select_area_list);
        // Builds the first row's view from the adapter and clicks position 0 with id 0, the way a
        // tap on the first area is delivered.
        View area = areas.getAdapter().getView(0, null, areas);
        assertTrue(areas.performItemClick(area, 0, 0));
        step();
        // The machines of the area, each with its sectors.
        waitFor("machines listed", () -> findText(test.getWindow().getDecorView(), "客厅主机(AB10000001)") != null);
        // The sector 大门 must be visible under its machine, not merely present in the view tree.
        assertTrue(findText(test.getWindow().getDecorView(), "大门").isShown());
        clickText(test, "客厅主机(AB10000001)");
        waitFor("prepare shown", () -> top(test) instanceof TestPrepare);
        // The prepare screen shows the location as area/machine.
        assertEquals("我的家/客厅主机", text(test, R.id.fragment_test_prepare_location));
        click(test, R.id.fragment_test_prepare_btnStart);
        waitFor("test screen", () -> top(test) instanceof com.ab.userApp.fragments.test.Test);
        // The method returns only once the current-step label reads 等待触发报警, so callers always
        // start from a running test.
        waitFor("test started", () -> text(test, R.id.fragment_test_current).equals("等待触发报警"));
        return test;
    }

    @Test
    public void aTestRunsFromTheAlarmToEachSectorsResult() throws Exception {
        BaseFragmentActivity test = openTestOfM1();
        assertEquals("客厅主机", text(test, R.id.fragment_test_machineName));
        // Right after the start, one item is done and the second is running.
        assertEquals("已完成1项测试", text(test, R.id.fragment_test_finishCount));
        assertEquals("已完成", status(test, R.id.fragment_test_item_0));
        assertEquals("正在执行...", status(test, R.id.fragment_test_item_1));
        JsonNode onServer = get("test/getStatus");
        // While the test runs the server reports status 0; after a cancel it reports -1, as
        // stoppingEarlyEndsTheTestAndDisarms checks.
        assertEquals(0, onServer.get("status").asInt());
        assertEquals("M1", onServer.get("testMachine").get("id").asText());
        // machineStatus throws checked exceptions, which a BooleanSupplier cannot, so they are
        // wrapped. Status 3 is the value this wait calls armed.
        waitFor("machine armed", () -> {
            try {
                return machineStatus("M1") == 3;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // The machine reports an alarm on sector 1 (大门).
        server.alarm("M1", "1", 1);
        // Once the alarm reaches the app, the current-step label changes, the finished count goes
        // to two and a third item starts.
        waitFor("alarm seen", () -> text(test, R.id.fragment_test_current).equals("等待接收报警消息"));
        assertEquals("已完成2项测试", text(test, R.id.fragment_test_finishCount));
        assertEquals("正在执行...", status(test, R.id.fragment_test_item_2));
        // The result dialog is read through Robolectric's latest dialog. The wait needs it showing
        // and holding the text 测试结束.
        waitFor("result shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "测试结束") != null);
        // The test's alarm message was sent on to the police (requested) on the server.
        JsonNode testMessage = null;
        // Scans the latest messages from cursor 0 and keeps the last one flagged as a test
        // message. If none is flagged, testMessage stays null and the next line throws.
        for (JsonNode m : get("alarmMessage/listLatest?timeCursor=0")) {
            if (m.get("test").asBoolean()) {
                testMessage = m;
            }
        }
        // msgStatus 1 is the value the comment above calls sent on to the police.
        assertEquals(1, testMessage.get("msgStatus").asInt());
        Dialog result = ShadowDialog.getLatestDialog();
        ListView lv = result.findViewById(R.id.dialog_content_test_result_listView);
        // The result list has three rows; the first two are checked, 大门 passed and 客厅 not
        // triggered.
        assertEquals(3, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        assertTrue(findText(first, "大门") != null && findText(first, "通过") != null);
        View second = lv.getAdapter().getView(1, null, lv);
        assertTrue(findText(second, "客厅") != null && findText(second, "未触发") != null);
        // After the result the machine's status is 4, the same value the early-stop test checks
        // after a cancel.
        assertEquals(4, machineStatus("M1"));

        assertTrue(findText(result.getWindow().getDecorView(), "确定").performClick());
        waitFor("back on prepare", () -> top(test) instanceof TestPrepare);
    }

    @Test
    public void stoppingEarlyEndsTheTestAndDisarms() throws Exception {
        BaseFragmentActivity test = openTestOfM1();
        // While the test runs, this button's label reads 取消测试, and the same button cancels the
        // test.
        assertEquals("取消测试", text(test, R.id.fragment_test_btn));
        click(test, R.id.fragment_test_btn);
        waitFor("back on prepare", () -> top(test) instanceof TestPrepare);
        // A cancel leaves the server status at -1, against 0 while the test is running.
        assertEquals(-1, get("test/getStatus").get("status").asInt());
        assertEquals(4, machineStatus("M1"));
    }
}
