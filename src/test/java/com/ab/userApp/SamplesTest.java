/*
 * Opens the sample screens of the bundled SDKs straight from their activities and drives them by
 * clicking buttons and list rows, awaiting the next activity, and reading results from toasts,
 * adapters and the SDK singletons. Before some tests run, the singletons are filled with data. The
 * camera test builds a platform tree in VMSNetSDK and logs in to get a session, which it passes in
 * the intent. The W20 tests register a device with UdpClient before the search starts. Private
 * helpers walk view trees to find a list or gather all text, and read private fields by
 * reflection.
 */
package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.base.BaseFragmentActivity;
import com.ab.userApp.activity.MainActivity;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.dalsabex.mcrsdk.test.TestActivity;
import com.drarania.w20sdk.DeviceActivity;
import com.drarania.w20sdk.SmartLinkActivity;
import com.drarania.w20sdk.W20MainActivity;
import com.drarania.w20sdk.W20MainFragment;
import com.hikvision.GISDemo.BMapActivity;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.secrui.sdk.w20.bean.Device;
import com.secrui.sdk.w20.net.UdpClient;
import com.velvimex.cameralist.CameraListView;
import com.velvimex.demo.AddInterfaceTestActivity;
import com.velvimex.demo.VMSNetSDKDemoActivity;
import com.velvimex.mutimedia.MultiMediaManaView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** Job 20: the SDK sample screens, each started by its activity in the manifest, against the SDK stand-ins. */
public class SamplesTest extends AppTestBase {

    /**
     * A fresh directory for each test, deleted afterwards, holding the media files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void vmsDemoButtonsRunInterfaceTestsAndOpenGisMap() {
        VMSNetSDKDemoActivity demo = open(VMSNetSDKDemoActivity.class, null);

        // The demo's buttons use the com.ab resource ids, not the app's R.
        click(demo, com.ab.R.id.login_btn);
        AddInterfaceTestActivity tests = next(demo, AddInterfaceTestActivity.class);
        // The interface-test screen's list is found as the first ListView in the window's view
        // tree.
        ListView list = findList(tests.getWindow().getDecorView());
        assertEquals(6, list.getAdapter().getCount());
        // Row 0 runs the first interface call; its completion shows only as a toast, so the test
        // waits for that text.
        list.performItemClick(null, 0, 0);
        waitFor("getServerVersion done", () -> "getServerVersion 完成".equals(toast()));

        // next looks for an activity started from demo, so the second button is clicked on the
        // demo screen again.
        click(demo, com.ab.R.id.image_list_btn);
        BMapActivity map = next(demo, BMapActivity.class);
        com.baidu.mapapi.map.MapView mapView = map.getMapView();
        assertNotNull(mapView);
        // The map must open at a fixed centre and zoom, compared as the integer E6 coordinates the
        // map returns.
        assertEquals(39915000, mapView.getMapCenter().getLatitudeE6());
        assertEquals(116404000, mapView.getMapCenter().getLongitudeE6());
        assertEquals(5f, mapView.getZoomLevel(), 0f);
    }

    @Test
    public void cameraListBrowsesPlatformTreeAndReturnLogsOut() {
        // The platform: root control unit 1 > unit 2 "East" > region 11 "Lobby" (camera "Gate")
        // and camera "Hall".
        VMSNetSDK sdk = VMSNetSDK.getInstance();
        // Parent 0 marks unit 1 as the root, and unit 2 hangs under it.
        sdk.addControlUnit(unit(1, 0, "Centre"));
        sdk.addControlUnit(unit(2, 1, "East"));
        RegionInfo region = new RegionInfo();
        region.regionID = 11;
        region.controlUnitID = 2;
        region.name = "Lobby";
        sdk.addRegion(region);
        // Hall sits directly under unit 2 with region 0, while Gate sits inside region 11.
        sdk.addCamera(camera("c1", "Hall"), 2, 0);
        sdk.addCamera(camera("c2", "Gate"), 2, 11);

        ServInfo servInfo = new ServInfo();
        String addr = "http://vms.test";
        // Login fills servInfo; the camera list needs its sessionID together with the same address
        // in the intent.
        assertTrue(sdk.login(addr, "admin", "pw", 0, "", servInfo));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraListView.class);
        intent.putExtra("serv_addr", addr);
        intent.putExtra("session_id", servInfo.sessionID);
        CameraListView cameras = open(CameraListView.class, intent);

        ListView list = (ListView) cameras.findViewById(com.ab.R.id.camera_list);
        TextView footer = (TextView) cameras.findViewById(com.ab.R.id.load_more_text);
        String allLoaded = cameras.getString(com.ab.R.string.load_more_finished);
        // The footer switches to the all-loaded text once a level has finished loading, so waiting
        // on it avoids reading rows mid-load.
        waitFor("root level loaded", () -> allLoaded.equals(footer.getText().toString()));
        // At the root level only the child unit East is a row; the root Centre itself is not
        // listed.
        assertEquals("East\n", rows(list));

        // Tap the control unit, then its region: their contents are listed.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // Position getHeaderViewsCount() is the first data row, East here; its level lists the
        // region Lobby before the loose camera Hall, as the expected text shows.
        waitFor("control unit loaded", () -> "Lobby\nHall\n".equals(rows(list)));
        // The first row is now Lobby, whose level holds only Gate.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        waitFor("region loaded", () -> "Gate\n".equals(rows(list)));

        // Return logs out and reopens the demo; a later logout on the same session then answers
        // false, which shows the session was already closed.
        click(cameras, com.ab.R.id.return_btn);
        next(cameras, VMSNetSDKDemoActivity.class);
        // The session was closed on the platform.
        assertFalse(sdk.logout(addr, servInfo.sessionID, ""));
    }

    /**
     * Builds a control unit whose parent is the id of the unit above it, or 0 for the root.
     */
    private static ControlUnitInfo unit(int id, int parent, String name) {
        ControlUnitInfo u = new ControlUnitInfo();
        u.controlUnitID = id;
        u.parentID = parent;
        u.name = name;
        return u;
    }

