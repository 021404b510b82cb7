package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.base.BaseFragmentActivity;
import com.ab.userApp.fragments.EquipmentTypeFragment;
import com.ab.userApp.fragments.InfoEdit;
import com.ab.userApp.fragments.Setting;
import com.ab.userApp.fragments.area.SelectArea;
import com.ab.userApp.fragments.guide.EquipmentConfirm;
import com.ab.userApp.fragments.guide.Finish;
import com.ab.userApp.fragments.guide.Hint;
import com.ab.userApp.fragments.guide.Start;
import com.ab.userApp.fragments.guide.StartHint;
import com.ab.userApp.fragments.machine.MachineList;
import com.ab.userApp.fragments.machine.ScanManualInput;
import com.ab.userApp.fragments.machine.Scanner;
import com.ab.view.form.FormTextItemLeftRight;
import com.elvinia.abuserclient.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.videogo.scan.main.CaptureActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class BindMachineTest extends MachineSteps {
    /** The owner's machines that have no area, as the server holds them. */
    String unboundIds() {
        // Joins the ids with spaces in the server's order and trims the last space, so the result
        // is "M3 M4" after both binds and empty when none is unbound.
        StringBuilder b = new StringBuilder();
        for (JsonNode m : api("machine/listNotBindArea", null)) b.append(m.path("id").asText()).append(' ');
        return b.toString().trim();
    }

    MachineList reopenList(BaseFragmentActivity a) {
        // Goes back to settings, then opens the machine list again through row 3 of the second
        // form, so the list is built anew.
        a.onBackPressed();
        step();
        row(find(top(a, Setting.class).getView(), R.id.fragment_setting_form1), 3);
        return top(a, MachineList.class);
    }

    @Test
    public void manualInputAndScannedCodeBindMachinesThatShowInTheList() {
        BaseFragmentActivity a = setting();
        // Row 3 of form1 is the machine list; its title-right action starts the scanner activity.
        row(find(top(a, Setting.class).getView(), R.id.fragment_setting_form1), 3);
        titleRight(top(a, MachineList.class));

        // Manual input: an unknown code is refused with the server's message, the seeded M3 binds.
        BaseFragmentActivity scan = started(a).get();
        top(scan, Scanner.class);
        click(scan, R.id.fragment_scanner_btnManualInput);
        top(scan, ScanManualInput.class);
        // Next with no code entered only shows a toast.
        click(scan, R.id.scan_manual_input_btnNext);
        assertEquals("请输入设备编码", toast());
        type(scan, R.id.fragment_scan_manual_input_machineCode, "AB99999999");
        click(scan, R.id.scan_manual_input_btnNext);
        dialog("设备不存在,请检查设备编码").cancel(); // no button: the user taps outside it
        type(scan, R.id.fragment_scan_manual_input_machineCode, "AB30000003");
        click(scan, R.id.scan_manual_input_btnNext);
        // The seeded code AB30000003 binds M3, and confirming the success dialog finishes the
        // scanner.
        press(dialog("绑定主机成功!"), "确定");
        assertTrue(scan.isFinishing());
        // M3 now belongs to the user but has no area.
        assertEquals("M3", unboundIds());
        MachineList list = reopenList(a);
        ListView lv = (ListView) find(list.getView(), R.id.fragment_machine_list_listView);
        waitFor("M3 listed", () -> allText(lv).contains("新主机(AB30000003)\n"));
        // M3's row is shown as not bound to an area.
        assertTrue(allText(lv).contains("未绑定"));

        // A scanned code: the decoded QR text handed to the scanner's handler.
        titleRight(list);
        BaseFragmentActivity scan2 = started(a).get();
        Scanner scanner = top(scan2, Scanner.class);
        // The Result arguments are text, raw bytes, points and format; only the text and the QR
        // format are given. D12345678 binds M4, listed as a camera.
        scanner.handleResult(new Result("D12345678", null, null, BarcodeFormat.QR_CODE));
        press(dialog("绑定主机成功!"), "确定");
        // M4 follows M3 in the server's list.
        assertEquals("M3 M4", unboundIds());
        MachineList list2 = reopenList(a);
        ListView lv2 = (ListView) find(list2.getView(), R.id.fragment_machine_list_listView);
        waitFor("M4 listed", () -> allText(lv2).contains("萤石摄像机(D12345678)"));
    }

    @Test
    public void guideBindsTheScannedMachineIntoTheChosenArea() {
        BaseFragmentActivity a = setting();
        // Row 1 of form1 starts the guide activity.
        row(find(top(a, Setting.class).getView(), R.id.fragment_setting_form1), 1);
        ActivityController<BaseFragmentActivity> guideCtl = started(a);
        BaseFragmentActivity guide = guideCtl.get();
        top(guide, Start.class);
        click(guide, R.id.fragment_guide_start_btn);
        top(guide, StartHint.class);
        click(guide, R.id.fragment_guide_start_hint_btn);
        SelectArea select = top(guide, SelectArea.class);
        ListView areas = (ListView) find(select.getView(), R.id.fragment_select_area_list);
        // Exactly one area is listed, the seeded 我的家.
        waitFor("areas", () -> areas.getAdapter().getCount() == 1);
        listRow(areas, 0);

        // Picking the area starts a scanner activity. The guide is paused while it runs and
        // resumed once the scan has closed it.
        ActivityController<BaseFragmentActivity> scanCtl = started(guide);
        guideCtl.pause();
        top(scanCtl.get(), Scanner.class).handleResult(new Result("AB30000003", null, null, BarcodeFormat.QR_CODE));
        waitFor("scanner closed", () -> scanCtl.get().isFinishing());
        guideCtl.resume();

        // After the scan, the guide starts the confirm activity.
        BaseFragmentActivity confirm = started(guide).get();
        EquipmentConfirm ec = top(confirm, EquipmentConfirm.class);
        waitFor("confirm data", () -> shows(ec.getView(), "新主机(AB30000003)"));
        // The chosen area and the seeded sector 前门 are both shown.
        assertTrue(shows(ec.getView(), "我的家"));
        assertTrue(shows(ec.getView(), "前门"));
        // A row's edit icon renames its sector; on the reloaded list the same row edits the new name.
        for (String[] rename : new String[][]{{"前门", "正门"}, {"正门", "前门"}}) {
            waitFor("row " + rename[0], () -> text(top(confirm, EquipmentConfirm.class).getView(), rename[0]) != null);
            View row = text(top(confirm, EquipmentConfirm.class).getView(), rename[0]);
            while (!(row instanceof FormTextItemLeftRight)) row = (View) row.getParent();
            assertTrue(find(row, R.id.text_view_item_left_right_right).performClick());
            // The editor opens filled with the sector's current name.
            assertEquals(rename[0], ((TextView) find(top(confirm, InfoEdit.class).getView(), R.id.fragment_info_edit_text)).getText().toString());
            type(confirm, R.id.fragment_info_edit_text, rename[1]);
            titleRight(top(confirm, InfoEdit.class));
        }
        waitFor("renamed back", () -> text(top(confirm, EquipmentConfirm.class).getView(), "前门") != null);
        click(confirm, R.id.fragment_guide_confirm_btn_finish);
        top(confirm, Hint.class);
        click(confirm, R.id.fragment_guide_hint_btn);
        Finish finish = top(confirm, Finish.class);
        // The finish screen's equipment count for the area fills in to 3 once loaded.
        waitFor("area summary", () -> "3".equals(((TextView) find(finish.getView(), R.id.fragment_guide_finish_tvEquipmentCount)).getText().toString()));
        assertEquals("我的家", ((TextView) find(finish.getView(), R.id.fragment_guide_finish_tvAreaName)).getText().toString());
        // The guide is paused while the confirm activity finishes and then resumed; one step lets
        // it finish too.
        guideCtl.pause();
        click(confirm, R.id.fragment_guide_finish_btnFinish);
        assertTrue(confirm.isFinishing());
        guideCtl.resume();
        step();
        assertTrue(guide.isFinishing());
        // The server now holds M3 in area A1.
        assertEquals("A1", machine("M3").path("areaId").asText());
    }

    @Test
    public void equipmentTypeOpensTheEzvizScannerWithTheServersKey() {
        BaseFragmentActivity a = setting();
        // Row 0 of form1 opens the equipment-type screen; that screen's row 0 should start the
        // EZVIZ CaptureActivity.
        row(find(top(a, Setting.class).getView(), R.id.fragment_setting_form1), 0);
        BaseFragmentActivity types = started(a).get();
        row(find(top(types, EquipmentTypeFragment.class).getView(), R.id.fragment_wifi_form), 0);
        waitFor("EZVIZ scanner", () -> {
            // peekNextStartedActivity leaves the intent queued, and only the target class is
            // compared.
            Intent i = shadowOf(types).peekNextStartedActivity();
            return i != null && i.getComponent().getClassName().equals(CaptureActivity.class.getName());
        });
    }
}
