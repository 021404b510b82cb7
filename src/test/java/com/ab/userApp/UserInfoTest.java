/*
 * Drives the user profile screens end to end against the test server. A logged-in MainActivity
 * opens the profile through its edit layout. Each row of the profile form opens an edit fragment
 * in the same BaseFragmentActivity, and a save returns to the profile fragment. Each check looks
 * both at the text the profile now shows and at the field on the server's user record, read
 * through MoreTabTest's helpers. The two static helpers set device state beforehand: a GPS fix,
 * and the address that a geocoder, reached through a field path, reports.
 */
package com.ab.userApp;

import static com.ab.userApp.MoreTabTest.clickRow;
import static com.ab.userApp.MoreTabTest.clickSave;
import static com.ab.userApp.MoreTabTest.field;
import static com.ab.userApp.MoreTabTest.moreTab;
import static com.ab.userApp.MoreTabTest.serverUser;
import static com.ab.userApp.MoreTabTest.shown;
import static com.ab.userApp.MoreTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.ab.base.BaseFragmentActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.BindMail;
import com.ab.userApp.fragments.InfoEdit;
import com.ab.userApp.fragments.UserInfo;
import com.elvinia.abuserclient.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;
import java.util.Locale;

public class UserInfoTest extends AppTestBase {
    /** The phone's own position, as its GPS reports it (location permission granted). */
    static void setDevicePosition(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted first, so the app's location requests are not
        // refused in the test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        // The GPS provider is enabled before the fix is simulated, because the fix is reported
        // under that provider's name.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix carries the current wall-clock time rather than a zero timestamp.
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the shadowed LocationManager, which reports it to
        // registered listeners and as the last known position.
        lm.simulateLocation(fix);
    }

    /** The address the geocoder (reached through the AMap stand-in held at that path) finds for a position. */
    static void setGeocoderAddress(Object holder, String[] path, String province, String city, String street, String number) {
        // The Geocoder is looked up by the field names in path, starting from holder, so renaming
        // any field on that chain breaks this helper.
        Geocoder geocoder = field(holder, path);
        Address address = new Address(Locale.CHINA);
        // The four address parts are set separately and the screen joins them: province 广东省, city
        // 广州市, street 天河路 and number 2号 read as 广东省广州市天河路2号.
        address.setAdminArea(province);
        address.setLocality(city);
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        // setFromLocation makes this one-address list the answer to every reverse lookup on this
        // Geocoder, whatever position is asked.
        shadowOf(geocoder).setFromLocation(List.of(address));
    }

    BaseFragmentActivity openUserInfo(MainActivity main) {
        // performClick returns true only when the layout has a click listener, so the assertion
        // fails at once if the edit entry is not wired; next then returns the screen that
        // MainActivity started.
        assertTrue(moreTab(main).getView().findViewById(R.id.layout_edit).performClick());
        return next(main, BaseFragmentActivity.class);
    }

