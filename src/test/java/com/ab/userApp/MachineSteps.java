package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.base.BaseFragmentActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.Setting;
import com.ab.userApp.fragments.area.AreaConfig;
import com.ab.userApp.fragments.area.SelectArea;
import com.ab.userApp.fragments.main.More;
import com.ab.view.form.Form;
import com.elvinia.abuserclient.R;
import com.fasterxml.jackson.databind.JsonNode;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Steps a user takes on the machine and area screens, shared by MachineTest, BindMachineTest and AreaTest. */
abstract class MachineSteps extends AppTestBase {

    /** The fragment of this class once it is the activity's top visible one. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T top(Activity activity, Class<T> cls) {
        final Fragment[] found = new Fragment[1];
        waitFor(cls.getSimpleName() + " shown", () -> {
            for (Fragment f : ((BaseFragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.isVisible() && f.getView() != null) found[0] = f;
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** The activity that from started, as next() does, with its controller to pause and resume it. */
    static ActivityController<BaseFragmentActivity> started(Activity from) {
        final Intent[] intent = new Intent[1];
        waitFor("activity started", () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(BaseFragmentActivity.class.getName(), intent[0].getComponent().getClassName());
        return show(Robolectric.buildActivity(BaseFragmentActivity.class, intent[0]).create().start());
    }

    /** Clicks row i of a Form as the user taps it. */
    static void row(View form, int i) {
        assertTrue(((ViewGroup) ((Form) form).getChildAt(0)).getChildAt(i).performClick());
    }

    /** Clicks the right button of a fragment's title bar. */
    static void titleRight(Fragment f) {
        assertTrue(find(f.getView(), R.id.default_title_bar_right_container).performClick());
    }

    static View find(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("no view " + id, v != null);
        return v;
    }

    /** The first view under root showing exactly this text. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static boolean shows(View root, String text) {
        return allText(root).contains(text);
    }

    static String allText(View root) {
        StringBuilder b = new StringBuilder();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) b.append(((TextView) root).getText()).append('\n');
        if (root instanceof ListView) {
            ListView l = (ListView) root;
            for (int i = 0; i < l.getAdapter().getCount(); i++) b.append(allText(l.getAdapter().getView(i, null, l)));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) b.append(allText(((ViewGroup) root).getChildAt(i)));
        }
        return b.toString();
    }

    /** Waits for a showing dialog that shows this text and returns it. */
    static Dialog dialog(String text) {
        waitFor("dialog " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button (or any view) showing this text in the latest dialog. */
    static void press(Dialog d, String text) {
        TextView b = text(d.getWindow().getDecorView(), text);
        assertTrue("no button " + text, b != null);
        assertTrue(b.performClick());
        step();
    }

    /** Taps item i of an action sheet (AlertView). */
    static void item(int i) {
        waitFor("action sheet", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(i);
        step();
    }

    /** Clicks row i of a list view as the user taps it. */
    static void listRow(ListView list, int i) {
        View v = list.getAdapter().getView(i, null, list);
        list.performItemClick(v, i, 0);
    }

    JsonNode machine(String id) {
        for (JsonNode m : api("machine/accessAbleSecurityMachineAndCameraList", null).path("machines"))
            if (m.path("id").asText().equals(id)) return m;
        return null;
    }

    /** The Setting screen's activity, paused and resumed as another one covers and uncovers it. */
    ActivityController<BaseFragmentActivity> settingCtl;

    /** Logged in, the More tab's Setting row: the Setting screen. */
    BaseFragmentActivity setting() {
        return setting(login(PHONE, PASSWORD));
    }

    BaseFragmentActivity setting(MainActivity main) {
        main.changePage(3);
        settle();
        More more = (More) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof More).findFirst().get();
        row(find(more.getView(), R.id.fragment_main_more_form_2), 1);
        settingCtl = started(main);
        BaseFragmentActivity a = settingCtl.get();
        top(a, Setting.class);
        return a;
    }

    /** Setting -> area settings -> the area A1: its AreaConfig. */
    AreaConfig areaConfig(BaseFragmentActivity a) {
        row(find(top(a, Setting.class).getView(), R.id.fragment_setting_form), 0);
        SelectArea select = top(a, SelectArea.class);
        ListView list = (ListView) find(select.getView(), R.id.fragment_select_area_list);
        waitFor("areas listed", () -> list.getAdapter().getCount() > 0);
        listRow(list, 0);
        AreaConfig config = top(a, AreaConfig.class);
        waitFor("area machines", () -> shows(config.getView(), "客厅主机(AB10000001)"));
        return config;
    }
}
