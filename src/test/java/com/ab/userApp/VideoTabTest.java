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
import com.ab.userApp.fragments.MyPicture;
import com.ab.userApp.fragments.hiksdk.UserLiveFragment;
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** Opens the Video tab and waits for its camera list. */
    static ListView videoTab(MainActivity main) {
        main.changePage(1);
        settle();
        Video video = (Video) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Video).findFirst().get();
        ListView list = video.getView().findViewById(R.id.fragment_main_video_list);
        waitFor("camera list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        return list;
    }

    /** The row of the named camera, its option bar opened by a tap. */
    static View openRow(ListView list, String cameraName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (cameraName.equals(((TextView) row.findViewById(R.id.list_item_video_cameraName)).getText().toString())) {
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
        final Fragment[] found = new Fragment[1];
        waitFor(type.getSimpleName(), () -> {
            found[0] = activity.getSupportFragmentManager().getFragments().stream()
                    .filter(type::isInstance).findFirst().orElse(null);
            return found[0] != null && found[0].getView() != null;
        });
        return (T) found[0];
    }

    /** What the system does once a screen is drawn: it creates the surfaces of its SurfaceViews. */
    static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceView surface = (SurfaceView) view;
            var holder = shadowOf(surface).getFakeSurfaceHolder();
            new ArrayList<>(holder.getCallbacks()).forEach(c -> c.surfaceCreated(holder));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                createSurfaces(group.getChildAt(i));
            }
        }
    }

    /** A finger's tap: the players' buttons act on touch, not on click. */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        step();
    }

    static List<File> pictures() {
        List<File> files = new ArrayList<>();
        collect(new File(DefaultApp.getInstance().getPicturePath()), files);
        return files;
    }

    static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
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
        BaseFragmentActivity liveActivity = next(main, BaseFragmentActivity.class);
        UserLiveFragment live = fragment(liveActivity, UserLiveFragment.class);
        createSurfaces(live.getView());
        LiveWindow window = live.getView().findViewById(com.ab.hiksdk.R.id.default_live_fragment_window_single);
        waitFor("live picture", window::isPlaying);
        waitFor("first frame", () -> !window.isBusy());
        assertTrue(window.getLiveParam().getRtspUrl().contains("/live/C1"));
        assertEquals(View.GONE, window.findViewById(com.ab.hiksdk.R.id.live_window_frontGround).getVisibility());
        tap(liveActivity, com.ab.hiksdk.R.id.default_live_fragment_btnSound);
        waitFor("sound on", () -> "开启声音".equals(toast()));
        tap(liveActivity, com.ab.hiksdk.R.id.default_live_fragment_btnCapture);
        waitFor("snapshot", () -> "截图成功".equals(toast()));
        List<File> files = pictures();
        assertEquals(1, files.size());
        assertTrue(files.get(0).getName().endsWith("C1.jpg") && files.get(0).length() > 0);
        tap(liveActivity, com.ab.hiksdk.R.id.default_live_fragment_btnStop);
        settle();

        // Playback of today's recordings.
        row.findViewById(R.id.list_item_video_btnPlayback).performClick();
        BaseFragmentActivity backActivity = next(main, BaseFragmentActivity.class);
        UserPlaybackFragment back = fragment(backActivity, UserPlaybackFragment.class);
        createSurfaces(back.getView());
        waitFor("playback picture", () -> back.getView().findViewById(com.ab.hiksdk.R.id.default_playback_fragment_progressBar).getVisibility() != View.VISIBLE);
        tap(backActivity, com.ab.hiksdk.R.id.default_playback_fragment_btnPlayPause);
        step();
        tap(backActivity, com.ab.hiksdk.R.id.default_playback_fragment_btnCapture);
        waitFor("playback snapshot", () -> "截图成功".equals(toast()));
        assertEquals(2, pictures().size());

        // The pictures button of the row opens MyPicture, which shows both snapshots.
        row.findViewById(R.id.list_item_video_btnCapture).performClick();
        BaseFragmentActivity pictureActivity = next(main, BaseFragmentActivity.class);
        MyPicture myPicture = fragment(pictureActivity, MyPicture.class);
        GridView grid = myPicture.getView().findViewById(R.id.fragment_picture_gridView);
        assertEquals(2, grid.getAdapter().getCount());
    }
}