    private static CameraInfo camera(String id, String name) {
        CameraInfo c = new CameraInfo();
        c.cameraID = id;
        c.name = name;
        return c;
    }

    /**
     * Joins the text of each data row, with a newline after each, skipping header and footer
     * positions: with one header, two rows and one footer the adapter counts 4 and reads positions
     * 1 and 2. Each row view must be a TextView.
     */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            sb.append(((TextView) adapter.getView(i, null, list)).getText()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void multiMediaListsPicturesOfDirectory() throws Exception {
        // Writes three one-byte files: two with picture extensions in different case and one text
        // file. A grid count of 2 shows that .JPEG matches regardless of case and that .txt is
        // left out.
        File dir = tmp.newFolder("media");
        Files.write(new File(dir, "a.jpg").toPath(), new byte[]{1});
        Files.write(new File(dir, "b.JPEG").toPath(), new byte[]{1});
        Files.write(new File(dir, "c.txt").toPath(), new byte[]{1});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiMediaManaView.class);
        intent.putExtra("media_file_directory", dir.getPath());
        MultiMediaManaView media = open(MultiMediaManaView.class, intent);
        GridView grid = (GridView) media.findViewById(com.ab.R.id.gvReslist);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void w20SearchListsDevicesOpensDeviceAndSmartLink() {
        // The device is registered before the screen opens, so the search the screen starts can
        // find it.
        UdpClient.addDevice(new Device("127.0.0.9", "AA:BB:CC:00:11:22"));
        W20MainActivity w20 = open(W20MainActivity.class, null);
        ListView list = (ListView) w20.findViewById(com.drarania.w20sdk.R.id.lv_main);
        waitFor("devices found", () -> list.getAdapter().getCount() > 0);
        // The toast reports the number of devices found through the device_found format string.
        assertEquals(String.format(w20.getString(com.drarania.w20sdk.R.string.device_found), list.getAdapter().getCount()), toast());
        // Builds the first row's view from the adapter, both to read its IP and to pass it as the
        // clicked view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("127.0.0.9", ((TextView) row.findViewById(com.drarania.w20sdk.R.id.tv_number)).getText().toString());

        list.performItemClick(row, 0, 0);
        DeviceActivity device = next(w20, DeviceActivity.class);
        // The device screen fills its text asynchronously, so all of its TextViews are polled for
        // the MAC line.
        waitFor("device MAC", () -> textOf(device).contains("MAC: AA:BB:CC:00:11:22"));

        // The add icon must open the SmartLink screen.
        click(w20, com.drarania.w20sdk.R.id.iv_add);
        next(w20, SmartLinkActivity.class);
    }

    @Test
    public void w20FragmentSearchesAndOpensDevice() {
        UdpClient.addDevice(new Device("127.0.0.8", "AA:BB:CC:00:11:33"));
        // The fragment runs inside the logged-in app, hosted by a BaseFragmentActivity started
        // from main.
        MainActivity main = login(PHONE, PASSWORD);
        main.startFragmentActivity(W20MainFragment.class);
        BaseFragmentActivity host = next(main, BaseFragmentActivity.class);
        W20MainFragment fragment = null;
        // The fragment is found by type among those the host holds; if there are several, the last
        // match wins.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof W20MainFragment) fragment = (W20MainFragment) f;
        }
        assertNotNull(fragment);
        ListView list = (ListView) fragment.getView().findViewById(com.drarania.w20sdk.R.id.lv_main);
        waitFor("devices found", () -> list.getAdapter().getCount() > 0);
        // Clicks the last row; the device screen's title must equal the IP it received in its
        // intent.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        DeviceActivity device = next(host, DeviceActivity.class);
        assertEquals(device.getIntent().getStringExtra(W20MainActivity.KEY_IP), device.getTitle().toString());
    }

    @Test
    public void mcrsdkTestPlaysRtspUntilClosed() throws Exception {
        // The controller is kept so the activity can later be taken through pause, stop and
        // destroy.
        ActivityController<TestActivity> controller = show(Robolectric.buildActivity(TestActivity.class).create().start());
        // The engine index is private state of the activity's RTSP test object, so it is read by
        // reflection.
        Object rtspTest = field(controller.get(), "rtspClientTest");
        int engine = (Integer) field(rtspTest, "mEngineIndex");
        // A started engine answers pause; a released one does not.
        assertTrue(RtspClient.getInstance().pause(engine));
        // Destroying the activity must release the engine, after which pause on the same index
        // answers false.
        controller.pause().stop().destroy();
        assertFalse(RtspClient.getInstance().pause(engine));
    }

    /**
     * Reads a field declared on the object's runtime class only, not on its superclasses; an
     * unknown name throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * A depth-first search that returns the first ListView in the tree, or null when there is
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * Gathers all text in an activity's window, one TextView per line in tree order, hidden views
     * included.
     */
    private static String textOf(android.app.Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
        }
    }
}
