/*
 * Drives the sharing of areas between two accounts through the UI and checks each result on the
 * server with direct HTTP calls. call() sends a request the way the app does; registerOther
 * creates the second account from the SMS code the server recorded. myShares reads the logged-in
 * user's shares using the token kept by PreferenceHelper. The static helpers wait for a fragment
 * to be on top, click form rows, find text in view trees and confirm dialogs. openShareConfig and
 * newShare chain these helpers into the screen paths that both tests repeat.
 */
package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.base.BaseFragmentActivity;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.helper.LoginHelper;
import com.ab.helper.PreferenceHelper;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.main.Control;
import com.ab.userApp.fragments.main.More;
import com.ab.userApp.fragments.share.ShareChooseArea;
import com.ab.userApp.fragments.share.ShareConfig;
import com.ab.userApp.fragments.share.ShareEdit;
import com.ab.userApp.fragments.share.ShareEditReadOnly;
import com.ab.view.form.Form;
import com.elvinia.abuserclient.R;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ShareTest extends AppTestBase {
    /**
     * The second account, which each test registers on the server through registerOther; PHONE is
     * the account that shares.
     */
    static final String OTHER = "13900000001";
    static final String OTHER_PASSWORD = "654321";

    /** One call to the server stand-in as the app makes it (form fields, token header). */
    JsonNode call(String path, String token, String... kv) throws Exception {
        // kv holds key and value in turn; each value is URL-encoded and the pairs are joined with
        // &, so (phone, 139, code, 1 2) gives phone=139&code=1+2. An odd count throws on kv[i +
        // 1].
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.host() + "/AbWebServer/api/v1/user/" + path).openConnection();
        // Without a token the call is a form POST; with a token it is a GET that carries the token
        // as a header and sends no body.
        c.setRequestMethod(token == null ? "POST" : "GET");
        if (token != null) c.setRequestProperty("token", token);
        if (token == null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        // The path is the failure message, so a wrong status names the call that failed.
        assertEquals(path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // The whole body is read into memory and parsed as JSON; a body that is not JSON
            // throws.
            in.transferTo(b);
            return new ObjectMapper().readTree(b.toByteArray());
        }
    }

    /** A second user registers on the server (the SMS code it was sent, then the account). */
    void registerOther() throws Exception {
        call("sms/sendSignCode", null, "phone", OTHER);
        // The SMS code must be sent first, so that lastCode has one for the sign-up.
        call("sign/create", null, "phone", OTHER, "smsCode", server.lastCode(OTHER), "password", OTHER_PASSWORD);
    }

    /** The shares the logged-in user made, as the server holds them. */
    JsonNode myShares() throws Exception {
        // Returns only the myShare part: the shares this user gave, not the ones given to them.
        return call("share/list", PreferenceHelper.getInstance().getToken()).get("myShare");
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T top(BaseFragmentActivity activity, Class<T> cls) {
        // A one-element array lets the lambda hand back the fragment it saw.
        final Fragment[] found = new Fragment[1];
        waitFor(cls.getSimpleName() + " shown", () -> {
            List<Fragment> all = activity.getSupportFragmentManager().getFragments();
            // Only the fragment added last counts as on top; the wait ends once that fragment is
            // of the wanted class and has built its view.
            found[0] = all.isEmpty() ? null : all.get(all.size() - 1);
            return cls.isInstance(found[0]) && found[0].getView() != null;
        });
        return (T) found[0];
    }

    static void row(View form, int index) {
        // The Form's first child holds the rows; performClick returns true only when the row has a
        // click listener, so clicking a row without one fails the test.
        assertTrue(((ViewGroup) ((Form) form).getChildAt(0)).getChildAt(index).performClick());
    }

    static List<TextView> texts(View v, List<TextView> into) {
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still collected; callers that need text on screen check isShown.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) into.add((TextView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    static TextView textView(View root, String text) {
        // Returns the first TextView in tree order whose text contains the given text, or null.
        return texts(root, new ArrayList<>()).stream().filter(t -> t.getText().toString().contains(text)).findFirst().orElse(null);
    }

    static void waitForText(View root, String text) {
        waitFor("'" + text + "' shown", () -> textView(root, text) != null);
    }

    /** More tab -> Setting -> share settings: the ShareConfig screen. */
    static ShareConfig openShareConfig(MainActivity main) {
        // Page 3 is the More tab, matching the tab order StartTest checks; settle lets the tab
        // attach before it is looked up.
        main.changePage(3);
        settle();
        More more = (More) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof More).findFirst().get();
        // Row 1 of More's second form opens settings in a new host activity, and row 1 there opens
        // ShareConfig in that same host.
        row(more.getView().findViewById(R.id.fragment_main_more_form_2), 1);
        BaseFragmentActivity setting = next(main, BaseFragmentActivity.class);
        row(setting.findViewById(R.id.fragment_setting_form), 1);
        return top(setting, ShareConfig.class);
    }

    /** The add button of ShareConfig, a phone typed in, the first area chosen. */
    static ShareEdit newShare(ShareConfig config, String phone) {
        BaseFragmentActivity a = (BaseFragmentActivity) config.getActivity();
        // The title bar's right container acts as the add button.
        assertTrue(((DefaultTitleBarFragment) config).getTitleBar().getRightViewContainer().performClick());
        ShareEdit edit = top(a, ShareEdit.class);
        ((TextView) edit.getView().findViewById(R.id.fragment_share_edit_phone)).setText(phone);
        // The phone is set directly on the field; row 0 of the add form then opens the area
        // chooser.
        row(edit.getView().findViewById(R.id.fragment_share_edit_add), 0);
        ShareChooseArea choose = top(a, ShareChooseArea.class);
        ListView areas = choose.getView().findViewById(R.id.fragment_share_choose_area_listView);
        waitFor("areas listed", () -> areas.getAdapter().getCount() > 0);
        // Picking the first area returns to the edit screen, so the ShareEdit is fetched again as
        // the fragment on top.
        areas.performItemClick(null, 0, 0);
        edit = top(a, ShareEdit.class);
        ListView list = edit.getView().findViewById(R.id.fragment_share_edit_listView);
        // Exactly one area row means the chosen area came back.
        waitFor("chosen area listed", () -> list.getAdapter().getCount() == 1);
        return edit;
    }

    /** The positive button of the dialog shown last. */
    static void confirm() {
        // step lets the dialog be created and shown before it is fetched.
        step();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button is found by its exact label; get() throws if the dialog has no such button.
        assertTrue(texts(dialog.getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(t -> t.getText().toString().equals("确定")).findFirst().get().performClick());
    }

    static View shareRow(ShareEdit edit) {
        // The adapter builds a new view for position 0 rather than returning the one on screen, so
        // clicks on it act through the listeners the adapter attaches for that item.
        ListView list = edit.getView().findViewById(R.id.fragment_share_edit_listView);
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void aShareMadeByOneShowsForBothAndTheOtherCanLeaveIt() throws Exception {
        registerOther();
        ShareConfig config = openShareConfig(login(PHONE, PASSWORD));
        BaseFragmentActivity a = (BaseFragmentActivity) config.getActivity();
        ShareEdit edit = newShare(config, OTHER);
        View areaRow = shareRow(edit);
        assertEquals("我的家", ((TextView) areaRow.findViewById(R.id.list_item_share_edit_name)).getText().toString());
        // Setting and message are switched on while video is left off; the server record below
        // checks all three.
        assertTrue(areaRow.findViewById(R.id.list_item_share_edit_switch_setting).performClick());
        assertTrue(areaRow.findViewById(R.id.list_item_share_edit_switch_message).performClick());
        click(a, R.id.fragment_share_edit_confirm);

        config = top(a, ShareConfig.class);
        // Once the save is done, the share list shows the recipient's phone in brackets.
        waitForText(config.getView(), "(" + OTHER + ")");
        waitForText(config.getView(), "我的家");
        // myShare holds one entry per recipient, each with its shares; the only share made so far
        // is on area A1.
        JsonNode share = myShares().get(0).get("shares").get(0);
        assertEquals("A1", share.get("shareArea").get("id").asText());
        assertTrue(share.get("perSetting").asBoolean() && share.get("perMessage").asBoolean());
        assertFalse(share.get("perVideo").asBoolean());

        // The other user sees the shared alarm machine in the Control tab, and the share in the second tab.
        LoginHelper.resetLogin();
        // Logs in as the recipient in the same process, which works only after the login state has
        // been reset.
        MainActivity main = login(OTHER, OTHER_PASSWORD);
        // Page 2 is the Control tab, where the shared area's alarm machine appears with its code.
        main.changePage(2);
        Control control = (Control) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Control).findFirst().get();
        waitForText(control.getView(), "客厅主机(AB10000001)");

        config = openShareConfig(main);
        a = (BaseFragmentActivity) config.getActivity();
        // The second tab lists the shares given to this user, each named by the giver's phone.
        click(a, R.id.title_bar_center_share_tab_btn2);
        settle();
        View tabs = config.getView();
        // texts checks only each view's own visibility, so the wait also requires isShown to be
        // sure the match is on the visible tab.
        waitFor("share given to me", () -> textView(tabs, "(" + PHONE + ")") != null && textView(tabs, "(" + PHONE + ")").isShown());
        assertTrue(textView(tabs, "(" + PHONE + ")").performClick());
        // The recipient opens a read-only screen that lists the shared devices and the giver's
        // phone.
        ShareEditReadOnly readOnly = top(a, ShareEditReadOnly.class);
        waitForText(readOnly.getView(), "门口录像机");
        assertTrue(textView(readOnly.getView(), "客厅主机") != null);
        assertEquals(PHONE, ((TextView) readOnly.getView().findViewById(R.id.fragment_share_edit_read_only_phone)).getText().toString());

        // Leave the share: the remove action of the area, confirmed.
        assertTrue(readOnly.getView().findViewById(R.id.text_view_item_left_right_delete).performClick());
        // Leaving asks for confirmation in a dialog.
        confirm();
        waitFor("left", () -> "删除成功".equals(toast()));
        // shared lists the shares given to this user, and it must be empty after leaving.
        assertEquals(0, call("share/list", PreferenceHelper.getInstance().getToken()).get("shared").size());
    }


    @Test
    public void anUnknownPhoneIsRefusedAndAShareIsEditedAndDeleted() throws Exception {
        registerOther();
        ShareConfig config = openShareConfig(login(PHONE, PASSWORD));
        BaseFragmentActivity a = (BaseFragmentActivity) config.getActivity();
        // No area chosen: refused before any call.
        assertTrue(config.getTitleBar().getRightViewContainer().performClick());
        // Confirming with no area chosen must only show the toast; pressing back returns to
        // ShareConfig.
        top(a, ShareEdit.class);
        click(a, R.id.fragment_share_edit_confirm);
        assertEquals("请选择需要分享的区域", toast());
        a.onBackPressed();

        config = top(a, ShareConfig.class);
        // The phone is not registered on the server, so the save must be refused and nothing
        // stored.
        newShare(config, "13912345678");
        click(a, R.id.fragment_share_edit_confirm);
        waitFor("unknown phone refused", () -> "该手机号未注册".equals(toast()));
        assertEquals(0, myShares().size());
        a.onBackPressed();

        config = top(a, ShareConfig.class);
        // Now a share to OTHER, which is saved and appears in the list.
        newShare(config, OTHER);
        click(a, R.id.fragment_share_edit_confirm);
        config = top(a, ShareConfig.class);
        waitForText(config.getView(), "(" + OTHER + ")");

        // A second share to the same phone is refused, and the first one stays.
        newShare(config, OTHER);
        // The same phone again must be refused with a toast, and the server must still hold one
        // share.
        click(a, R.id.fragment_share_edit_confirm);
        waitFor("repeat refused", () -> "已经分享给该用户,请编辑原有分享".equals(toast()));
        assertEquals(1, myShares().size());
        a.onBackPressed();
        config = top(a, ShareConfig.class);

        // Edit: the share reads back, video is granted too.
        assertTrue(textView(config.getView(), "(" + OTHER + ")").performClick());
        // Clicking the listed share opens it for editing; the wait below sees its one area read
        // back.
        ShareEdit edit = top(a, ShareEdit.class);
        ListView list = edit.getView().findViewById(R.id.fragment_share_edit_listView);
        waitFor("share read back", () -> list.getAdapter().getCount() == 1);
        assertEquals(OTHER, ((TextView) edit.getView().findViewById(R.id.fragment_share_edit_phone)).getText().toString());
        View areaRow = shareRow(edit);
        assertEquals("我的家", ((TextView) areaRow.findViewById(R.id.list_item_share_edit_name)).getText().toString());
        // Video is switched on as well, while the earlier grants stay as saved.
        assertTrue(areaRow.findViewById(R.id.list_item_share_edit_switch_video).performClick());
        click(a, R.id.fragment_share_edit_confirm);
        top(a, ShareConfig.class);
        // The save is checked on the server by polling; the lambda cannot throw checked
        // exceptions, so they are wrapped.
        waitFor("edit saved", () -> {
            try {
                return myShares().get(0).get("shares").get(0).get("perVideo").asBoolean();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        // Delete, confirmed.
        config = top(a, ShareConfig.class);
        assertTrue(textView(config.getView(), "(" + OTHER + ")").performClick());
        ShareEdit shown = top(a, ShareEdit.class);
        // The delete request names the share by the phone, which the screen fills once the share has read back.
        waitFor("share read back", () -> OTHER.equals(((TextView) shown.getView().findViewById(R.id.fragment_share_edit_phone)).getText().toString()));
        // Delete asks for confirmation in a dialog; afterwards the server holds no share.
        click(a, R.id.fragment_share_edit_delete);
        confirm();
        waitFor("deleted", () -> "删除成功".equals(toast()));
        assertEquals(0, myShares().size());
    }
}
