/*
 * A FrameLayout that shows one camera's live video and wraps a LiveVideoPlayer created on a
 * SurfaceView from the inflated layout. startPlay stores the camera parameters and calls play(),
 * which marks the window busy and starts the player. The player reports back through this window's
 * StreamVideoPlayerCallback methods, which clear the busy flag, refresh the overlay and progress
 * bar, and retry failed starts up to MAX_TRY_COUNT times. Clicks select the window and go to the
 * WindowControlListener as add, double-click or selection events. Player events are forwarded to
 * mPlayerCallback only while the window is selected, so setPlayerCallback must be called before a
 * selected window receives any event.
 */
package com.ab.hiksdk.live;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.CommonDefinition;
import com.ab.DefaultApp;
import com.ab.hiksdk.LiveVideoPlayer;
import com.ab.hiksdk.R;
import com.ab.hiksdk.StreamVideoPlayer;
import com.ab.jsonEntity.Rsp_CameraLiveParam;
import com.ab.util.InflaterUtil;
import com.ab.util.Log;
import com.ab.util.ResourceUtil;
import com.ab.util.ToastUtil;

import java.io.File;

/**
 * 视频监控窗口
 */
public class LiveWindow extends FrameLayout implements View.OnClickListener, LiveControlInterface , StreamVideoPlayer.StreamVideoPlayerCallback {

    private final String NO_VIDEO_PLAYING = "没有视频在播放!";

    private static final String LOG_TAG = LiveWindow.class.getSimpleName();

    /**
     * Milliseconds, since it is compared with a difference of System.currentTimeMillis values.
     */
    private static final int DOUBLE_CLICK_TIME = 500; // 双击窗口控制。每次点击操作的时候间隔小于这个数字后，执行有效操作
    /**
     * onPlayFailed checks the counter before incrementing it, so attempts with counts 0 to 9 are
     * replayed and the failure seen at count 10 gives up: eleven failures in total.
     */
    private static final int MAX_TRY_COUNT = 10;
    Rsp_CameraLiveParam mLiveParam;
    RelativeLayout mRootView;
    SurfaceView mSurfaceView;
    View mBtnAdd;
    /**
     * Decides the background colour and whether player events are passed on to mPlayerCallback.
     */
    boolean mIsSelected = false;
    /**
     * Zero means no first click is waiting for a partner.
     */
    long mLastClickTime = 0;

    int mBgColorSelected;
    int mBgColorUnSelected;
    View mFrontGround;
    TextView mRecordingText;
    ProgressBar mProgressBar;

    LiveVideoPlayer mPlayer;

    StreamVideoPlayer.StreamVideoPlayerCallback mPlayerCallback;

    /**
     * Only stored and returned here; play() does not read it.
     */
    CommonDefinition.EnumLiveQuality mQuality = CommonDefinition.EnumLiveQuality.SUB;

    public void setPlayerCallback(StreamVideoPlayer.StreamVideoPlayerCallback playerCallback) {
        mPlayerCallback = playerCallback;
    }

    public void setWindowControlListener(WindowControlListener l) {
        mWindowControlListener = l;
    }

    public interface WindowControlListener {
        void onClickAdd(LiveWindow w);
        void onDoubleClick(LiveWindow w);
        void onSelected(LiveWindow w, boolean fromUser);
    }

    WindowControlListener mWindowControlListener = null;

    public CommonDefinition.EnumLiveQuality getQuality() {
        return mQuality;
    }

    public void setQuality(CommonDefinition.EnumLiveQuality quality) {
        mQuality = quality;
    }

    public LiveWindow(Context context) {
        super(context);
        init();
    }

    public LiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public Rsp_CameraLiveParam getLiveParam() {
        return mLiveParam;
    }

    void init() {
        // Inflated without a parent and then added with MATCH_PARENT, so the layout fills this
        // window.
        mRootView = (RelativeLayout) InflaterUtil.getInflater(getContext()).inflate(
                R.layout.default_live_fragment_live_window, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRootView, lp);
        mSurfaceView = mRootView.findViewById(R.id.live_window_surfaceView);
        mBtnAdd = mRootView.findViewById(R.id.live_window_btnAdd);
        mFrontGround = mRootView.findViewById(R.id.live_window_frontGround);
        mRecordingText = mRootView.findViewById(R.id.live_window_recording_text);
        mProgressBar = mRootView.findViewById(R.id.live_window_progressBar);
        mRootView.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);

