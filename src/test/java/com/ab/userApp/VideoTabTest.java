/*
 * Exercises the Video tab and the camera viewers it opens for three camera kinds: Hik cameras
 * through UserLiveFragment and UserPlaybackFragment, Pvia cameras through their Pvia fragments on
 * a TextureView, and EZVIZ cameras through the EZVIZ SDK's own activities. Each test logs in,
 * opens the tab with videoTab and a row with openRow, then taps its buttons. nextDrawn builds each
 * started screen and lets createSurfaces or createTexture act as drawing would before resume. The
 * @Before method empties the picture folder, so file counts start at zero.
 */
package com.ab.userApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ab.DefaultApp;
import com.ab.base.BaseFragmentActivity;
import com.ab.hiksdk.live.LiveWindow;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.fragments.CameraDetail;
import com.ab.userApp.fragments.MyPicture;
import com.ab.userApp.fragments.hiksdk.UserLiveFragment;
import com.ab.userApp.fragments.hiksdk.UserLivePviaFragment;
import com.ab.userApp.fragments.hiksdk.UserPlaybackPviaFragment;
import com.ab.userApp.fragments.hiksdk.UserPlaybackFragment;
import com.ab.userApp.fragments.main.Video;
import com.elvinia.abuserclient.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoTabTest extends AppTestBase {
    /** The phone's SD card: mounted, with room for pictures and recordings. */
    @Before
    public void sdCard() {
        // The storage directory is registered with 1<<20 = 1048576 blocks in total and 1<<19 =
        // 524288 free and as many available, so a free-space query there reports half of it
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // No pictures left from an earlier test.
        pictures().forEach(File::delete);
    }

    /** Opens the Video tab and waits for its camera list. */
    static ListView videoTab(MainActivity main) {
        // Most tests expect two cameras; the EZVIZ test binds a third and passes 3.
        return videoTab(main, 2);
    }

    static ListView videoTab(MainActivity main, int cameras) {
        // Page 1 is selected and the Video fragment is then found by type among the added
        // fragments; get throws if none is there.
        main.changePage(1);
        settle();
        Video video = (Video) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Video).findFirst().get();
        ListView list = video.getView().findViewById(R.id.fragment_main_video_list);
        // Both the adapter count and the laid-out child count must reach cameras: the adapter can
        // hold rows before the ListView has made their views, and openRow walks the children.
        waitFor("camera list", () -> list.getAdapter() != null && list.getAdapter().getCount() == cameras && list.getChildCount() == cameras);
        return list;
    }

    /** The row of the named camera, its option bar opened by a tap. */
    static View openRow(ListView list, String cameraName) {
        // Only rows that currently have child views are searched, so the camera must be among the
        // laid-out rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (cameraName.equals(((TextView) row.findViewById(R.id.list_item_video_cameraName)).getText().toString())) {
                // The row is clicked at its position with id 0, and one step lets the list react
                // before the option bar is checked.
                list.performItemClick(row, i, 0);
                step();
                assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_video_option_bar).getVisibility());
                return row;
            }
        }
        throw new AssertionError("no row " + cameraName);
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(BaseFragmentActivity activity, Class<T> type) {
        // A one-element array carries the match out of the lambda, which may only capture
        // effectively final locals; each call of the condition overwrites it with its latest
        // search.
        final Fragment[] found = new Fragment[1];
        waitFor(type.getSimpleName(), () -> {
            found[0] = activity.getSupportFragmentManager().getFragments().stream()
                    .filter(type::isInstance).findFirst().orElse(null);
            // A fragment that is added but has no view yet does not count, so callers can use
            // getView at once.
            return found[0] != null && found[0].getView() != null;
        });
        return (T) found[0];
    }

    /** What the system does once a screen is drawn: it creates the surfaces of its SurfaceViews. */
    static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceView surface = (SurfaceView) view;
            var holder = shadowOf(surface).getFakeSurfaceHolder();
            // The callbacks are copied first, so a callback that adds or removes callbacks inside
            // surfaceCreated does not disturb the loop.
            new ArrayList<>(holder.getCallbacks()).forEach(c -> c.surfaceCreated(holder));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                createSurfaces(group.getChildAt(i));
            }
        }
    }

    /** A finger's tap: the players' buttons act on touch, not on click. */
    static void tap(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        long now = android.os.SystemClock.uptimeMillis();
        // Down and up share a start time and the up comes 50 ms later, a short press; both go
        // straight to the view's touch handling rather than through performClick.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        step();
    }

    static List<File> pictures() {
        List<File> files = new ArrayList<>();
        // Every file below the picture path counts, in subfolders too, whatever its extension.
        collect(new File(DefaultApp.getInstance().getPicturePath()), files);
        return files;
    }

    static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        // listFiles returns null when the directory is missing or not a directory, which leaves
        // the list empty instead of failing.
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) collect(f, out);
            else out.add(f);
        }
    }

    @Test
    public void hikCameraPlaysLiveAndPlaybackAndItsSnapshotShowsInMyPicture() {
        MainActivity main = login(PHONE, PASSWORD);
        ListView list = videoTab(main);
        View row = openRow(list, "门口");
        assertEquals("门口录像机", ((TextView) row.findViewById(R.id.list_item_video_machineName)).getText().toString());

        // Live view: the parameters come from the server, the stream from the RTSP/PlayM4 stand-ins.
        row.findViewById(R.id.list_item_video_btnPreview).performClick();
        // The new window's SurfaceViews get their surfaces after start and before resume, as a
        // drawn screen would have them before the server answers.
        BaseFragmentActivity liveActivity = nextDrawn(main, a -> createSurfaces(a.getWindow().getDecorView()));
        UserLiveFragment live = fragmentNow(liveActivity, UserLiveFragment.class);
        LiveWindow window = live.getView().findViewById(com.ab.hiksdk.R.id.default_live_fragment_window_single);
        com.ab.hiksdk.VideoButton sound = live.getView().findViewById(com.ab.hiksdk.R.id.default_live_fragment_btnSound);
        // The first frame shows: the placeholder goes and the controls come alive.
        waitFor("live picture", sound::isBtnEnable);
        assertEquals(View.GONE, window.findViewById(com.ab.hiksdk.R.id.live_window_frontGround).getVisibility());
        // The URL must contain /live/C1, the stream path of this row's camera.
        assertTrue(window.getLiveParam().getRtspUrl().contains("/live/C1"));
        tap(live, com.ab.hiksdk.R.id.default_live_fragment_btnSound);
        assertEquals("开启声音", toast());
        assertTrue(sound.isToggleOn());
        tap(live, com.ab.hiksdk.R.id.default_live_fragment_btnCapture);
        waitFor("snapshot", () -> "截图成功".equals(toast()));
        List<File> files = pictures();
        // The folder was emptied in sdCard, so exactly one file means this snapshot: named to end
        // in C1.jpg and not empty.
        assertEquals(1, files.size());
        assertTrue(files.get(0).getName().endsWith("C1.jpg") && files.get(0).length() > 0);
        // A recording: the stream's packets go into an .mp4 beside the snapshot.
        tap(live, com.ab.hiksdk.R.id.default_live_fragment_btnRecord);
        View recording = window.findViewById(com.ab.hiksdk.R.id.live_window_recording_text);
        assertEquals(View.VISIBLE, recording.getVisibility());
        // settle runs between the two record taps, so stream packets are written and the .mp4
        // passes the 40-byte check once recording stops.
        settle();
        tap(live, com.ab.hiksdk.R.id.default_live_fragment_btnRecord);
        assertTrue(recording.getVisibility() != View.VISIBLE);
        // The folder now holds two files: the snapshot and the .mp4.
        assertTrue(pictures().stream().anyMatch(f -> f.getName().endsWith("C1.mp4") && f.length() > 40));
        tap(live, com.ab.hiksdk.R.id.default_live_fragment_btnStop);
        settle();

        // Playback of today's recordings.
        row.findViewById(R.id.list_item_video_btnPlayback).performClick();
        BaseFragmentActivity backActivity = nextDrawn(main, a -> createSurfaces(a.getWindow().getDecorView()));
        UserPlaybackFragment back = fragmentNow(backActivity, UserPlaybackFragment.class);
        com.ab.hiksdk.VideoButton playPause = back.getView().findViewById(com.ab.hiksdk.R.id.default_playback_fragment_btnPlayPause);
        View loading = back.getView().findViewById(com.ab.hiksdk.R.id.default_playback_fragment_progressBar);
        // The loading bar must first appear and then go, so a bar that never showed does not pass
        // as loaded.
        waitFor("playback loading", () -> loading.getVisibility() == View.VISIBLE);
        waitFor("playback picture", () -> loading.getVisibility() != View.VISIBLE);
        assertTrue(playPause.isToggleOn());
        // The time bar's cursor follows the recording's time as it plays.
        View timeLine = back.getView().findViewById(com.ab.hiksdk.R.id.default_playback_fragment_timeLine);
        // Waiting first for a positive mCurrentTimeUnits and then for one greater than the value
        // taken shows the cursor advancing, not just set once.
        waitFor("cursor on the recording", () -> MoreTabTest.<Integer>field(timeLine, "mCurrentTimeUnits") > 0);
        int at = MoreTabTest.field(timeLine, "mCurrentTimeUnits");
        waitFor("cursor moving", () -> MoreTabTest.<Integer>field(timeLine, "mCurrentTimeUnits") > at);
        tap(back, com.ab.hiksdk.R.id.default_playback_fragment_btnPlayPause);
        assertTrue(!playPause.isToggleOn());
        // A play time between two pixels of the bar: the cursor keeps its exact second.
        back.onPlayTimeChange(MoreTabTest.<Integer>field(timeLine, "mBeginTime") + 3610);
        step();
        assertEquals(3610, (int) MoreTabTest.<Integer>field(timeLine, "mCurrentTimeUnits"));
        tap(back, com.ab.hiksdk.R.id.default_playback_fragment_btnPlayPause);
        assertTrue(playPause.isToggleOn());
        tap(back, com.ab.hiksdk.R.id.default_playback_fragment_btnCapture);
        waitFor("playback snapshot", () -> "截图成功".equals(toast()));
        // Three files now: the live snapshot, the recording and this playback snapshot.
        assertEquals(3, pictures().size());

        // The pictures button of the row opens MyPicture, which shows both snapshots and the recording.
        row.findViewById(R.id.list_item_video_btnCapture).performClick();
        BaseFragmentActivity pictureActivity = next(main, BaseFragmentActivity.class);
        MyPicture myPicture = fragment(pictureActivity, MyPicture.class);
        GridView grid = myPicture.getView().findViewById(R.id.fragment_picture_gridView);
        settle();
        int shown = 0;
        // Only grid cells whose image view is visible count, so each of the three files must show
        // a picture.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View image = grid.getChildAt(i).findViewById(R.id.list_item_picture_image);
            if (image != null && image.getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(3, shown);
    }

    /** The fragment as the activity's set-up left it, before any answer arrives. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragmentNow(BaseFragmentActivity activity, Class<T> type) {
        // get throws if the fragment is absent, so this suits fragments that the activity adds
        // during create.
        return (T) activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get();
    }


    /**
     * The screen that `from` started, its views made (created and started) but no answer handled yet;
     * `surfaces` then does what the system does once the views are drawn (a phone draws them before
     * a network answer comes back), and the screen goes on to resume.
     */
    static BaseFragmentActivity nextDrawn(Activity from, java.util.function.Consumer<BaseFragmentActivity> surfaces) {
        final android.content.Intent[] intent = new android.content.Intent[1];
        // The intent leaves the lambda through an array, for the same reason as in fragment; each
        // poll takes the next started activity from the shadow of from, so the first one started
        // is the one built.
        waitFor("screen started", () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        org.robolectric.android.controller.ActivityController<BaseFragmentActivity> controller =
                org.robolectric.Robolectric.buildActivity(BaseFragmentActivity.class, intent[0]).create().start();
        surfaces.accept(controller.get());
        return show(controller).get();
    }

    /** What the system does once a TextureView is drawn: its surface texture becomes available. */
    static void createTexture(android.view.TextureView view) {
        // A SurfaceTexture with texture name 0 is attached, and the listener the screen set is
        // told it is available at 1080 by 608; the screen must have set that listener by start, or
        // this call fails with a NullPointerException.
        android.graphics.SurfaceTexture texture = new android.graphics.SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 1080, 608);
    }

    /** The user allows storage and microphone when asked. */
    static void grantPermissions() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void pviaCameraPlaysLiveWithPtzAndTalkAndPlaybackOnItsTimeBar() {
        // Storage and microphone are allowed before login, as this test saves snapshots and starts
        // talk.
        grantPermissions();
        MainActivity main = login(PHONE, PASSWORD);
        ListView list = videoTab(main);
        View row = openRow(list, "院子");

        row.findViewById(R.id.list_item_video_btnPreview).performClick();
        // The texture view is found on the activity by the com.ab id and must exist after start
        // for createTexture to reach it.
        BaseFragmentActivity liveActivity = nextDrawn(main, a -> createTexture(a.findViewById(com.ab.R.id.texture_view)));
        UserLivePviaFragment live = fragmentNow(liveActivity, UserLivePviaFragment.class);
        com.ab.hiksdk.VideoButton capture = live.getView().findViewById(R.id.default_live_fragment_btnCapture);
        com.ab.hiksdk.VideoButton stop = live.getView().findViewById(R.id.default_live_fragment_btnStop);
        // The stop button toggled on marks the stream playing; the enabled capture button and the
        // hidden hint follow it.
        waitFor("live picture", stop::isToggleOn);
        assertTrue(capture.isBtnEnable());
        assertEquals(View.GONE, live.getView().findViewById(com.ab.R.id.result_hint_text).getVisibility());
        // The camera can turn (ptzFlag from the server), so its PTZ button shows.
        assertEquals(View.VISIBLE, live.getView().findViewById(R.id.default_live_fragment_btnPTZ).getVisibility());
        tap(live, R.id.default_live_fragment_btnCapture);
        assertEquals("抓图成功", toast());
        // Pvia snapshots end in _C2.jpg, C2 being the camera of this row.
        assertTrue(pictures().stream().anyMatch(f -> f.getName().endsWith("_C2.jpg") && f.length() > 0));

        // Talk is tapped on, confirmed by its toast, and tapped off again so it is not left
        // running during the PTZ part.
        tap(live, R.id.default_live_fragment_btnTalk);
        waitFor("talk", () -> "正在对讲中。。。。".equals(toast()));
        tap(live, R.id.default_live_fragment_btnTalk);

        // PTZ: the pad under the video; holding left turns the camera, letting go stops it.
        tap(live, R.id.default_live_fragment_btnPTZ);
        // The pad is read from the fragment's mPtzPopupWindow field.
        android.widget.PopupWindow pad = MoreTabTest.field(live, "mPtzPopupWindow");
        assertTrue(pad.isShowing());
        View left = pad.getContentView().findViewById(com.ab.R.id.ptz_left_btn);
        long now = android.os.SystemClock.uptimeMillis();
        left.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The server records the last PTZ command for C2 as a string; the test waits for the one
        // sent on press, and then for the one sent on release.
        waitFor("camera turning left", () -> "0 1".equals(server.cameraPtz("C2")));
        left.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 500, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor("camera stopped", () -> "1 1".equals(server.cameraPtz("C2")));
        // Its presets list beside the pad; choosing the second turns the camera there.
        ListView presets = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The presets list is the latest popup shown; position 1, the second entry, reads 车库, and
        // choosing it sends preset 2, so positions count from zero and presets from one.
        assertEquals("车库", ((TextView) presets.getAdapter().getView(1, null, presets)).getText().toString());
        presets.performItemClick(null, 1, 1);
        waitFor("camera at the preset", () -> "preset 2".equals(server.cameraPtz("C2")));

        tap(live, R.id.default_live_fragment_btnStop);
        // After stop, the hint shows again and capture is disabled.
        assertEquals(View.VISIBLE, live.getView().findViewById(com.ab.R.id.result_hint_text).getVisibility());
        assertTrue(!capture.isBtnEnable());

        // Playback of today, on the time bar.
        row.findViewById(R.id.list_item_video_btnPlayback).performClick();
        BaseFragmentActivity backActivity = nextDrawn(main, a -> createTexture(a.findViewById(com.ab.R.id.texture_view)));
        UserPlaybackPviaFragment back = fragmentNow(backActivity, UserPlaybackPviaFragment.class);
        View timeBar = back.getView().findViewById(com.elvinia.abuserclient.R.id.time_bar);
        // The bar becomes enabled once today's record is loaded, and the progress bar going away
        // marks the picture.
        waitFor("time bar with today's record", timeBar::isEnabled);
        waitFor("playback picture", () -> back.getView().findViewById(com.ab.R.id.progress_bar).getVisibility() == View.GONE);
        tap(back, com.ab.hiksdk.R.id.default_playback_fragment_btnPlayPause);
        assertEquals("暂停播放", toast());
        tap(back, com.ab.hiksdk.R.id.default_playback_fragment_btnPlayPause);
        assertEquals("恢复播放", toast());
        tap(back, com.ab.hiksdk.R.id.default_playback_fragment_btnCapture);
        assertEquals("抓图成功", toast());
        // Two files: the live snapshot and this one, as no recording was made in this test.
        assertEquals(2, pictures().size());
    }

    /** The row of a Form whose label reads the given text. */
    static View formRow(View form, String label) {
        // FIND_VIEWS_WITH_TEXT matches text that contains the label, ignoring case, so requiring
        // exactly one match rules out other labels containing it; the row is the label's parent.
        ArrayList<View> found = new ArrayList<>();
        form.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(label, 1, found.size());
        return (View) found.get(0).getParent();
    }

    @Test
    public void cameraDetailShowsTheCameraAndOpensItsViewers() {
        MainActivity main = login(PHONE, PASSWORD);
        // As the camera marker's detail button on the Map tab opens it.
        main.startFragmentActivity(CameraDetail.class, "C2");
        BaseFragmentActivity detailActivity = next(main, BaseFragmentActivity.class);
        TextView name = detailActivity.findViewById(R.id.fragment_camera_detail_name);
        waitFor("camera detail", () -> "院子".equals(name.getText().toString()));
        assertEquals("门口录像机", ((TextView) detailActivity.findViewById(R.id.fragment_camera_detail_location)).getText().toString());
        assertEquals("在线", ((TextView) detailActivity.findViewById(R.id.fragment_camera_detail_status)).getText().toString());

        // A Pvia camera opens the Pvia viewers.
        View form = detailActivity.findViewById(R.id.fragment_camera_detail_controlForm);
        // The labels come from the app's string resources, so the lookup follows the current
        // locale's wording.
        formRow(form, detailActivity.getString(R.string.live_view)).performClick();
        BaseFragmentActivity live = next(detailActivity, BaseFragmentActivity.class);
        // Only the fragment each new screen holds is checked; nothing is played.
        fragmentNow(live, UserLivePviaFragment.class);
        formRow(form, detailActivity.getString(R.string.playback)).performClick();
        BaseFragmentActivity back = next(detailActivity, BaseFragmentActivity.class);
        fragmentNow(back, UserPlaybackPviaFragment.class);
    }

    @Test
    public void ezvizCameraOpensTheEzvizScreens() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        settle();
        // Beforehand the user bound the EZVIZ camera M4 into the area and added it to the EZVIZ account.
        assertTrue(com.ab.helper.RestHelper.getInstance().createService(com.ab.userApp.restfulServices.MachineService.class)
                .bind(1, "D12345678", "ABCDEF", "A1", 0, 0).execute().isSuccessful());
        com.videogo.openapi.EZOpenSDK.getInstance().addDevice("D12345678", "ABCDEF");

        // The list now holds three cameras, the bound EZVIZ one among them.
        ListView list = videoTab(main, 3);
        View row = openRow(list, "萤石");
        // Loading the device list must also store the verification code ABCDEF for this serial in
        // DataManager before the row's setting icon is checked.
        waitFor("EZVIZ device info", () -> "ABCDEF".equals(com.videogo.ui.util.DataManager.getInstance().getDeviceSerialVerifyCode("D12345678")));
        assertEquals(View.VISIBLE, row.findViewById(R.id.list_item_device_setting).getVisibility());

        row.findViewById(R.id.list_item_video_btnPreview).performClick();
        Activity live = next(main, com.videogo.ui.realplay.EZRealPlayActivity.class);
        // Each EZVIZ screen is checked only by its first text containing the serial, which must
        // begin with D12345678 #1.
        assertTrue(text(live).startsWith("D12345678 #1"));
        row.findViewById(R.id.list_item_video_btnPlayback).performClick();
        Activity back = next(main, com.videogo.remoteplayback.list.EZPlayBackListActivityEx.class);
        assertTrue(text(back).startsWith("D12345678 #1"));
    }

    static String text(Activity activity) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, "D12345678", View.FIND_VIEWS_WITH_TEXT);
        // An empty string when nothing matches lets startsWith fail as an assertion rather than
        // with a NullPointerException; the first match is taken to be a TextView.
        return views.isEmpty() ? "" : ((TextView) views.get(0)).getText().toString();
    }
}
