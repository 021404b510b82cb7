/*
 * Checks the map tab and the other screens that place things on a map. These are machine markers
 * and the device's own position, the search box, the location of a security alarm and of a
 * personal alarm, and the position a machine receives when it is bound. Server state is seeded
 * through reflection helpers taken from MoreTabTest. The device position and the geocoder's answer
 * are fixed through UserInfoTest. Results are read from private fragment fields (mMarkers, mMap,
 * mMyLocationMarker and others) through field(...) and compared with assertAt. Direct writes to
 * the server's state object are made inside synchronized (state(server)) blocks.
 */
package com.ab.userApp;

import static com.ab.userApp.MoreTabTest.field;
import static com.ab.userApp.MoreTabTest.findText;
import static com.ab.userApp.MoreTabTest.serverMachine;
import static com.ab.userApp.MoreTabTest.serverUser;
import static com.ab.userApp.MoreTabTest.set;
import static com.ab.userApp.MoreTabTest.state;
import static com.ab.userApp.UserInfoTest.setDevicePosition;
import static com.ab.userApp.UserInfoTest.setGeocoderAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.base.BaseFragmentActivity;
import com.ab.fragment.DefaultMapTabFragment;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.AlarmLocation;
import com.ab.userApp.fragments.Setting;
import com.ab.userApp.fragments.machine.MachineList;
import com.ab.userApp.fragments.machine.ScanManualInput;
import com.ab.userApp.fragments.machine.Scanner;
import com.ab.userApp.fragments.main.Map;
import com.ab.userApp.fragments.main.Message;
import com.ab.userApp.fragments.message.MessageDetail;
import com.ab.userApp.fragments.message.MessageDetailPersonal;
import com.ab.userApp.orm.entity.TbAlarmMessage;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.elvinia.abuserclient.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.List;

