package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.base.BaseFragmentActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.main.More;
import com.ab.view.form.Form;
import com.elvinia.abuserclient.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

public class MoreTabTest extends AppTestBase {

    /** A field of the server stand-in's state (package-private there): read for asserts, set for a case's data. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Object owner, String name, Object value) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    Object state() {
        return field(server, "state");
    }

    Object serverUser() {
        Map<String, Object> users = field(state(), "users");
        return users.values().iterator().next();
    }

    static void clickRow(View root, int formId, int row) {
        Form form = root.findViewById(formId);
        ViewGroup rows = (ViewGroup) form.getChildAt(0);
        assertTrue(rows.getChildAt(row).performClick());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    More moreTab(MainActivity main) {
        main.changePage(3);
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof More) return (More) f;
        }
        throw new AssertionError("no More tab");
    }

    @Test
    public void moreTabShowsUserCreditAndExpiry() {
        // M3 (bound by this user, 20 days left) makes the daily expiry notice appear.
        Map<String, Object> machines = field(state(), "machines");
        set(machines.get("M3"), "owner", field(serverUser(), "id"));
        MainActivity main = login(PHONE, PASSWORD);
        waitFor("expiry notice", () -> ShadowDialog.getLatestDialog() != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        TextView msg = (TextView) findText(notice.getWindow().getDecorView(), "将于");
        assertNotNull(msg);
        assertTrue(msg.getText().toString(), msg.getText().toString().startsWith("主机新主机将于"));

        More more = moreTab(main);
        View v = more.getView();
        waitFor("expiry", () -> text(v, R.id.fragment_main_more_expireTime).contains("尾数003主机"));
        assertEquals("用户0000", text(v, R.id.fragment_main_more_userName));
        assertEquals(PHONE, text(v, R.id.fragment_main_more_phone));
        assertEquals("100", text(v, R.id.fragment_main_more_credit));
    }

    static View findText(View v, String part) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = findText(((ViewGroup) v).getChildAt(i), part);
                if (r != null) return r;
            }
        }
        return null;
    }
}
