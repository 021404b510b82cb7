/*
 * Drives the machine screens reached from the settings page against the test server. The tests
 * list two machines and unbind one, rename a machine and hand it to another user, and bind a
 * second camera to a sector and make it that sector's main camera. Each test starts from setting()
 * and follows the screens as they come on top of the activity with top(...). The result is checked
 * twice, once in the views and once in the server's data read back through machine(...) or
 * api(...).
 */
package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.base.BaseFragmentActivity;
import com.ab.userApp.fragments.Setting;
import com.ab.userApp.fragments.area.AreaConfig;
import com.ab.userApp.fragments.machine.ChangeMachineOwner;
import com.ab.userApp.fragments.machine.MachineConfig;
import com.ab.userApp.fragments.machine.MachineList;
import com.ab.userApp.fragments.machine.SecurityMachinePreview;
import com.ab.userApp.fragments.sector.SectorConfigChooseCamera;
import com.elvinia.abuserclient.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

/**
 * The helpers called here without a qualifier (setting, top, find, waitFor, press, api and the
 * others) are inherited, so they come from MachineSteps or one of its supertypes.
 */
public class MachineTest extends MachineSteps {
    @Test
    public void machineListShowsTheMachinesAndUnbindsOne() {
        BaseFragmentActivity a = setting();
        // Row 3 of the settings form is the one that opens MachineList, which the next line
        // expects on top.
        row(find(top(a, Setting.class).getView(), R.id.fragment_setting_form1), 3);
        MachineList list = top(a, MachineList.class);
        ListView lv = (ListView) find(list.getView(), R.id.fragment_machine_list_listView);
        // The text is read only after the adapter holds both of the user's machines, so the
        // assertion never sees a half-filled list.
        waitFor("machines listed", () -> lv.getAdapter().getCount() == 2);
        String shown = allText(lv);
        // The full shown text is the assertion message, so a failure prints what the list actually
        // held.
        assertTrue(shown, shown.contains("门口录像机(AB20000002)") && shown.contains("我的家"));

        // Row 1 is the recorder M2, as the checks at the end confirm. item(0) picks the first
        // entry of the menu that opens, which leads to the unbind confirmation.
        listRow(lv, 1);
        item(0);
        // Two dialogs come in turn: the confirmation first, then the notice that the machine was
        // unbound.
        press(dialog("确定解除当前主机吗?"), "确定");
        press(dialog("主机已解除绑定"), "确定");
        waitFor("list reloaded", () -> lv.getAdapter().getCount() == 1);
        assertFalse(allText(lv).contains("门口录像机"));
        // The server side must agree with the list: M2 no longer resolves through machine(...).
        assertEquals(null, machine("M2"));
    }

    @Test
    public void machineConfigRenamesAndChangesOwner() throws Exception {
        BaseFragmentActivity a = setting();
        AreaConfig config = areaConfig(a);
        // The config button of the first machine row (security machines first: M1).
        assertTrue(find(config.getView(), R.id.tree_item_machine_config).performClick());
        MachineConfig mc = top(a, MachineConfig.class);
        TextView name = (TextView) find(mc.getView(), R.id.fragment_machine_config_machineName);
        assertEquals("客厅主机", name.getText().toString());
        // An empty name is refused with a toast. The same name field is filled again right after,
        // so the refusal must leave MachineConfig on screen.
        name.setText("");
        click(a, R.id.fragment_machine_config_btnSaveName);
        assertEquals("请输入主机名称", toast());
        name.setText("卧室主机");
        click(a, R.id.fragment_machine_config_btnSaveName);
        // A valid name is saved and the screen pops back to AreaConfig. The tree then labels the
        // machine as name(code).
        AreaConfig back = top(a, AreaConfig.class);
        waitFor("renamed in the tree", () -> shows(back.getView(), "卧室主机(AB10000001)"));
        assertEquals("卧室主机", machine("M1").path("name").asText());

        // Change the owner: refused for one's own phone, done for another user.
        api("sms/sendSignCode", "phone=13900000000");
        api("sign/create", "phone=13900000000&password=654321&smsCode=" + server.lastCode("13900000000"));
        // The config button is taken from the refreshed AreaConfig, where M1 is still the first
        // machine row.
        assertTrue(find(back.getView(), R.id.tree_item_machine_config).performClick());
        top(a, MachineConfig.class);
        click(a, R.id.fragment_machine_config_btnChangeFromArea);
        // The owner change opens in a new BaseFragmentActivity, so its fields are typed and
        // clicked on that activity, not on a.
        BaseFragmentActivity owner = next(a, BaseFragmentActivity.class);
        top(owner, ChangeMachineOwner.class);
        type(owner, R.id.fragment_change_machine_owner_phone, PHONE);
        click(owner, R.id.fragment_change_machine_owner_btn);
        // PHONE is the logged-in user's own number, so the transfer is refused with a toast.
        waitFor("refused", () -> "不能转移给自己".equals(toast()));
        type(owner, R.id.fragment_change_machine_owner_phone, "13900000000");
        click(owner, R.id.fragment_change_machine_owner_btn);
        press(dialog("主机已转移给用户13900000000"), "确定");
        // Once handed over, M1 no longer resolves for this user.
        assertEquals(null, machine("M1"));
    }

