/*
 * Drives the More tab, the screens opened from it and the login screen's two web links under
 * Robolectric, checking both what the UI shows and what the server object holds afterwards. The
 * reflection helpers read and write private fields of the server object, its nested state and
 * fragments. The view-tree searches locate title bars and texts by class or by content. shown and
 * dialogWith poll with waitFor until a fragment is resumed or a matching dialog is showing.
 * Several tests change server state, such as a machine's owner or the seeded app version, before
 * acting, and read it back after.
 */
package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ab.DefaultApp;
import com.ab.helper.PreferenceHelper;
import com.ab.base.BaseFragmentActivity;
import com.ab.fragment.DefaultWebFragment;
import com.ab.userApp.activity.LoginActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.About;
import com.ab.userApp.fragments.Information;
import com.ab.userApp.fragments.MyPicture;
import com.ab.userApp.fragments.NotificationMessage;
import com.ab.userApp.fragments.NotificationWebViewFragment;
import com.ab.userApp.fragments.PictureViewer;
import com.ab.userApp.fragments.Setting;
import com.ab.userApp.fragments.main.More;
import com.ab.userApp.fragments.register.ChangePassword;
import com.ab.view.SwitchView;
import com.ab.view.form.Form;
import com.ab.view.titleBar.DefaultTitleBar;
import com.elvinia.abuserclient.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class MoreTabTest extends AppTestBase {

    /** A field (also of a superclass) of an object the test can't name: the server stand-in's state, a stand-in's inner part. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String... path) {
        // Follows path one name at a time, each step reading a field of the previous result. For
        // example, field(server, "state", "users") reads server.state and then that object's
        // users. An empty path returns owner itself. The unchecked cast means a wrong T fails only
        // where the caller uses the result.
        Object o = owner;
        for (String name : path) {
            o = get(o, name);
        }
        return (T) o;
    }

    private static Object get(Object owner, String name) {
        // Starts at the runtime class and climbs each superclass, so a private field declared by a
        // parent is found. The first class declaring the name wins, so a subclass field hides a
        // parent field of the same name.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // Needed to read private fields.
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                // Turned into an AssertionError so the test fails at once instead of going on with
                // a missing value.
                throw new AssertionError(e);
            }
        }
        // Reached when the climb passed Object without any class declaring the name.
        throw new AssertionError("no field " + name + " in " + owner.getClass());
    }

    static void set(Object owner, String name, Object value) {
        try {
            // Unlike get, this looks only at the object's own class. A field declared in a
            // superclass therefore fails here, wrapped as an AssertionError.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The server stand-in's in-memory state; reads and writes hold its lock as its handler does. */
    static Object state(server.StubServer server) {
        return field(server, "state");
    }

    static Object serverUser(server.StubServer server) {
        // Returns whichever user the map's iterator yields first. That is the logged-in user only
        // when the map holds just that user or yields it first.
        Map<String, Object> users = field(state(server), "users");
        return users.values().iterator().next();
    }

    static Object serverMachine(server.StubServer server, String id) {
        Map<String, Object> machines = field(state(server), "machines");
        // Null when no machine has that id.
        return machines.get(id);
    }

    static void clickRow(View root, int formId, int row) {
        Form form = root.findViewById(formId);
        // Assumes the Form's first child is the group holding its rows, so row counts from zero in
        // display order.
        ViewGroup rows = (ViewGroup) form.getChildAt(0);
        // performClick returns false when the row has no click listener, so this catches a click
        // on a row that does nothing.
        assertTrue(rows.getChildAt(row).performClick());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The fragment of that class shown in the activity, once its view is made. */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> cls) {
        waitFor(cls.getSimpleName() + " shown", () -> {
            // Fragments are looked up by a tag equal to the class's toString(), for example "class
            // ...Setting". Only fragments added under that tag are found.
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(cls.toString());
            // Requiring a view and the resumed state lets callers use getView().findViewById right
            // after this returns.
            return f != null && f.getView() != null && f.isResumed();
        });
        // Looked up again after the wait; throws ClassCastException if that tag holds a fragment
        // of another class.
        return cls.cast(activity.getSupportFragmentManager().findFragmentByTag(cls.toString()));
    }

    /** The screen's title-bar right button (save). */
    static void clickSave(Fragment fragment) {
        DefaultTitleBar bar = find(fragment.getView(), DefaultTitleBar.class);
        assertNotNull("title bar", bar);
        assertTrue(bar.getRightViewContainer().performClick());
    }

    static <T extends View> T find(View v, Class<T> cls) {
        // Pre-order depth-first search: the view itself is tested before its children, and the
        // first match in child order is returned. Returns null when nothing matches.
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T r = find(((ViewGroup) v).getChildAt(i), cls);
                if (r != null) return r;
            }
        }
        return null;
    }

    static TextView findText(View v, String part) {
        // Substring match, used to spot dialog texts. findExact below needs equal text, so a
        // button label does not also hit a longer text that contains it.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView r = findText(((ViewGroup) v).getChildAt(i), part);
                if (r != null) return r;
            }
        }
        return null;
    }

    static TextView findExact(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView r = findExact(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The latest dialog, once it shows a text containing part. */
    static Dialog dialogWith(String part) {
        // A one-slot array because the lambda cannot assign a local variable.
        Dialog[] found = new Dialog[1];
        waitFor("dialog with " + part, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Each poll scans every shown dialog and keeps the last one that is still showing
                // a matching text. With several matches, the one latest in the list is returned.
                if (d.isShowing() && findText(d.getWindow().getDecorView(), part) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static void clickDialogText(Dialog dialog, String text) {
        TextView button = findExact(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, button);
        assertTrue(button.performClick());
        // Lets work posted by the click run before the caller checks results.
        step();
    }

    static More moreTab(MainActivity main) {
        // Page index 3 selects the More tab; settle lets its fragment attach before the scan
        // below.
        main.changePage(3);
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof More) return (More) f;
        }
        throw new AssertionError("no More tab");
    }

    @Test
    public void moreTabShowsUserCreditAndExpiry() {
        // M3 (bound to this user, 20 days left) makes the daily expiry notice appear.
        set(serverMachine(server, "M3"), "owner", field(serverUser(server), "id"));
        // Logs in only after the machine's owner was set above, so the expiry notice depends on
        // the login seeing that binding.
        MainActivity main = login(PHONE, PASSWORD);
        // Waits for any dialog containing the part, then checks the fuller text in that same
        // dialog.
        Dialog notice = dialogWith("将于");
        assertNotNull(findText(notice.getWindow().getDecorView(), "主机新主机将于"));

        View v = moreTab(main).getView();
        // Polled because the expiry text arrives after the tab has loaded.
        waitFor("expiry", () -> text(v, R.id.fragment_main_more_expireTime).startsWith("尾数003主机将于"));
        assertEquals("用户0000", text(v, R.id.fragment_main_more_userName));
        assertEquals(PHONE, text(v, R.id.fragment_main_more_phone));
        assertEquals("100", text(v, R.id.fragment_main_more_credit));
        assertEquals("100", text(v, R.id.fragment_main_more_creditPresent));
    }

    @Test
    public void settingSwitchesPoliceAccessAndOpensItsEntries() {
        MainActivity main = login(PHONE, PASSWORD);
        // Row 1 of form_2 opens Setting in a new BaseFragmentActivity, which next returns.
        clickRow(moreTab(main).getView(), R.id.fragment_main_more_form_2, 1);
        BaseFragmentActivity activity = next(main, BaseFragmentActivity.class);
        Setting setting = shown(activity, Setting.class);
        SwitchView sw = setting.getView().findViewById(R.id.fragment_setting_swPoliceAccessAble);
        assertFalse(sw.isOpened());

        sw.performClick();
        // Each click flips the switch only after the request completes, so waiting on isOpened
        // means the server's police flag can be read right after.
        waitFor("switch on", sw::isOpened);
        assertEquals(true, field(serverUser(server), "police"));
        sw.performClick();
        waitFor("switch off", () -> !sw.isOpened());
        assertEquals(false, field(serverUser(server), "police"));

        // Row 2 of the setting form opens ChangePassword in the same activity.
        clickRow(setting.getView(), R.id.fragment_setting_form, 2);
        shown(activity, ChangePassword.class);
    }

    @Test
    public void aboutChecksTheServersVersionAndOffersTheUpdate() {
        MainActivity main = login(PHONE, PASSWORD);
        More more = moreTab(main);
        // The same version as the app: a manual check says it is the newest.
        clickRow(more.getView(), R.id.fragment_main_more_form_3, 1);
        BaseFragmentActivity activity = next(main, BaseFragmentActivity.class);
        About about = shown(activity, About.class);
        // Expected to equal the app's own version, which is why the first check reports no update.
        assertEquals("2.0.27(151)", text(about.getView(), R.id.fragment_about_tvVersion));
        // Lets the screen's start-up work finish before the row is clicked.
        settle();
        clickRow(about.getView(), R.id.fragment_about_form, 0);
        // Polled because the version check is a server round trip before the toast.
        waitFor("newest toast", () -> "当前版本已是最新版本".equals(toast()));

        // A newer version on the server: the update dialog, whose button opens the download.
        synchronized (state(server)) {
            set(field(state(server), "seed"), "appVersion", "2.0.28");
        }
        // With the seeded appVersion raised above under the state lock, the same row now triggers
        // a check that finds a newer version.
        clickRow(about.getView(), R.id.fragment_about_form, 0);
        Dialog dialog = dialogWith("检测到新版本:2.0.28");
        clickDialogText(dialog, "去更新");
        // Takes the intent the dialog button started from the activity's shadow queue. A VIEW
        // intent whose data ends with the apk name means the download was opened outside the app.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().endsWith("/app-2.0.28.apk"));
    }

    @Test
    public void notificationOpensItsPageAndIsDeletedFromIt() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        clickRow(moreTab(main).getView(), R.id.fragment_main_more_form_3, 0);
        BaseFragmentActivity infoActivity = next(main, BaseFragmentActivity.class);
        Information information = shown(infoActivity, Information.class);
        clickRow(information.getView(), R.id.fragment_information_form, 0);
        BaseFragmentActivity listActivity = next(infoActivity, BaseFragmentActivity.class);
        NotificationMessage list = shown(listActivity, NotificationMessage.class);
        AdapterView<?> listView = list.getView().findViewById(R.id.fragment_notification_message_list);
        // Two notifications are expected; row 0 is checked below.
        waitFor("notification listed", () -> listView.getAdapter().getCount() == 2);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("欢迎使用", text(row, R.id.list_item_notification_title));
        assertEquals("这是一条系统通知。", text(row, R.id.list_item_notification_content));

        // Performs the item click with the built row at position 0 and id 0, which fires the
        // list's item listener.
        assertTrue(listView.performItemClick(row, 0, 0));
        BaseFragmentActivity webActivity = next(listActivity, BaseFragmentActivity.class);
        NotificationWebViewFragment page = shown(webActivity, NotificationWebViewFragment.class);
        WebView webView = page.getView().findViewById(com.ab.R.id.default_web_fragment_webView);
        ShadowWebView web = shadowOf(webView);
        String url = web.getLastLoadedUrl();
        // The page comes from the server's host with the notification's id as the msgStatusId
        // parameter.
        assertTrue(url, url.startsWith(server.host()) && url.contains("message/read?msgStatusId="));
        // What the web view fetches with the token it was given: the page and its delete button.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Copies the token header the app passed with loadUrl, so the server answers this request
        // as the logged-in user.
        c.setRequestProperty("token", web.getLastAdditionalHttpHeaders().get("token"));
        String html;
        try (InputStream in = c.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("这是一条系统通知。"));
        // Takes everything after the first '='. That is the msgStatusId value only while it is the
        // sole query parameter, as in this url.
        String id = url.substring(url.indexOf('=') + 1);
        assertTrue(html, html.contains("androidObj.deleteMessage('" + id + "')"));

        // The page's button calls the JS object.
        Object js = web.getJavascriptInterface("androidObj");
        // getMethod finds only public methods; invoking it does what the page's button does
        // through androidObj.
        Method delete = js.getClass().getMethod("deleteMessage", String.class);
        delete.invoke(js, id);
        waitFor("deleted", () -> "成功删除".equals(toast()));
        Map<String, Object> notes = field(state(server), "notes");
        // The server keeps notes keyed by that same id, and this expects status 2 after the
        // delete.
        assertEquals(2, (int) field(notes.get(id), "status"));
        assertTrue(webActivity.isFinishing());
    }

    @Test
    public void myPictureShowsSavedPicturesAndTheViewerDeletesOne() throws Exception {
        String day = "20261201";
        // Pictures live under the app's picture path in a folder named after the day.
        File folder = new File(DefaultApp.getInstance().getPicturePath(), day);
        folder.mkdirs();
        // Names are the day followed by a number and a suffix; newer carries the larger number and
        // is expected first in the grid.
        File older = new File(folder, day + "1764547200000_C1.jpg");
        File newer = new File(folder, day + "1764550800000_C1.jpg");
        // A picture whose short name holds no time is listed too, and does not empty the grid.
        File shortName = new File(folder, "a.jpg");
        for (File f : new File[]{older, newer, shortName}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                // The content only has to exist; three bytes are enough for the listing.
                out.write(new byte[]{1, 2, 3});
            }
        }
        MainActivity main = login(PHONE, PASSWORD);
        clickRow(moreTab(main).getView(), R.id.fragment_main_more_form_2, 0);
        BaseFragmentActivity activity = next(main, BaseFragmentActivity.class);
        MyPicture pictures = shown(activity, MyPicture.class);
        GridView grid = pictures.getView().findViewById(R.id.fragment_picture_gridView);
        // All three files count, including a.jpg.
        assertEquals(3, ((BaseAdapter) field(pictures, "mAdapter")).getCount());

        // The newest picture, first after the date header's row.
        grid.performItemClick(null, grid.getNumColumns(), 0);
        // The click just above used position grid.getNumColumns(), the first cell of the second
        // grid row, because the date header fills the first row.
        PictureViewer viewer = shown(activity, PictureViewer.class);
        click(activity, R.id.fragment_picture_viewer_btnDelete);
        // Confirms in the dialog; only the file shown in the viewer is removed, so older stays.
        clickDialogText(dialogWith("确定要删除此文件?"), "删除");
        assertEquals("文件删除成功", toast());
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // After the delete the app returns to MyPicture, whose adapter now counts the two
        // remaining files.
        MyPicture back = shown(activity, MyPicture.class);
        assertEquals(2, ((BaseAdapter) field(back, "mAdapter")).getCount());
    }

    @Test
    public void loginLinksOpenTheAgreementAndPrivacyPages() throws Exception {
        // Opens the login screen directly with no extras; the links work without logging in.
        LoginActivity login = open(LoginActivity.class, null);
        String[] pages = {"agreement.html", "private_policy.html"};
        int[] links = {R.id.welcomeWebLink1, R.id.welcomeWebLink2};
        // links[i] is expected to open pages[i].
        for (int i = 0; i < 2; i++) {
            click(login, links[i]);
            BaseFragmentActivity activity = next(login, BaseFragmentActivity.class);
            DefaultWebFragment page = shown(activity, DefaultWebFragment.class);
            WebView webView = page.getView().findViewById(com.ab.R.id.default_web_fragment_webView);
            String url = shadowOf(webView).getLastLoadedUrl();
            assertEquals("file:///android_asset/" + pages[i], url);
            try (InputStream in = activity.getAssets().open(pages[i])) {
                // Checks that the asset loaded above really exists and is an HTML page with a
                // title.
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>"));
            }
        }
    }
}