    @Test
    public void editsNameSitePhoneAndTheAddressOfTheCurrentPosition() {
        // The position is set before login, so a fix already exists whenever the address screen
        // asks for one; the geocoder's answer does not depend on these coordinates.
        setDevicePosition(23.12, 113.33);
        MainActivity main = login(PHONE, PASSWORD);
        BaseFragmentActivity activity = openUserInfo(main);
        UserInfo info = shown(activity, UserInfo.class);
        assertEquals("用户0000", text(info.getView(), R.id.fragment_userInfo_name));
        assertEquals(PHONE, text(info.getView(), R.id.fragment_user_info_account));

        // Name: an empty field is refused with its hint, a new one saved.
        clickRow(info.getView(), R.id.fragment_user_info_form, 0);
        // Row 0 of the profile form is the name; rows 2, 3 and 4 below are site phone, address and
        // mail, and the editor starts with the current name.
        InfoEdit edit = shown(activity, InfoEdit.class);
        EditText input = edit.getView().findViewById(R.id.fragment_info_edit_text);
        assertEquals("用户0000", input.getText().toString());
        // An empty name is refused with a toast and the editor stays open, which is why the same
        // input is reused for the second save.
        input.setText("");
        clickSave(edit);
        assertEquals("请输入用户昵称", toast());
        input.setText("张三");
        clickSave(edit);
        UserInfo back = shown(activity, UserInfo.class);
        // The profile text is waited for rather than asserted at once; the server record is
        // checked only after it shows.
        waitFor("new name shown", () -> "张三".equals(text(back.getView(), R.id.fragment_userInfo_name)));
        assertEquals("张三", field(serverUser(server), "name"));

        // Site phone.
        clickRow(back.getView(), R.id.fragment_user_info_form, 2);
        InfoEdit phoneEdit = shown(activity, InfoEdit.class);
        ((EditText) phoneEdit.getView().findViewById(R.id.fragment_info_edit_text)).setText("020-12345678");
        clickSave(phoneEdit);
        UserInfo back2 = shown(activity, UserInfo.class);
        waitFor("site phone shown", () -> "020-12345678".equals(text(back2.getView(), R.id.fragment_user_info_sitePhone)));
        assertEquals("020-12345678", field(serverUser(server), "sitePhone"));

        // Address: the locate button fills in the address of the phone's position.
        clickRow(back2.getView(), R.id.fragment_user_info_form, 3);
        InfoEdit addressEdit = shown(activity, InfoEdit.class);
        // The geocoder is set only after the address editor is shown, because the locate client
        // holding it belongs to that fragment instance.
        setGeocoderAddress(addressEdit, new String[]{"mLocateClient", "locationClient", "mGeocoder"}, "广东省", "广州市", "天河路", "2号");
        EditText address = addressEdit.getView().findViewById(R.id.fragment_info_edit_text);
        click(activity, R.id.fragment_info_btnLocate);
        // The locate button fills the field asynchronously with the four address parts joined.
        waitFor("address located", () -> "广东省广州市天河路2号".equals(address.getText().toString()));
        clickSave(addressEdit);
        UserInfo back3 = shown(activity, UserInfo.class);
        waitFor("address shown", () -> "广东省广州市天河路2号".equals(text(back3.getView(), R.id.fragment_user_info_address)));
        assertEquals("广东省广州市天河路2号", field(serverUser(server), "address"));
    }

    @Test
    public void bindsAMailWithTheCodeSentToIt() {
        String mail = "me@example.com";
        MainActivity main = login(PHONE, PASSWORD);
        BaseFragmentActivity activity = openUserInfo(main);
        UserInfo info = shown(activity, UserInfo.class);
        // Row 4 opens BindMail; the code is read from the server once the server records one for
        // this mail, so the test never has to guess it.
        clickRow(info.getView(), R.id.fragment_user_info_form, 4);
        BindMail bind = shown(activity, BindMail.class);
        type(activity, R.id.fragment_bind_mail_mail, mail);
        click(activity, R.id.fragment_bind_mail_sendValidateCodeBtn);
        waitFor("code sent", () -> server.lastCode(mail) != null);
        String code = server.lastCode(mail);

        // A wrong code: the server's message, nothing bound.
        type(activity, R.id.fragment_bind_mail_validateCode, code.equals("000000") ? "111111" : "000000");
        // The typed code always differs from the real one: if the server sent 000000 the test
        // types 111111, otherwise 000000.
        clickSave(bind);
        waitFor("wrong code refused", () -> "验证码错误".equals(toast()));
        // The refused attempt must leave the mail on the server's user record unset.
        assertNull(field(serverUser(server), "mail"));

        type(activity, R.id.fragment_bind_mail_validateCode, code);
        clickSave(bind);
        waitFor("bound", () -> "成功绑定邮箱".equals(toast()));
        assertEquals(mail, field(serverUser(server), "mail"));
        UserInfo back = shown(activity, UserInfo.class);
        assertEquals(mail, text(back.getView(), R.id.fragment_user_info_mail));
        // A bound mail can't be changed.
        clickRow(back.getView(), R.id.fragment_user_info_form, 4);
        // With a mail bound, tapping row 4 only shows a toast and does not open BindMail.
        assertEquals("已绑定邮箱,不能修改", toast());
    }
}