    @Test
    public void sectorGetsACameraAndAMainCamera() {
        BaseFragmentActivity a = setting();
        AreaConfig config = areaConfig(a);
        // Opens the security preview of the first machine, M1.
        assertTrue(find(config.getView(), R.id.tree_item_machine_preview).performClick());
        SecurityMachinePreview preview = top(a, SecurityMachinePreview.class);
        // Waiting for a later sector's name to show means the sector container has been filled
        // before its first child is read.
        waitFor("sectors", () -> shows(preview.getView(), "阳台"));
        // The first sector (S1 大门) has the camera 门口 as its main one.
        ViewGroup sectors = (ViewGroup) find(preview.getView(), R.id.fragment_machine_preview_sectorContainer);
        View s1 = sectors.getChildAt(0);
        // Before the change, S1 shows only its main camera and not the second camera 院子.
        assertTrue(shows(s1, "大门") && shows(s1, "门口") && !shows(s1, "院子"));
        assertTrue(s1.findViewById(R.id.list_item_security_preview_sector_btnChange).performClick());

        SectorConfigChooseCamera choose = top(a, SectorConfigChooseCamera.class);
        ListView cams = (ListView) find(choose.getView(), R.id.fragment_sector_config_choose_camera_list);
        // Both cameras are offered. Row 1 is 院子 (C2).
        waitFor("cameras", () -> cams.getAdapter().getCount() == 2);
        listRow(cams, 1); // 院子 (C2) added to 门口
        // The title's right button confirms the choice and returns to the preview, which the next
        // line expects on top.
        titleRight(choose);
        SecurityMachinePreview again = top(a, SecurityMachinePreview.class);
        waitFor("camera under the sector", () -> shows(((ViewGroup) find(again.getView(), R.id.fragment_machine_preview_sectorContainer)).getChildAt(0), "院子"));
        JsonNode bound = api("sector/getBindedCameras?sectorId=S1", null);
        // The two ids are joined with a space, so one assertion checks both that C1 stays first
        // and that C2 follows it.
        assertEquals("C1 C2", bound.get(0).path("id").asText() + " " + bound.get(1).path("id").asText());

        // Tapping the new camera makes it the main one.
        View row = text(((ViewGroup) find(again.getView(), R.id.fragment_machine_preview_sectorContainer)).getChildAt(0), "院子");
        assertTrue(row.performClick());
        press(dialog("是否设置为主要摄像枪?"), "确定");
        waitFor("main camera set", () -> "设置成功!".equals(toast()));
        // Entry 0 of M1's security preview is S1, whose mainCameraId must now be C2.
        assertEquals("C2", api("machine/securityPreview?machineId=M1", null).get(0).path("mainCameraId").asText());
    }
}