        mBgColorSelected = ResourceUtil.getColor(getContext(), R.color.theme_1);
        mBgColorUnSelected = Color.TRANSPARENT;

        // The layout editor gets only the views, with no player created and no state applied.
        if (!isInEditMode()) {
            initController();
            updateBg();
            updateUi();
        }
    }

    void initController() {
        // Passes this window as the callback, so all player events come back to the overrides
        // below.
        mPlayer = new LiveVideoPlayer(mSurfaceView, this);
    }

    void updateBg() {
        if (mIsSelected) {
            mRootView.setBackgroundColor(mBgColorSelected);
        } else {
            mRootView.setBackgroundColor(mBgColorUnSelected);
        }
    }

    /**
     * The placeholder overlay shows only when idle and not playing; the progress bar shows exactly
     * while busy.
     */
    void updateUi() {
        if (!mIsBusy && !mPlayer.isPlaying()) {
            mFrontGround.setVisibility(VISIBLE);
        } else {
            mFrontGround.setVisibility(GONE);
        }

        if (mIsBusy) {
            mProgressBar.setVisibility(VISIBLE);
        } else {
            mProgressBar.setVisibility(GONE);
        }

    }

    public void select() {
        select(true);
    }

    /**
     * Other windows are not unselected here; the listener is told, and fromUser is false for
     * selections made by code.
     */
    public void select(boolean fromUser) {
        mIsSelected = true;
        updateBg();
        if (mWindowControlListener != null) {
            mWindowControlListener.onSelected(this, fromUser);
        }
    }

    public void unSelect() {
        mIsSelected = false;
        updateBg();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }
    /**
     * Set by play() and cleared by onStartRtspResponse, onPlayerStart or onPlayFailed; while true,
     * play() returns without starting again.
     */
    boolean mIsBusy = false;
    public boolean isBusy() {
        return mIsBusy;
    }
    public boolean isSoundOn() {
        return mPlayer.isSoundOn();
    }

    public boolean isRecording() {
        return mPlayer.isRecordIng();
    }

    @Override
    public void onClick(View v) {
        // Every click selects the window first, including a click on the add button.
        select();

        if (v == mBtnAdd) {
            if (mWindowControlListener != null) {
                mWindowControlListener.onClickAdd(this);
            }
        } else if (v == mRootView) {
            long clickTime = System.currentTimeMillis();
            long lastClickTime = mLastClickTime;
            // Clicks are paired: the first stores its time, the second compares and always resets
            // to zero. Clicks at 1000 and 1400 differ by 400 ≤ 500 and fire onDoubleClick; clicks
            // at 1000 and 1700 do not, and 1700 is not kept as a new first click.
            if (lastClickTime == 0) {
                mLastClickTime = clickTime;
            } else {
                mLastClickTime = clickTime;
                if ((clickTime - lastClickTime) <= DOUBLE_CLICK_TIME) {
                    if (mWindowControlListener != null) {
                        mWindowControlListener.onDoubleClick(this);
                    }
                }
                mLastClickTime = 0;
            }
        }
    }

    /**
     * Counts failed starts since the last startPlay.
     */
    Integer mTryCount = 0;

    @Override
    public void startPlay(Rsp_CameraLiveParam param) {
        synchronized (mTryCount) {
            // A new parameter set gets the full retry budget.
            mTryCount = 0;
        }
        mLiveParam = param;
        play();
    }

    /**
     * Returns silently when there is no parameter set, a start is pending, or video is already
     * playing.
     */
    public void play() {
        if (mLiveParam == null) {
            return;
        }
        if (mIsBusy) {
            return;
        }
        if (mPlayer.isPlaying()) {
            return;
        }
        String rtspUrl = mLiveParam.getRtspUrl();
        String name = mLiveParam.getName();
        String password = mLiveParam.getPassword();

        Log.i(LOG_TAG, "live start");
        // Set before starting, so updateUi hides the overlay and shows the progress bar.
        mIsBusy = true;
        mPlayer.start(rtspUrl, name, password);
        updateUi();
    }

    @Override
    public void stop() {
        if (!mPlayer.isPlaying()) {
            ToastUtil.toastMsg(NO_VIDEO_PLAYING);
            return;
        }
        mPlayer.stopPlayer();
    }

    /** 不做提示 */
    public void stopNoToast() {
        if (!mPlayer.isPlaying()) {
            return;
        }
        mPlayer.stopPlayer();
    }

    public void stopImmediately() {
        mPlayer.stopPlayerImmediately();
    }

    public void stopAndClearPlayingInfo() {
        // With the parameters cleared, later play() calls and retries from onPlayFailed return
        // early.
        mLiveParam = null;
        stop();
    }

    @Override
    public void capture() {
        if (mLiveParam == null) {
            return;
        }
        if (!mPlayer.isPlaying()) {
            ToastUtil.toastMsg(NO_VIDEO_PLAYING);
            return;
        }

        // The snapshot goes under the app's picture path, tagged with the camera id.
        mPlayer.capture(DefaultApp.getInstance().getPicturePath(), mLiveParam.getCameraId());
    }

    @Override
    public boolean recordToggle() {
        if (!mPlayer.isPlaying()) {
            ToastUtil.toastMsg(NO_VIDEO_PLAYING);
            return false;
        }
        if (!mPlayer.isRecordIng()) {
            // Returns the player's start result; stopping always reports true.
            return mPlayer.startRecord(DefaultApp.getInstance().getPicturePath(), mLiveParam.getCameraId());
        } else {
            mPlayer.stopRecord();
            return true;
        }
    }

    @Override
    public boolean soundToggle() {
        if (!mPlayer.isPlaying()) {
            ToastUtil.toastMsg(NO_VIDEO_PLAYING);
            return false;
        }
        return mPlayer.toggleSound();
    }

    @Override
    public void onStartRecord() {
        // The recording label is shown on every window, but only the selected one notifies
        // mPlayerCallback.
        mRecordingText.setVisibility(VISIBLE);
        if (mIsSelected) {
            mPlayerCallback.onStartRecord();
        }
    }

    @Override
    public void onStopRecord() {
        mRecordingText.setVisibility(INVISIBLE);
        if (mIsSelected) {
            mPlayerCallback.onStopRecord();
        }
    }

    @Override
    public void onStartRtsp() {
        Log.i(LOG_TAG,  "live start rtsp");

    }

    @Override
    public void onStartRtspResponse() {
        Log.i(LOG_TAG, "live start rtsp success");
        mIsBusy = false;
        updateUi();
    }

    @Override
    public void onRecordTimeChange(int recordTime) {
        // Splits seconds into hours, minutes and seconds: 3725 gives h = 1, remainder 125, m = 2,
        // s = 5, shown as "01:02:05".
        int h = recordTime / 3600;
        int hResidue = recordTime % 3600;
        int m = hResidue / 60;
        int s = hResidue % 60;

        String str = String.format("%02d:%02d:%02d", h, m, s);

        mRecordingText.setText(str);
    }

    @Override
    public void onPlayerStart() {
        Log.i(LOG_TAG, "live start play");
        mIsBusy = false;
        updateUi();
        if (mIsSelected) {
            mPlayerCallback.onPlayerStart();
        }
    }

    @Override
    public void onPlayFailed(int errorCode) {
        // Busy is cleared first so that the play() retry below is not rejected by its busy check;
        // play() then sets busy again.
        synchronized (mTryCount) {
            mIsBusy = false;
            if (mTryCount >= MAX_TRY_COUNT) {
                Log.i(LOG_TAG, "live failed");
                updateUi();

                if (mIsSelected) {
                    mPlayerCallback.onPlayFailed(errorCode);
                }
            } else {
                Log.i(LOG_TAG, "live try count :%d  %d", mTryCount, MAX_TRY_COUNT);
                play();
            }
            // Incremented after both branches, so the count keeps rising after the limit is
            // reached.
            mTryCount ++;
        }

    }

    @Override
    public void onPlayerStop() {
        Log.i(LOG_TAG, "live play stop");
        // Busy is left unchanged; only the overlay is refreshed.
        updateUi();
        if (mIsSelected) {
            mPlayerCallback.onPlayerStop();
        }
    }

    @Override
    public void onSoundOn() {
        if (mIsSelected) {
            mPlayerCallback.onSoundOn();
        }
    }

    @Override
    public void onSoundOff() {
        if (mIsSelected) {
            mPlayerCallback.onSoundOff();
        }
    }

    /**
     * Capture results need no action in this window.
     */
    @Override
    public void onCaptureSuccess(File file) {

    }

    @Override
    public void onCaptureFailed() {

    }

    @Override
    public void onPlayTimeChange(int i) {

    }

    @Override
    public void onPlayEnd() {

    }

    @Override
    public void onPausePlayer() {

    }

    @Override
    public void onResumePlayer() {

    }
}
