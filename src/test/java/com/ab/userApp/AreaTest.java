package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.base.BaseFragmentActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.InfoEdit;
import com.ab.userApp.fragments.Setting;
import com.ab.userApp.fragments.area.AreaConfig;
import com.ab.userApp.fragments.area.CreateArea;
import com.ab.userApp.fragments.area.SelectAndAddMachine;
import com.ab.userApp.fragments.area.SelectArea;
import com.ab.userApp.fragments.area.SelectRegion;
import com.ab.userApp.fragments.area.SetRegion;
import com.ab.userApp.fragments.machine.MachineConfig;
import com.ab.userApp.fragments.main.Control;
import com.ab.view.SwitchView;
import com.elvinia.abuserclient.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AreaTest extends MachineSteps {
    /**
     * Returns the first of the user's own areas (selfOnly=true) whose name matches exactly, or
     * null when none does.
     */
    JsonNode area(String name) {
        for (JsonNode a : api("area/list?selfOnly=true", null)) if (a.path("name").asText().equals(name)) return a;
        return null;
    }

    /**
     * Reads the text of the view found by id under the given root; anything other than a TextView
     * there fails the cast.
     */
    String text(android.view.View root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    @Test
    public void createdAreaWithRegionAndAddressIsListedAndATakenNameRefused() {
        BaseFragmentActivity a = setting();
        // Row 0 of the settings form leads to the area list, whose title-right action starts the
        // create-area activity.
        row(find(top(a, Setting.class).getView(), R.id.fragment_setting_form), 0);
        titleRight(top(a, SelectArea.class));
        ActivityController<BaseFragmentActivity> createCtl = started(a);
        BaseFragmentActivity create = createCtl.get();
        // The create screen is its own activity. The settings activity is paused while it runs and
        // resumed once it finishes, as the system would do.
        settingCtl.pause();
        top(create, CreateArea.class);
        type(create, R.id.fragment_create_area_areaName, "我的家");
        click(create, R.id.fragment_create_area_btn);
        // The seeded name 我的家 is taken, so it is refused with a toast and the screen stays open.
        // The next name, 公司, goes on to the region step.
        waitFor("name refused", () -> "区域名称已存在".equals(toast()));
        type(create, R.id.fragment_create_area_areaName, "公司");
        click(create, R.id.fragment_create_area_btn);

        SetRegion set = top(create, SetRegion.class);
        click(create, R.id.create_area_set_region_btn);
        // Submitting before a region is picked only shows a toast.
        assertEquals("请选择地域", toast());
        row(find(set.getView(), R.id.create_area_set_zone_tableView), 0);
        SelectRegion regions = top(create, SelectRegion.class);
        ListView list = (ListView) find(regions.getView(), R.id.fragment_select_region_listView);
        // Waits for all six regions to load. Index 5 is the 南山区 entry, as the region-name check
        // that follows confirms.
        waitFor("regions", () -> list.getAdapter().getCount() == 6);
        assertTrue(allText(list).contains("广东省 深圳市 南山区"));
        listRow(list, 5);
        SetRegion back = top(create, SetRegion.class);
        assertEquals("广东省 深圳市 南山区", text(back.getView(), R.id.fragment_create_area_set_region_regionName));
        // Row 1 of the same table opens the address editor. Its title-right action saves the
        // address and returns to the region step.
        row(find(back.getView(), R.id.create_area_set_zone_tableView), 1);
        InfoEdit edit = top(create, InfoEdit.class);
        type(create, R.id.fragment_info_edit_text, "科技园2号");
        titleRight(edit);
        SetRegion filled = top(create, SetRegion.class);
        assertEquals("科技园2号", text(filled.getView(), R.id.fragment_create_area_set_region_address));

        click(create, R.id.create_area_set_region_btn);
        // Success shows as the create activity finishing.
        waitFor("area created", () -> create.isFinishing());
        settingCtl.resume();
        JsonNode made = area("公司");
        // R121 is the region id the server stored for the choice made above.
        assertEquals("R121", made.path("region").path("id").asText());
        assertEquals("科技园2号", made.path("address").asText());

        // Back on the area list, the new area opens in its settings, and is listed once back.
        AreaConfig config = top(a, AreaConfig.class);
        // The new area's settings open in the list's activity. The name label fills in only once
        // the data arrives, hence the wait.
        waitFor("new area's settings", () -> "公司".equals(text(config.getView(), R.id.fragment_area_config_areaName)));
        assertEquals("广东省 深圳市 南山区", text(config.getView(), R.id.fragment_area_config_regionName));
        // Going back from the settings, the area list must show the new name.
        a.onBackPressed();
        ListView areas = (ListView) find(top(a, SelectArea.class).getView(), R.id.fragment_select_area_list);
        waitFor("listed", () -> allText(areas).contains("公司"));
    }

    @Test
    public void areaConfigRenamesSetsRegionAndReception() {
        BaseFragmentActivity a = setting();
        AreaConfig config = areaConfig(a);
        // Row 0 of the base-info form edits the area's name; row 1, used below, picks its region.
        row(find(config.getView(), R.id.fragment_area_config_formBaseInfo), 0);
        top(a, InfoEdit.class);
        type(a, R.id.fragment_info_edit_text, "老家");
        titleRight(top(a, InfoEdit.class));
        AreaConfig c2 = top(a, AreaConfig.class);
        waitFor("renamed", () -> "老家".equals(text(c2.getView(), R.id.fragment_area_config_areaName)));

        row(find(c2.getView(), R.id.fragment_area_config_formBaseInfo), 1);
        ListView list = (ListView) find(top(a, SelectRegion.class).getView(), R.id.fragment_select_region_listView);
        waitFor("regions", () -> list.getAdapter().getCount() == 6);
        listRow(list, 3); // 越秀区
        AreaConfig c3 = top(a, AreaConfig.class);
        // The server later stores this choice as region R112.
        waitFor("region shown", () -> "广东省 广州市 越秀区".equals(text(c3.getView(), R.id.fragment_area_config_regionName)));

        // Setting messages off, then alarm reception off.
        SwitchView set = (SwitchView) find(c3.getView(), R.id.fragment_area_config_swReceiveSetMessage);
        // Setting messages start switched on. Turning alarm reception off afterwards leaves the
        // setting-messages switch disabled, as checked below.
        assertTrue(set.isOpened());
        assertTrue(set.performClick());
        waitFor("set messages off", () -> !set.isOpened());
        SwitchView alarm = (SwitchView) find(c3.getView(), R.id.fragment_area_config_swReceiveAlarmMessage);
        assertTrue(alarm.performClick());
        waitFor("reception off", () -> !alarm.isOpened());
        assertFalse(set.isEnabled());

        // A camera of the area's video machine, renamed from its row in the tree.
        View camera = text(c3.getView(), "院子");
        while (!camera.hasOnClickListeners()) camera = (View) camera.getParent();
        // Clicking the camera's row opens the name editor, already filled with the current name.
        assertTrue(camera.performClick());
        assertEquals("院子", ((TextView) find(top(a, InfoEdit.class).getView(), R.id.fragment_info_edit_text)).getText().toString());
        type(a, R.id.fragment_info_edit_text, "后院");
        titleRight(top(a, InfoEdit.class));
        // The rename is checked on the server through camera C2's detail; C2 is the camera shown
        // as 院子.
        waitFor("camera renamed", () -> "后院".equals(api("camera/detail?cameraId=C2", null).path("camera").path("name").asText()));

        JsonNode a1 = api("area/getInfo?areaId=A1", null);
        assertEquals("老家", a1.path("name").asText());
        assertEquals("R112", a1.path("region").path("id").asText());
        // Reception off is stored as receiveAlarmMessage false. The stored receiveMessageType
        // reads ABD after setting messages were switched off.
        assertFalse(a1.path("receiveAlarmMessage").asBoolean());
        assertEquals("ABD", a1.path("receiveMessageType").asText());
    }

    @Test
    public void machineMovedOutAndAddedBackShowsInTheAreaAndControlTab() {
        // The main activity is kept so the Control tab can be checked at the end.
        MainActivity main = login(PHONE, PASSWORD);
        BaseFragmentActivity a = setting(main);
        AreaConfig config = areaConfig(a);
        // The machine's config icon in the area tree opens its machine config.
        assertTrue(find(config.getView(), R.id.tree_item_machine_config).performClick());
        top(a, MachineConfig.class);
        click(a, R.id.fragment_machine_config_btnRemoveFromArea);
        // Two dialogs come in turn: the removal confirmation, then the result.
        press(dialog("你确定要删除当前主机吗?"), "确定");
        press(dialog("主机已移出区域"), "确定");
        AreaConfig without = top(a, AreaConfig.class);
        // The machine's label must disappear from the area's tree.
        waitFor("machine gone from the area", () -> !shows(without.getView(), "客厅主机(AB10000001)"));

        click(a, R.id.fragment_area_config_btnAddMachine);
        ListView machines = (ListView) find(top(a, SelectAndAddMachine.class).getView(), R.id.fragment_area_add_machine_list);
        // Exactly one machine has no area, the one just removed, and tapping its row adds it back.
        waitFor("machines without area", () -> machines.getAdapter().getCount() == 1);
        assertTrue(allText(machines).contains("客厅主机"));
        listRow(machines, 0);
        AreaConfig with = top(a, AreaConfig.class);
        waitFor("machine in the area", () -> shows(with.getView(), "客厅主机(AB10000001)"));
        // The server again holds M1 in area A1.
        assertEquals("A1", machine("M1").path("areaId").asText());

        // Page 2 holds the Control fragment. It is found among the main activity's fragments by
        // type, and findFirst().get() fails if none is there.
        main.changePage(2);
        settle();
        Control control = (Control) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Control).findFirst().get();
        waitFor("machine on the Control tab", () -> shows(control.getView(), "客厅主机"));
    }

    @Test
    public void deletedAreaIsGone() {
        MainActivity main = login(PHONE, PASSWORD);
        main.changePage(2);
        settle();
        Control control = (Control) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Control).findFirst().get();
        waitFor("machine on the Control tab", () -> shows(control.getView(), "客厅主机"));
        BaseFragmentActivity a = setting(main);
        AreaConfig config = areaConfig(a);
        // The title-right action of the area settings deletes the area, after a confirmation
        // dialog and then a success dialog.
        titleRight(config);
        press(dialog("确认要删除区域吗?"), "确定");
        press(dialog("删除成功"), "确定");
        ListView areas = (ListView) find(top(a, SelectArea.class).getView(), R.id.fragment_select_area_list);
        waitFor("list emptied", () -> areas.getAdapter().getCount() == 0);
        // Even with selfOnly=false, no area is left.
        assertEquals(0, api("area/list?selfOnly=false", null).size());
        // asText("") also covers an absent field, so the check holds whether the server drops
        // areaId or empties it.
        assertEquals("", machine("M1").path("areaId").asText(""));

        // A pull on the Control tab finds no area left: the list empties and the hint shows.
        ControlTabTest.pullToRefresh(control);
        waitFor("machine gone from the Control tab", () -> !shows(control.getView(), "客厅主机"));
        // With the list empty, the hint view becomes visible.
        assertEquals(View.VISIBLE, find(control.getView(), R.id.fragment_main_control_hint).getVisibility());
    }
}