public class MapTabTest extends AppTestBase {
    /**
     * Switches MainActivity to the given page and lets pending work run through settle(). It then
     * returns the first fragment of the manager that is an instance of cls. The page must match
     * the fragment wanted (0 for Message and 4 for Map in these tests); otherwise the
     * AssertionError names the class it missed.
     */
    static <T extends Fragment> T tab(MainActivity main, int page, Class<T> cls) {
        main.changePage(page);
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static Marker marker(List<Marker> markers, String title) {
        // Returns the first marker whose title equals the given text. Because the call is
        // title.equals(...), a marker without a title is skipped rather than failing. No match
        // raises an AssertionError that names the title.
        return markers.stream().filter(m -> title.equals(m.getTitle())).findFirst().orElseThrow(() -> new AssertionError("no marker " + title));
    }

    /** A second machine of this user (M3, 新主机) with its own position. */
    void secondMachine() {
        // M3 is given this user's id as its owner and coordinates 22.54, 113.93. All three writes
        // are made while holding the server state's monitor. The marker count of four that the
        // tests wait for includes this machine.
        synchronized (state(server)) {
            Object m3 = serverMachine(server, "M3");
            set(m3, "owner", field(serverUser(server), "id"));
            set(m3, "latitude", 22.54);
            set(m3, "longitude", 113.93);
        }
    }

    @Test
    public void mapShowsTheMachinesAndTheOwnPositionAndATappedMachine() {
        secondMachine();
        setDevicePosition(23.10, 113.30);
        // Denying both location permissions makes the tab's first attempt to locate the device
        // fail, so the first part of the test sees no own-position marker.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = login(PHONE, PASSWORD);
        Map map = tab(main, 4, Map.class);

        // The tab asks for the location permission; without it no position shows.
        waitFor("locating given up", () -> !(boolean) field(map, "mLocateClient", "mIsLocating"));
        assertNull(field(map, "mMyLocationMarker"));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull("location permission asked", request);
        assertTrue(List.of(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Both steps are needed. The shadow grant makes later permission checks pass. The explicit
        // onRequestPermissionsResult call delivers the system's answer to the request the activity
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // One PERMISSION_GRANTED entry is made for each requested permission, so the results array
        // has the same length as the request.
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        // The own position shows and the map moves there.
        waitFor("own position", () -> field(map, "mMyLocationMarker") != null);
        Marker me = field(map, "mMyLocationMarker");
        assertAt(23.10, 113.30, me.getPosition());
        AMap amap = field(map, "mMap");
        // After locating, the map camera is centred on the device position set above.
        assertAt(23.10, 113.30, amap.getCameraPosition().target);

        // The machines at their stored positions.
        List<Marker> markers = field(map, "mMarkers");
        // markers is read once, and the wait then watches that list object's size.
        waitFor("markers", () -> markers.size() == 4);
        // 23.13, 113.32 is the stored position of M1 (客厅主机), and 22.54, 113.93 is the one
        // secondMachine gave M3.
        assertAt(23.13, 113.32, marker(markers, "客厅主机").getPosition());
        assertAt(22.54, 113.93, marker(markers, "新主机").getPosition());

        // A tap on a machine shows its name and the address of its position.
        setGeocoderAddress(map, new String[]{"deLocationManager", "search", "mGeocoder"}, "广东省", "深圳市", "深南大道", "1号");
        Marker m3 = marker(markers, "新主机");
        assertTrue(map.onMarkerClick(m3));
        // step() lets the work posted by the click run before the info window is checked.
        step();
        assertTrue(m3.isInfoWindowShown());
        MapView mapView = map.getView().findViewById(R.id.fragment_map_mapView);
        assertNotNull(findText(mapView, "新主机"));
        waitFor("address", () -> findText(mapView, "广东省深圳市深南大道1号") != null);
        // The tap also moves the map camera to the tapped machine.
        assertAt(22.54, 113.93, amap.getCameraPosition().target);
    }

    @Test
    public void aOneLetterSearchListsItsMatchesAndATappedOneOpensItsWindow() {
        secondMachine();
        MainActivity main = login(PHONE, PASSWORD);
        Map map = tab(main, 4, Map.class);
        List<Marker> markers = field(map, "mMarkers");
        waitFor("markers", () -> markers.size() == 4);

        // One letter: the two hosts, after the cameras in the whole list.
        EditText search = map.getView().findViewById(R.id.fragment_main_map_searchEditText);
        // The field is focused first and then given text, the order a user would use.
        assertTrue(search.requestFocus());
        search.setText("机");
        List<DefaultMapTabFragment.SearchObject> found = field(map, "mSearchObjectList");
        // The single character matches only the two host names, so the search list settles at two
        // entries.
        waitFor("hosts found", () -> found.size() == 2);
        // The second match's text names the marker to look for, so the test does not fix which
        // host sorts second.
        String second = found.get(1).getStr1();
        ListView list = map.getView().findViewById(R.id.fragment_main_map_listView);
        // Row 1 of the list view is taken to be found.get(1), the entry whose name was just read.
        assertTrue(list.performItemClick(null, 1, 0));
        step();
        Marker chosen = marker(markers, second);
        assertTrue(chosen.isInfoWindowShown());
        // The map camera must end on the chosen marker's own coordinates.
        assertAt(chosen.getPosition().latitude, chosen.getPosition().longitude, ((AMap) field(map, "mMap")).getCameraPosition().target);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void alarmLocationAndPersonalAlarmShowTheAlarmsPosition() throws Exception {
        // A personal alarm sent from another position.
        synchronized (state(server)) {
            // newMsg is found by name among the state class's declared methods; if several share
            // the name, the last one found is used. It is then called reflectively. The arguments
            // include the string E9, type 5 (the personal alarm type checked below), the current
            // time in whole seconds, and the position 22.60, 114.05 asserted later.
            Object st = state(server);
            Method newMsg = null;
            for (Method m : st.getClass().getDeclaredMethods()) if (m.getName().equals("newMsg")) newMsg = m;
            newMsg.setAccessible(true);
            newMsg.invoke(st, "E9", serverUser(server), 5, "用户0000(" + PHONE + ")", "个人报警", (int) (System.currentTimeMillis() / 1000), 22.60, 114.05);
        }
        MainActivity main = login(PHONE, PASSWORD);
        Message messages = tab(main, 0, Message.class);
        // The user picks "all" in the title bar's filter: personal alarms show only there.
        assertTrue(main.getTitleBar().getLeftViewContainer().performClick());
        PopupWindow filter = field(messages, "mFilterPopupWindow");
        ViewGroup filters = filter.getContentView().findViewById(R.id.popup_message_filter_listView);
        assertTrue(filters.getChildAt(0).performClick());
        List<TbAlarmMessage> shown = field(messages, "mMessageListShow");
        // Waits until both a type 5 (personal) message and a type 1 (security alarm) message are
        // shown, since both are opened below.
        waitFor("messages", () -> shown.stream().anyMatch(m -> m.getMsgType() == 5) && shown.stream().anyMatch(m -> m.getMsgType() == 1));
        ListView list = messages.getView().findViewById(R.id.fragment_main_message_listView);

        // The alarm of M1: its location button shows it on a map.
        int alarm = indexOfType(shown, 1);
        list.performItemClick(null, alarm, 0);
        BaseFragmentActivity detailActivity = next(main, BaseFragmentActivity.class);
        MessageDetail detail = MoreTabTest.shown(detailActivity, MessageDetail.class);
        waitFor("detail loaded", () -> field(detail, "mMessageDetail") != null);
        click(detailActivity, R.id.fragment_message_detail_location_btn);
        BaseFragmentActivity locationActivity = next(detailActivity, BaseFragmentActivity.class);
        AlarmLocation location = MoreTabTest.shown(locationActivity, AlarmLocation.class);
        AMap alarmMap = field(location, "mMap");
        // The alarm is placed at M1's stored position, 23.13, 113.32. The first screen marker and
        // the camera target must both match it.
        assertAt(23.13, 113.32, alarmMap.getMapScreenMarkers().get(0).getPosition());
        assertAt(23.13, 113.32, alarmMap.getCameraPosition().target);

        // The personal alarm: its position on the map; its update button sends the phone's
        // position now, whose address then shows.
        list.performItemClick(null, indexOfType(shown, 5), 0);
        BaseFragmentActivity personalActivity = next(main, BaseFragmentActivity.class);
        MessageDetailPersonal personal = MoreTabTest.shown(personalActivity, MessageDetailPersonal.class);
        waitFor("personal alarm detail", () -> field(personal, "mMessageDetailPersonal") != null);
        AMap personalMap = field(personal, "mMap");
        assertAt(22.60, 114.05, personalMap.getMapScreenMarkers().get(0).getPosition());
        assertAt(22.60, 114.05, personalMap.getCameraPosition().target);

        // A new device position and geocoder answer are set before the update, so the values sent
        // and shown can be told apart from the alarm's first position.
        setDevicePosition(22.55, 114.10);
        setGeocoderAddress(personal, new String[]{"mLocationManager", "locationClient", "mGeocoder"}, "广东省", "深圳市", "福华路", "8号");
        click(personalActivity, R.id.fragment_message_detail_personal_btnUpdate);
        waitFor("position updated", () -> "位置更新成功!".equals(toast()));
        TextView where = personal.getView().findViewById(R.id.fragment_message_detail_personal_tvLocation);
        assertEquals("广东省深圳市福华路8号", where.getText().toString());
        assertAt(22.55, 114.10, personalMap.getMapScreenMarkers().get(0).getPosition());
        // The server's msgs map is keyed by the fragment's input_personalMessageId, which gives
        // the stored message that the update changed. This unchecked cast is what the method's
        // @SuppressWarnings covers.
        Object sent = ((java.util.Map<String, Object>) field(state(server), "msgs")).get(field(personal, "input_personalMessageId"));
        assertEquals(22.55, (double) field(sent, "latitude"), 1e-9);
        assertEquals(114.10, (double) field(sent, "longitude"), 1e-9);
    }

    @Test
    public void bindingAMachineSendsThePhonesPosition() {
        setDevicePosition(23.05, 113.40);
        MainActivity main = login(PHONE, PASSWORD);
        // Row 1 of the more tab's second form opens Setting. Row 3 of the settings form then opens
        // MachineList, and its save button leads to the scanner.
        MoreTabTest.clickRow(MoreTabTest.moreTab(main).getView(), R.id.fragment_main_more_form_2, 1);
        BaseFragmentActivity settingActivity = next(main, BaseFragmentActivity.class);
        Setting setting = MoreTabTest.shown(settingActivity, Setting.class);
        MoreTabTest.clickRow(setting.getView(), R.id.fragment_setting_form1, 3);
        MachineList machines = MoreTabTest.shown(settingActivity, MachineList.class);
        MoreTabTest.clickSave(machines);
        BaseFragmentActivity scanActivity = next(settingActivity, BaseFragmentActivity.class);
        MoreTabTest.shown(scanActivity, Scanner.class);
        click(scanActivity, R.id.fragment_scanner_btnManualInput);
        MoreTabTest.shown(scanActivity, ScanManualInput.class);
        // Entering code AB30000003 by hand binds M3, which is checked on the server below.
        type(scanActivity, R.id.fragment_scan_manual_input_machineCode, "AB30000003");
        click(scanActivity, R.id.scan_manual_input_btnNext);
        MoreTabTest.dialogWith("绑定主机成功!");
        Object m3 = serverMachine(server, "M3");
        assertEquals((Object) field(serverUser(server), "id"), field(m3, "owner"));
        // The bound machine receives the device position set at the start of the test, 23.05,
        // 113.40.
        assertEquals(23.05, (double) field(m3, "latitude"), 1e-9);
        assertEquals(113.40, (double) field(m3, "longitude"), 1e-9);
    }

    /**
     * Expected values come first, as in JUnit's assertEquals. Each coordinate must match within
     * 1e-9 degrees.
     */
    static void assertAt(double latitude, double longitude, LatLng at) {
        assertEquals(latitude, at.latitude, 1e-9);
        assertEquals(longitude, at.longitude, 1e-9);
    }

    /**
     * Returns the index of the first message of the given type. If there is none, it raises an
     * AssertionError instead of returning -1.
     */
    static int indexOfType(List<TbAlarmMessage> messages, int type) {
        for (int i = 0; i < messages.size(); i++) if (messages.get(i).getMsgType() == type) return i;
        throw new AssertionError("no message of type " + type);
    }
}
