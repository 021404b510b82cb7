/*
 * Shows one camera's live stream in a TextureView through HikVideoPlayer, and controls the
 * camera's pan-tilt, presets, voice talk, snapshots, local recording, sound and digital zoom from
 * matching portrait and landscape button sets. Playback starts when CameraService returns live
 * parameters for the camera id from onEnter's param. The stream URL is stored and startRealPlay
 * runs on a worker thread. Player and talk callbacks are posted back to the main thread, where
 * they set mPlayerStatus and call updateButton. Most actions check mPlayerStatus, and the surface
 * callbacks move it from SUCCESS to STOPPING and back so that pausing and resuming restart the
 * stream. Pan-tilt moves come from drags on the video or from a popup direction pad, while
 * commandSet records the starts that have not yet had a confirmed stop.
 */
package com.ab.userApp.fragments.hiksdk;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ab.DefaultApp;
import com.ab.R;
import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.helper.RestHelper;
import com.ab.hiksdk.VideoButton;
import com.ab.jsonEntity.Rsp_CameraLiveParamPvia;
import com.ab.jsonEntity.Rsp_CameraPtzPvia;
import com.ab.jsonEntity.Rsp_CameraTalkPvia;
import com.ab.jsonEntity.Rsp_SpecialErrorMessage;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.pvia.MyPviaUtils;
import com.ab.pvia.PlayerStatus;
import com.ab.pvia.widget.PlayWindowContainer;
import com.ab.rest.RestCallBack;
import com.ab.userApp.jsonParam.LiveFragmentParam;
import com.ab.userApp.restfulServices.CameraService;
import com.ab.util.ScreenUtil;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.hikvision.open.hikvideoplayer.CustomRect;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.videogo.util.LocalInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;

/**
 * The fragment serves as the click listener for every control button, its TextureView's surface
 * listener, the player and voice-talk callback, and the Handler.Callback behind mHandler, so all
 * these entry points share the fields below.
 */
public class UserLivePviaFragment extends DefaultTitleBarFragment implements View.OnClickListener, TextureView.SurfaceTextureListener, HikVideoPlayerCallback, HikVideoPlayerCallback.VoiceTalkCallback, Handler.Callback {

    private View mWindowContainer_3_4;
    private View mWindowContainer_1_2;
    /**
     * Outer box of the video. Its height is 16:9 of the screen width in portrait and MATCH_PARENT
     * in landscape.
     */
    private View mWindowContainer_total;
    /**
     * The portrait and landscape control rows hold twin copies of each button. updateOrientation
     * shows one row and hides the other, and every state change updates both copies.
     */
    private View mControlLayout_portrait;
    private View mControlLayout_landscape;
    /**
     * The single play window, set in createView by initPlayWindowContainer. updateButton treats
     * null as nothing to control. resetExecuteState, executeDigitalZoom and onPlayerStatus use it
     * directly.
     */
    private PlayWindowContainer mCurrentWindow = null;
    private TextView playHintText;
    private TextView digitalScaleText;
    private ProgressBar progressBar;
    private TextureView textureView;
    private VideoButton mBtnQuality;
    private VideoButton mBtnQualityLand;
    private VideoButton mBtnStop;
    private VideoButton mBtnStopLand;
    private VideoButton mBtnSound;
    private VideoButton mBtnSoundLand;
    private VideoButton mBtnRecord;
    private VideoButton mBtnRecordLand;
    private VideoButton mBtnCapture;
    private VideoButton mBtnCaptureLand;
    private VideoButton mBtnTalk;
    private VideoButton mBtnTalkLand;
    private VideoButton mBtnPTZ;
    private VideoButton mBtnPTZLand;
    /**
     * Flipped by zoomOrUnZoom, and true while mWindowContainer_3_4 is collapsed.
     */
    private boolean mIsZooming = false;
    /**
     * Starts true, so the first updateOrientation(true) in createView returns at once. The
     * portrait height comes from the setWindow16_9 call that follows it.
     */
    private boolean mIsPortrait = true;
    private boolean mSingleWindowMode = true;
    /**
     * Stream URL from the last successful live-parameter fetch. A tap on an IDLE window replays it
     * without fetching again.
     */
    private String mUri;
    private HikVideoPlayer mPlayer;
    private boolean noNeedToAutoZoom = false;
    /**
     * These feature flags drive the toggles in updateButton and tell resetExecuteState and
     * releasePlayer which features to switch off. initStatus clears them all without calling the
     * player.
     */
    private boolean mSoundOpen = false;
    private boolean mRecording = false;
    private boolean mDigitalZooming = false;
    private boolean isTalking = false;
    private boolean isPTZing = false;
    /**
     * Main-looper handler that onTalkStatus uses to bring talk results from the worker thread onto
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private DecimalFormat decimalFormat;
    /**
     * IDLE after a manual stop, LOADING while a stream or talk starts, SUCCESS while playing, and
     * FAILED or EXCEPTION from player callbacks. STOPPING marks a stream that was stopped with its
     * surface and should resume when the surface returns.
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;
    /**
     * Status saved by startVoiceTalk before it forces LOADING. restoreStatusAfterTalk puts it back
     * when a talk attempt fails.
     */
    private PlayerStatus mStatusBeforeTalk = PlayerStatus.IDLE;
    /**
     * Drag distance in pixels from the anchor that counts as a pan-tilt direction. A finger moved
     * 150 px right starts a right move; one moved 80 px does nothing.
     */
    final int offset = 100;// 移动偏移量
    /**
     * Pan-tilt commands (1 left, 2 right, 3 up, 4 down) whose start was sent. ptz drops a second
     * start for a command already here. A command is removed only after the server confirms its
     * stop, so ptzStop can resend stops that did not go through.
     */
    Set<Integer> commandSet = new HashSet<>();
    /**
     * Anchor of the current drag, set on ACTION_DOWN or when the number of fingers changes. It is
     * -1 until the first touch.
     */
    int lastX = -1;
    int lastY = -1;
    /**
     * Turns drags on the play window into pan-tilt moves while isPTZing. It returns false for
     * every event, so the window's own touch handling still runs.
     */
    private View.OnTouchListener ptzOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Outside pan-tilt mode the listener does nothing, and touches go only to the window's
            // own handling.
            if (!isPTZing) {
                return false;
            }

            //多点触控
            int pointerCount = event.getPointerCount();
            if (pointerCount > 1) {
                // keep picks the pointer that stays: when the first pointer (index 0) is lifting,
                // the anchor moves to pointer 1, otherwise to pointer 0. Re-anchoring here stops a
                // change in finger count from reading as a sudden jump in dx or dy.
                int keep = (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0) ? 1 : 0;
                lastX = (int) event.getX(keep);
                lastY = (int) event.getY(keep);
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    ptzStop();
                    return false;
                }
            }
            // Position of pointer 0, compared with the anchor below.
            int x = (int) event.getX();
            int y = (int) event.getY();

            // getAction() keeps the pointer index bits, so a second finger's ACTION_POINTER_DOWN
            // or ACTION_POINTER_UP matches no case here. Only single-finger DOWN, MOVE and UP are
            // handled.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The delta is measured from the anchor, not from the previous MOVE, so once a
                    // drag passes offset every later MOVE calls the start again. ptz ignores the
                    // repeats through commandSet, but the arrow restarts its blink each time.
                    // Example: DOWN at (200,300) and MOVE to (350,280) give dx=150, which starts a
                    // right move, and dy=-20, which starts nothing.
                    int dx = x - lastX;
                    int dy = y - lastY;
                    if (dx > offset) {
                        Log.d(TAG, "onTouch: MOVE 右移 " + dx);
                        ptzRight(true);
                    }

                    if (dx < -offset) {
                        Log.d(TAG, "onTouch: MOVE 左移 " + dx);
                        ptzLeft(true);
                    }
                    if (dy > offset) {
                        Log.d(TAG, "onTouch: MOVE 下移 " + dx);
                        ptzDown(true);
                    }
                    if (dy < -offset) {
                        Log.d(TAG, "onTouch: MOVE 上移 " + dx);
                        ptzUp(true);
                    }
                    break;
                // Stops the directions whose total drag from the DOWN point exceeds offset, then
                // every direction still in commandSet, including one whose delta later shrank
                // below offset.
                case MotionEvent.ACTION_UP:

                    dx = x - lastX;
                    dy = y - lastY;
                    if (dx > offset) {
                        Log.d(TAG, "onTouch: UP 右移 " + dx);
                        ptzRight(false);
                    }

                    if (dx < -offset) {
                        Log.d(TAG, "onTouch: UP 左移 " + dx);
                        ptzLeft(false);
                    }
                    if (dy > offset) {
                        Log.d(TAG, "onTouch: UP 下移 " + dx);
                        ptzDown(false);
                    }
                    if (dy < -offset) {
                        Log.d(TAG, "onTouch: UP 上移 " + dx);
                        ptzUp(false);
                    }
                    // ptzStop sends a stop for every command still in commandSet. Entries leave
                    // the set only when a stop response arrives, so a stop just sent above may be
                    // sent a second time here.
                    ptzStop();
                    break;
            }
            return false;
        }
    };
    /**
     * Its messages go to handleMessage, and it carries only MSG_HIDE_PTZ_DIRECTION for blinking
     * the direction arrow.
     */
    private Handler mHandler = new Handler(this);
    private static final int PERMISSION_REQUEST_CODE_AUDIO = 3012;
    private static final int PERMISSION_REQUEST_CODE_CAPTURE = 3013;
    private static final int PERMISSION_REQUEST_CODE_RECORD = 3014;

    private final String[] PERMISSIONS_RECORD_AUDIO = {
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Capture and record both ask for external storage read and write, because both write files
     * under DefaultApp's picture path.
     */
    private final String[] PERMISSIONS_WRITE_EXTERNAL_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Set by onEnter from the fragment param. onGetAutoPlayCameraId reads it directly, so onEnter
     * must get a param before createView runs.
     */
    LiveFragmentParam input_liveData;
    /**
     * Live parameters from the last successful fetch. They supply the PTZ and audio flags for
     * button visibility and the preset list.
     */
    Rsp_CameraLiveParamPvia cameraLiveParamPvia = null;
    /**
     * 0 for the high-definition stream and 1 for standard, matching changeQuality's choices. It is
     * sent with every live-parameter request.
     */
    private int streamType = 0;

    /**
     * Builds the view in the order later steps need. The views and play window come before the
     * player, and the buttons come before any auto-play, because startRealPlay and updateButton
     * touch them. Auto-play starts only when the param names a camera.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("实时预览");
        keepWake();
        mSingleWindowMode = onGetSingleWindowMode();

        View rootView = inflater.inflate(com.elvinia.abuserclient.R.layout.default_live_fragment_single_pvia, null);
        initView(rootView);
        initPlayWindowContainer(rootView);
        mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer();
        mWindowContainer_total = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_window_container_total);
        mControlLayout_portrait = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_controlLayout_portrait);
        mControlLayout_landscape = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_controlLayout_landscape);


        mBtnCapture = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnCapture);
        mBtnCapture.setOnClickListener(this);
        mBtnTalk = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnTalk);
        mBtnTalk.setOnClickListener(this);
        mBtnTalkLand = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnTalk_land);
        mBtnTalkLand.setOnClickListener(this);
        mBtnPTZ = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnPTZ);
        mBtnPTZ.setOnClickListener(this);
        mBtnPTZLand = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnPTZ_land);
        mBtnPTZLand.setOnClickListener(this);
        mBtnQuality = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnQuality);
        mBtnQuality.setOnClickListener(this);
        mBtnSound = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnSound);
        mBtnSound.setOnClickListener(this);
        mBtnStop = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnStop);
        mBtnStop.setOnClickListener(this);
        mBtnRecord = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnRecord);
        mBtnRecord.setOnClickListener(this);
        mBtnCaptureLand = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnCapture_land);
        mBtnCaptureLand.setOnClickListener(this);
        mBtnQualityLand = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnQuality_land);
        mBtnQualityLand.setOnClickListener(this);
        mBtnSoundLand = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnSound_land);
        mBtnSoundLand.setOnClickListener(this);
        mBtnStopLand = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnStop_land);
        mBtnStopLand.setOnClickListener(this);
        mBtnRecordLand = rootView.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_btnRecord_land);
        mBtnRecordLand.setOnClickListener(this);

        // Toggle off shows the stop buttons in the not-playing state. updateButton turns them on
        // once the status reaches SUCCESS.
        mBtnStop.setToggleOff();
        mBtnStopLand.setToggleOff();

        String autoPlayCameraId = onGetAutoPlayCameraId();
        if (autoPlayCameraId != null) {
            getParamAndStartPlay(autoPlayCameraId,streamType);
        }

        // Returns at once because mIsPortrait starts true.
        updateOrientation(true);
        mContext.setOrientationChangeAble();

        // 设置容器高度
        setWindow16_9();

        return rootView;
    }

    /**
     * Toggles the 3:4 container between collapsed (width, height and weight 0) and sharing the
     * LinearLayout at weight 1 and full width. It returns at once in single-window mode, and
     * mSingleWindowMode comes from onGetSingleWindowMode, which returns true.
     */
    void zoomOrUnZoom() {
        if (mSingleWindowMode) {
            return;
        }

        if (mCurrentWindow == null) {
            return;
        }

        mIsZooming = !mIsZooming;//最大化变最小化  最小化变最大化
        View windowContainer = mWindowContainer_3_4;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) windowContainer.getLayoutParams();
        if (mIsZooming) {
            params.height = 0;
            params.width = 0;//设置当控件的width=0时，该控件为被隐藏起来
            params.weight = 0;
        } else {
            // Height 0 with weight 1 lets the parent LinearLayout size the container from its
            // spare space.
            params.height = 0;
            params.weight = 1;
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        windowContainer.setLayoutParams(params);

    }

    /**
     * Host callback on rotation. The base class runs first, then the layout is switched.
     */
    @Override
    public void onOrientationChange(boolean isPortrait) {
        super.onOrientationChange(isPortrait);
        updateOrientation(isPortrait);
    }

    /**
     * Skips repeated calls for the same orientation, so layout params and bars change only on a
     * real switch. Portrait restores the 16:9 height, the title bar and the status bar. Landscape
     * gives the video the full height and hides both bars.
     */
    void updateOrientation(boolean isPortrait) {
        if (mIsPortrait == isPortrait) {
            return;
        }
        mIsPortrait = isPortrait;
        if (mIsPortrait) {
            setWindow16_9();
            mControlLayout_portrait.setVisibility(View.VISIBLE);
            mControlLayout_landscape.setVisibility(View.GONE);

            showTitleBar();
            mContext.showStatusBar();

        } else {
            // 横屏时容器高度铺满
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWindowContainer_total.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            mWindowContainer_total.setLayoutParams(layoutParams);

            mControlLayout_portrait.setVisibility(View.GONE);
            mControlLayout_landscape.setVisibility(View.VISIBLE);

            hideTitleBar();
            mContext.hideStatusBar();

        }

    }


    /**
     * Sets the video box to a 16:9 height from the current screen width. A 1080 px wide screen
     * gives 1080 / 16 * 9 = 607.5, cast down to 607 px. The height is recomputed each time the
     * screen returns to portrait.
     */
    private void setWindow16_9() {

        ViewGroup.LayoutParams params = mWindowContainer_total.getLayoutParams();
        params.height = (int) (ScreenUtil.getScreenWidth(mContext) / 16f * 9f);
        mWindowContainer_total.setLayoutParams(params);
    }

    /**
     * Fetches live parameters for the camera and stream type. On success it stores them and the
     * RTSP URL and starts playback with that URL. On error it only shows a dialog, and
     * mPlayerStatus and the buttons stay as they were.
     */
    private void getParamAndStartPlay(String autoPlayCameraId,int streamType){
        callRest(CameraService.class, new RestCallBack<CameraService, Rsp_CameraLiveParamPvia>() {
            @Override
            public void onSuccess(Rsp_CameraLiveParamPvia data) {
                cameraLiveParamPvia = data;
                mUri = data.getRtspUrl();
                startRealPlay();
            }
            @Override
            public Call<Rsp_CameraLiveParamPvia> createCall(CameraService restService) {
                return restService.getLiveParamPvia(autoPlayCameraId, 0,streamType);
            }

            @Override
            public void onError(Rsp_SpecialErrorMessage error) {
                new DefaultDialog.ErrorPopTopFragmentBuilder(getContext(), error.getErrorMessage()).create().show();
            }
        });

    }

    /**
     * Camera id used by every REST call here (live parameters, talk, pan-tilt and presets) and in
     * the capture and recording file paths.
     */
    final String onGetAutoPlayCameraId() {
        return input_liveData.getAutoPlayCameraId();
    }

    /**
     * Routes a click from either copy of a button to the same action, then calls updateButton so
     * both copies show the new state. An exception from any action is logged and the click is
     * dropped.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == mBtnStop || v == mBtnStopLand) {

                // Any status other than SUCCESS, including LOADING, FAILED and EXCEPTION, counts
                // as stopped, so a press fetches parameters again and starts playback. Only
                // SUCCESS leads to a stop.
                if (mPlayerStatus != PlayerStatus.SUCCESS) {
                    getParamAndStartPlay(onGetAutoPlayCameraId(),streamType);

                    mBtnStop.setToggleOff();
                    mBtnStopLand.setToggleOff();
                } else {
                    mBtnStop.setToggleOn();
                    mBtnStopLand.setToggleOn();

                    // Setting IDLE here makes the updateButton at the end show the stopped state,
                    // whatever toggles were set just above. It also lets a tap on the window
                    // restart the stream with the stored URL.
                    mPlayerStatus = PlayerStatus.IDLE;
                    progressBar.setVisibility(View.GONE);
                    playHintText.setVisibility(View.VISIBLE);
                    playHintText.setText("");

                    // Features are switched off through their own toggles while the player is
                    // still running, before stopPlay.
                    resetExecuteState();

                    mPlayer.stopPlay();
                }

            } else if (v == mBtnCapture || v == mBtnCaptureLand) {

                executeCaptureEvent();

            } else if (v == mBtnRecord || v == mBtnRecordLand) {

                executeRecordEvent();

            } else if (v == mBtnSound || v == mBtnSoundLand) {

                executeSoundEvent();

            } else if (v == mBtnTalk || v == mBtnTalkLand) {
                executeTalkEvent();
            } else if (v == mBtnPTZ || v == mBtnPTZLand) {
                executePtzEvent();
            } else if (v == mBtnQuality || v == mBtnQualityLand) {
                changeQuality();
            }
            updateButton();
        } catch (Exception e) {
            Log.e(TAG, "onClick: ", e);
        }
    }

    /**
     * Preset list popup, built on the first showPtzSets call and reused after that.
     */
    private ListPopupWindow mListPtzPopupWindow = null;

    /**
     * Shows the camera's preset points when the last fetched parameters report a total above zero;
     * with no presets nothing is shown. The adapter and item handler keep the list from the first
     * call, so presets from a later fetch do not replace it while this popup object lives.
     */
    public void showPtzSets() {
        if (mCurrentWindow == null) {
            return;
        }
        if (cameraLiveParamPvia!=null && cameraLiveParamPvia.getPresets()!=null && cameraLiveParamPvia.getPresets().getTotal() > 0){
            List<Rsp_CameraLiveParamPvia.PresetsBean.ListBean> list = cameraLiveParamPvia.getPresets().getList();
            if (null == mListPtzPopupWindow) {
                mListPtzPopupWindow = new ListPopupWindow(mContext);
                // Half the screen width, for example 540 px on a 1080 px wide display.
                mListPtzPopupWindow.setWidth(getResources().getDisplayMetrics().widthPixels / 2); // 宽度 最好使用像素 不要使用dp
                mListPtzPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); // 高度 最好使用像素 不要使用dp
                mListPtzPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.white))); // 背景色

                mListPtzPopupWindow.setAdapter(new PopupWindowAdapter(getActivity(), list));
                mListPtzPopupWindow.setAnchorView(textureView);
                mListPtzPopupWindow.setModal(false); // 点击其他popwindow不消失
                mListPtzPopupWindow.setHorizontalOffset(100); // 处理x偏移
                mListPtzPopupWindow.setVerticalOffset(100); // 处理y偏移
                mListPtzPopupWindow.setDropDownGravity(Gravity.CENTER);
                mListPtzPopupWindow.setListSelector(null);
                // A tap on a preset shows a toast, asks the server to move the camera to that
                // preset's index, and closes the popup without waiting for the response. Only a
                // success message is logged.
                mListPtzPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
                    ToastUtil.toastMsg(String.format("点击 %s 预置点",list.get(position).getPresetPointName()));

                    callRest(CameraService.class, new RestCallBack<CameraService, Rsp_SuccessMessage>() {
                        @Override
                        public void onSuccess(Rsp_SuccessMessage data) {
                            Log.d(TAG, "onSuccess: "+data.getMessage());
                        }

                        @Override
                        public Call<Rsp_SuccessMessage> createCall(CameraService restService) {
                            return restService.preset(onGetAutoPlayCameraId(), list.get(position).getPresetPointIndex(), 50);
                        }
                    });

                    mListPtzPopupWindow.dismiss();
                });
            }

            mListPtzPopupWindow.show();
        }
    }

    /**
     * Offers high (position 0, streamType 0) and standard (position 1, streamType 1) in an action
     * sheet and marks the current one as selected. Position -1 returns without any change, and
     * picking the current type does nothing.
     */
    public void changeQuality() {
        PlayWindowContainer currentWindow = mCurrentWindow;
        if (currentWindow == null) {
            return;
        }

        String highDescription = "高清";
        String standardDescription = "标清";
        if(streamType==0){
            highDescription+="(已选)";
        }else{
            standardDescription+="(已选)";
        }
        AlertView selectVideoQualityDialog = new AlertView.Builder()
                .setContext(mContext)
                .setStyle(AlertView.Style.ActionSheet)
                .setCancelText("取消")
                .setTitle("选择清晰度")
                .setDestructive(highDescription,standardDescription)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                            if (position == -1) {
                                return;
                            }
                            int int_streamType=1;
                            if(position==0){
                                int_streamType=0;
                            }
                            if(streamType != int_streamType){
                                int newStreamType = int_streamType;
                                // Switches streams: stores the new type, switches the features off
                                // and stops the player if it is playing, then fetches parameters
                                // for the new type and starts again.
                                Runnable switchStream = ()->{
                                    streamType =newStreamType;
                                    if (mPlayerStatus == PlayerStatus.SUCCESS) {
                                        resetExecuteState();
                                        mPlayer.stopPlay();
                                        updateButton();
                                    }
                                    getParamAndStartPlay(onGetAutoPlayCameraId(),streamType);
                                };
                                // A running recording goes through resetExecuteState and is
                                // stopped, so the user confirms first. switchStream runs only from
                                // the positive button. Example: with high playing and recording
                                // on, choosing standard shows this dialog, and on confirm the
                                // recording stops before the standard stream starts.
                                if (mRecording) {
                                    new DefaultDialog.Builder(mContext)
                                            .setTitle("确定切换?")
                                            .setMessage("您正在录像,切换后将停止录像")
                                            .setPositiveButton(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    switchStream.run();
                                                }
                                            })
                                            .setNegativeButton(null)
                                            .create().show();
                                } else {
                                    switchStream.run();
                                }

                    }

                }})
                .build();
        selectVideoQualityDialog.setCancelable(true);
        selectVideoQualityDialog.show();
    }


    /**
     * When the surface survived the pause, onSurfaceTextureAvailable is called by hand, because
     * the TextureView does not report a surface that still exists. This restarts a stream that
     * onPause marked STOPPING.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (textureView.isAvailable()) {
            Log.e(TAG, "onResume: onSurfaceTextureAvailable");
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    /**
     * Mirrors onResume: the stream is stopped and marked STOPPING through
     * onSurfaceTextureDestroyed, though the surface itself stays alive.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (textureView.isAvailable()) {
            Log.e(TAG, "onPause: onSurfaceTextureDestroyed");
            onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
        }
    }

    /**
     * Captures at once when storage permission is held. Otherwise it asks for permission, and
     * capture runs later from the permission result.
     */
    private void executeCaptureEvent() {
        if (requestPermissionsCapture()) {
            capture();
        }
    }

    /**
     * Works only while playing. It writes the frame to a per-camera path under the app's picture
     * directory, creating parent folders first, and shows a toast only when the player reports
     * success.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE_CAPTURE)
    private void capture() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtil.toastMsg("没有视频在播放");
            return;
        }
        String picPath = MyPviaUtils.getCaptureImagePath(onGetAutoPlayCameraId(), DefaultApp.getInstance().getPicturePath());

        File file = new File(picPath).getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        boolean result = mPlayer.capturePicture(picPath);
        if (result) {
            ToastUtil.toastMsg("抓图成功");
        }
    }

    /**
     * Records at once when storage permission is held. Otherwise record runs later from the
     * permission result.
     */
    private void executeRecordEvent() {
        if (requestPermissionsRecord()) {
            record();
        }
    }

    /**
     * Toggles local recording. Starting needs SUCCESS, but stopping works in any status, so a
     * recording can always be ended. mRecording becomes true only when startRecord reports
     * success, and stopping clears it whatever stopRecord does.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE_RECORD)
    private void record() {
        if (mPlayerStatus != PlayerStatus.SUCCESS && !mRecording) {
            ToastUtil.toastMsg("没有视频在播放");
            return;
        }
        if (!mRecording) {
            String path = MyPviaUtils.getLocalRecordPath(onGetAutoPlayCameraId(), DefaultApp.getInstance().getPicturePath());
            File file = new File(path).getParentFile();
            if (!file.exists()) {
                file.mkdirs();
            }
            boolean result = mPlayer.startRecord(path);
            if (result) {
                ToastUtil.toastMsg("开始录像");
                mRecording = true;
                ToastUtil.toastMsg(MessageFormat.format("当前本地录像路径: {0}", path));
            }
        } else {
            mPlayer.stopRecord();
            ToastUtil.toastMsg("关闭录像");
            mRecording = false;
        }
    }

    /**
     * Toggles audio output. mSoundOpen changes only when enableSound reports success, so a failed
     * call leaves the toggle where it was.
     */
    private void executeSoundEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtil.toastMsg("没有视频在播放");
        }
        if (!mSoundOpen) {
            boolean result = mPlayer.enableSound(true);
            if (result) {
                ToastUtil.toastMsg("声音开");
                mSoundOpen = true;
            }
        } else {
            boolean result = mPlayer.enableSound(false);
            if (result) {
                ToastUtil.toastMsg("声音关");
                mSoundOpen = false;
            }
        }

    }

    /**
     * Toggles digital zoom on the play window. Turning it on installs a listener that shows the
     * scale and passes each new visible rect to the player. Turning it off removes the listener
     * and closes zoom in the player.
     */
    private void executeDigitalZoom() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtil.toastMsg("没有视频在播放");
        }
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.0");
        }
        if (!mDigitalZooming) {
            mCurrentWindow.setOnScaleChangeListener(new PlayWindowContainer.OnDigitalScaleChangeListener() {
                @Override
                public void onDigitalScaleChange(float scale) {
                    Log.i(TAG, "onDigitalScaleChange scale = " + scale);
                    // Pinching below 1x while zoom is on turns zoom off through this same method,
                    // which removes this listener. Scales below 1 are never shown.
                    if (scale < 1 && mDigitalZooming) {
                        executeDigitalZoom();
                    }
                    if (scale < 1) return;
                    // One decimal place, so a scale of 1.83 shows as 1.8x.
                    digitalScaleText.setText(MessageFormat.format("{0}x", decimalFormat.format(scale)));
                }

                @Override
                public void onDigitalRectChange(CustomRect showRect, CustomRect oRect) {
                    mPlayer.openDigitalZoom(showRect, oRect);
                }
            });
            ToastUtil.toastMsg("电子放大开启");
            mDigitalZooming = true;
            digitalScaleText.setVisibility(View.VISIBLE);
            digitalScaleText.setText(MessageFormat.format("{0}x", decimalFormat.format(1.0)));
        } else {
            ToastUtil.toastMsg("电子放大关闭");
            mDigitalZooming = false;
            digitalScaleText.setVisibility(View.GONE);
            mCurrentWindow.setOnScaleChangeListener(null);
            mPlayer.closeDigitalZoom();
        }
    }

    /**
     * Switches off each active feature by calling its toggle again, so each toggle's own player
     * call and flag update run. It then blocks digital zoom on the window until onPlayerStatus
     * allows it again on SUCCESS.
     */
    private void resetExecuteState() {
        if (mDigitalZooming) {
            executeDigitalZoom();
        }
        if (mSoundOpen) {
            executeSoundEvent();
        }
        if (mRecording) {
            executeRecordEvent();
        }
        if (isTalking) {
            executeTalkEvent();
        }
        if (isPTZing) {
            executePtzEvent();
        }
        mCurrentWindow.setAllowOpenDigitalZoom(false);
    }

    /**
     * Flips pan-tilt mode. Leaving the mode sends a stop for all four directions, whether or not
     * they were started. Entering it opens the direction pad below the video, then the preset list
     * if the camera has presets.
     */
    private void executePtzEvent() {
        isPTZing = !isPTZing;
        if (!isPTZing) {
            ptzLeft(false);
            ptzRight(false);
            ptzUp(false);
            ptzDown(false);
        } else {

            openPtzPopupWindow(textureView);
            showPtzSets();
        }
    }

    /**
     * Talks at once when microphone permission is held. Otherwise talk runs later from the
     * permission result.
     */
    private void executeTalkEvent() {
        if (requestPermissionsAudio()) {
            talk();
        }
    }

    /**
     * Toggles voice talk. A running talk stops at once; otherwise the setup starts in
     * startVoiceTalk. isTalking becomes true only when onTalkStatus reports SUCCESS.
     */
    @AfterPermissionGranted(PERMISSION_REQUEST_CODE_AUDIO)
    private void talk() {
        if (isTalking) {
            mPlayer.stopVoiceTalk();
            isTalking = false;
        } else {
            startVoiceTalk();
        }
    }

    /**
     * Saves the current status and shows LOADING, turns on the speakerphone, and asks the server
     * for a talk URL. It then opens talk on a new thread and reports the result through
     * onTalkStatus.
     */
    private void startVoiceTalk() {
        mStatusBeforeTalk = mPlayerStatus;
        mPlayerStatus = PlayerStatus.LOADING;
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
        }
        progressBar.setVisibility(View.VISIBLE);

        // REST failures restore the saved status only if it is still LOADING, so a player status
        // that arrived in the meantime is kept.
        callRestNoProgress(CameraService.class, new RestHelper.CallBack<CameraService, Rsp_CameraTalkPvia>() {
            @Override
            public Call<Rsp_CameraTalkPvia> createCall(CameraService restService) {
                return restService.talk(onGetAutoPlayCameraId(), null);
            }

            @Override
            public void success(Rsp_CameraTalkPvia data) {
                // The player call runs off the main thread. Both outcomes go through onTalkStatus,
                // which moves to the main thread before touching views; success passes -1 as the
                // error code.
                new Thread(() -> {
                    if (mPlayer.startVoiceTalk(data.getUrl(), UserLivePviaFragment.this)) {
                        onTalkStatus(HikVideoPlayerCallback.Status.SUCCESS, -1);
                    } else {
                        onTalkStatus(HikVideoPlayerCallback.Status.FAILED, mPlayer.getLastError());
                    }
                }).start();
            }

            @Override
            public void fail(int code, String text) {
                Log.e(TAG, String.format("fail: %s %s", code, text));
                ToastUtil.toastMsg(text);
                restoreStatusAfterTalk();
                progressBar.setVisibility(View.GONE);
                updateButton();
            }

            @Override
            public void networkError() {
                Log.e(TAG, "networkError");
                restoreStatusAfterTalk();
                progressBar.setVisibility(View.GONE);
                updateButton();
            }
        });
    }

    /**
     * Undoes startVoiceTalk's LOADING. Any other status was set later by a callback and is left
     * alone.
     */
    private void restoreStatusAfterTalk() {
        if (mPlayerStatus == PlayerStatus.LOADING) {
            mPlayerStatus = mStatusBeforeTalk;
        }
    }


    /**
     * Derives each button's enabled and toggle state from mPlayerStatus and the feature flags,
     * always setting portrait and landscape copies together. enableButtons overwrites the quality
     * buttons enabled at the start, so when not playing only the stop buttons stay enabled.
     */
    void updateButton() {
        if (mCurrentWindow != null) {
            mBtnQuality.setBtnEnable(true);
            mBtnQualityLand.setBtnEnable(true);

            if (mPlayerStatus == PlayerStatus.SUCCESS) {
                mBtnStop.setToggleOn();
                mBtnStopLand.setToggleOn();

                enableButtons(true);
            } else {
                mBtnStop.setToggleOff();
                mBtnStopLand.setToggleOff();
                enableButtons(false);

                // Stop is re-enabled after enableButtons(false), so a stopped or failed stream can
                // still be started.
                mBtnStop.setBtnEnable(true);
                mBtnStopLand.setBtnEnable(true);

            }


            if (mSoundOpen) {
                mBtnSound.setToggleOn();
                mBtnSoundLand.setToggleOn();
            } else {
                mBtnSound.setToggleOff();
                mBtnSoundLand.setToggleOff();
            }

            if (mRecording) {
                mBtnRecord.setToggleOn();
                mBtnRecordLand.setToggleOn();
            } else {
                mBtnRecord.setToggleOff();
                mBtnRecordLand.setToggleOff();
            }

            if (isTalking) {
                mBtnTalk.setToggleOn();
                mBtnTalkLand.setToggleOn();
            } else {
                mBtnTalk.setToggleOff();
                mBtnTalkLand.setToggleOff();
            }
            if (isPTZing) {
                mBtnPTZ.setToggleOn();
                mBtnPTZLand.setToggleOn();

            } else {
                mBtnPTZ.setToggleOff();
                mBtnPTZLand.setToggleOff();

            }


        } else {
            enableButtons(false);
        }
    }

    /**
     * Sets the enabled state of all fourteen buttons in both orientations. Visibility set by
     * initButtonPtzAudio is left unchanged.
     */
    void enableButtons(boolean enable) {
        mBtnCapture.setBtnEnable(enable);
        mBtnRecord.setBtnEnable(enable);
        mBtnStop.setBtnEnable(enable);
        mBtnSound.setBtnEnable(enable);
        mBtnPTZ.setBtnEnable(enable);
        mBtnTalk.setBtnEnable(enable);
        mBtnQuality.setBtnEnable(enable);
        mBtnCaptureLand.setBtnEnable(enable);
        mBtnRecordLand.setBtnEnable(enable);
        mBtnStopLand.setBtnEnable(enable);
        mBtnSoundLand.setBtnEnable(enable);
        mBtnPTZLand.setBtnEnable(enable);
        mBtnTalkLand.setBtnEnable(enable);
        mBtnQualityLand.setBtnEnable(enable);
    }

    /**
     * Parses the fragment param as LiveFragmentParam. A null param leaves input_liveData as it
     * was.
     */
    @Override
    public void onEnter(final FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            input_liveData = param.asJson(LiveFragmentParam.class);
        }
    }

    /**
     * Restarts only a stream that onSurfaceTextureDestroyed stopped (STOPPING), clearing the flags
     * and refreshing the buttons first, then playing the stored URL. A surface that appears while
     * the status is IDLE or LOADING starts nothing here.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mPlayerStatus == PlayerStatus.STOPPING) {
            initStatus();
            startRealPlay();
            Log.d(TAG, "onSurfaceTextureAvailable: startRealPlay");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Stops a playing stream and marks it STOPPING so that onSurfaceTextureAvailable resumes it.
     * Returning false tells the TextureView not to release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mPlayerStatus == PlayerStatus.SUCCESS) {
            mPlayerStatus = PlayerStatus.STOPPING;
            mPlayer.stopPlay();
            Log.d(TAG, "onSurfaceTextureDestroyed: stopPlay");
        }
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Player callback, which may arrive off the main thread (startRealPlay's worker also calls it
     * on failure). All handling is posted to the UI thread and skipped when the fragment has no
     * context. Digital zoom is allowed only on SUCCESS, and error codes are shown in hex, so 255
     * appears as ff.
     */
    @Override
    public void onPlayerStatus(final Status status, int errorCode) {
        if (getContext() != null) {
            getContext().runOnUiThread(() -> {
                progressBar.setVisibility(View.GONE);
                mCurrentWindow.setAllowOpenDigitalZoom(status == Status.SUCCESS);
                switch (status) {
                    case SUCCESS:
                        mPlayerStatus = PlayerStatus.SUCCESS;
                        playHintText.setVisibility(View.GONE);
                        textureView.setKeepScreenOn(true);
                        break;
                    case FAILED:
                        mPlayerStatus = PlayerStatus.FAILED;
                        playHintText.setVisibility(View.VISIBLE);
                        playHintText.setText(MessageFormat.format("预览失败，错误码：{0}", Integer.toHexString(errorCode)));
                        break;
                    case EXCEPTION:
                        mPlayerStatus = PlayerStatus.EXCEPTION;
                        // On a stream exception the player is also stopped here. FAILED leaves the
                        // player as it is.
                        mPlayer.stopPlay();
                        playHintText.setVisibility(View.VISIBLE);
                        playHintText.setText(MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(errorCode)));
                        break;
                }
                updateButton();
            });
        }
    }

    /**
     * Handles talk results on the main looper. SUCCESS marks talking and sets the play status to
     * SUCCESS. FAILED and EXCEPTION clear talking and restore the saved status, and EXCEPTION also
     * stops the talk session.
     */
    @Override
    public void onTalkStatus(final Status status, int errorCode) {
        handler.post(() -> {
            progressBar.setVisibility(View.GONE);
            switch (status) {
                case SUCCESS:
                    isTalking = true;
                    mPlayerStatus = PlayerStatus.SUCCESS;
                    ToastUtil.toastMsg("正在对讲中。。。。");
                    break;
                case FAILED:
                    isTalking = false;
                    restoreStatusAfterTalk();
                    ToastUtil.toastMsg(MessageFormat.format("开启对讲失败，错误码：{0}", Integer.toHexString(errorCode)));
                    break;
                case EXCEPTION:
                    isTalking = false;
                    restoreStatusAfterTalk();
                    mPlayer.stopVoiceTalk();
                    ToastUtil.toastMsg(MessageFormat.format("对讲发生异常，错误码：{0}", Integer.toHexString(errorCode)));
                    break;

            }
            updateButton();
        });
    }

    /**
     * Called from onStop. It stops pan-tilt moves, talk, sound, recording and playback in the
     * player, but leaves the flags and mPlayerStatus unchanged.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            if (isPTZing) {
                ptzStop();
            }
            if (isTalking) {
                mPlayer.stopVoiceTalk();
            }
            if (mSoundOpen) {
                mPlayer.enableSound(false);
            }
            if (mRecording) {
                mPlayer.stopRecord();
            }
            mPlayer.stopPlay();
        }
    }

    /**
     * Refreshes PTZ and audio button visibility from the latest parameters, then starts the stream
     * on the TextureView's current surface.
     */
    private void startRealPlay() {
        initButtonPtzAudio();
        startRealPlay(textureView.getSurfaceTexture());
    }

    /**
     * Sound and talk share the audio flag. Before any parameters are fetched, all six of these
     * buttons are hidden.
     */
    private void initButtonPtzAudio() {
        int visible = (cameraLiveParamPvia!=null && cameraLiveParamPvia.isPtzFlag())?View.VISIBLE:View.GONE;
        mBtnPTZ.setVisibility(visible);
        mBtnPTZLand.setVisibility(visible);
        visible = (cameraLiveParamPvia!=null && cameraLiveParamPvia.isAudioFlag())?View.VISIBLE:View.GONE;
        mBtnSound.setVisibility(visible);
        mBtnSoundLand.setVisibility(visible);
        mBtnTalk.setVisibility(visible);
        mBtnTalkLand.setVisibility(visible);
    }

    /**
     * Shows LOADING, binds the surface and starts the stream on a new thread, with the result
     * arriving through onPlayerStatus. A null surface or missing URL returns early.
     */
    private void startRealPlay(final SurfaceTexture surfaceTexture) {
        mPlayerStatus = PlayerStatus.LOADING;
        progressBar.setVisibility(View.VISIBLE);
        if (surfaceTexture == null) {
            return;
        }
        mPlayer.setSurfaceTexture(surfaceTexture);
        if (mUri == null) {
            return;
        }
        new Thread(() -> {
            // A false return is reported here as FAILED with the player's last error.
            boolean result = mPlayer.startRealPlay(mUri, UserLivePviaFragment.this);
            if (!result) {
                onPlayerStatus(Status.FAILED, mPlayer.getLastError());
            }
        }).start();
    }

    /**
     * Clears every feature flag without calling the player and refreshes the buttons. It runs
     * before resuming a stream that was stopped with its surface.
     */
    private void initStatus() {
        mSoundOpen = false;
        mRecording = false;
        mDigitalZooming = false;
        isTalking = false;
        isPTZing = false;
        updateButton();
    }

    /**
     * Registers the fragment as the surface listener, and the surface callbacks drive pause and
     * resume.
     */
    private void initView(View view) {
        textureView = view.findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);

        progressBar = view.findViewById(R.id.progress_bar);
        playHintText = view.findViewById(R.id.result_hint_text);
        digitalScaleText = view.findViewById(R.id.digital_scale_text);
    }

    /**
     * A tap on the window replays the stored URL when the status is IDLE, as after a manual stop.
     * The window's digital-zoom trigger toggles zoom, and drags go to ptzOnTouchListener.
     */
    private void initPlayWindowContainer(View view) {

        mCurrentWindow = view.findViewById(com.elvinia.abuserclient.R.id.default_live_fragment_window_single);
        mCurrentWindow.setOnClickListener(() -> {
            if (mPlayerStatus == PlayerStatus.IDLE) {
                startRealPlay();
            }
        });
        mCurrentWindow.setOnDigitalListener(() -> executeDigitalZoom());
        mCurrentWindow.setOnTouchListener(ptzOnTouchListener);
        mRealPlayPtzDirectionIv = view.findViewById(com.elvinia.abuserclient.R.id.realplay_ptz_direction_iv);
    }


    /**
     * 控制方向指示
     * @param command -1没有;0上、1下、2左、3右
     */
    private void setPtzDirectionIv(int command) {
        // Shows a direction arrow with no limit marker.
        setPtzDirectionIv(command, 0);
    }

    /**
     * 控制方向指示
     * @param command -1没有;0上、1下、2左、3右
     * @param limitType 0未到限位;380515上、380516下、380517左、380518右限位
     */
    private void setPtzDirectionIv(int command,int limitType) {

        // This branch runs for command -1 or any nonzero limitType. Limit 0 hides the indicator
        // and cancels its blink. A known limit shows that edge's limit image stretched across the
        // video's width or height. An unknown nonzero limit blinks the indicator with the image it
        // already has.
        if (command == -1 || limitType != 0) {
            RelativeLayout.LayoutParams params;
            switch (limitType) {
                case 0:
                    mRealPlayPtzDirectionIv.setVisibility(View.GONE);
                    mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
                    break;
                case 380515:
                    params = new RelativeLayout.LayoutParams(((RelativeLayout.LayoutParams) textureView.getLayoutParams()).width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mRealPlayPtzDirectionIv.setBackgroundResource(com.elvinia.abuserclient.R.drawable.ptz_top_limit);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mRealPlayPtzDirectionIv.setLayoutParams(params);

                    mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
                    // Pending blink messages are removed first, so a new image restarts the cycle
                    // instead of mixing with an old one.
                    mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
                    // Starts the blink cycle: handleHidePtzDirection hides the image at 500 ms,
                    // shows it at 1000 ms and hides it for good at 1500 ms.
                    Message msg = new Message();
                    msg.what = MSG_HIDE_PTZ_DIRECTION;
                    msg.arg1 = 1;
                    mHandler.sendMessageDelayed(msg, 500);
                    break;
                case 380516:

                    params = new RelativeLayout.LayoutParams(((RelativeLayout.LayoutParams) textureView.getLayoutParams()).width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    mRealPlayPtzDirectionIv.setBackgroundResource(com.elvinia.abuserclient.R.drawable.ptz_bottom_limit);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, com.elvinia.abuserclient.R.id.realplay_sv);
                    mRealPlayPtzDirectionIv.setLayoutParams(params);

                    mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
                    msg = new Message();
                    msg.what = MSG_HIDE_PTZ_DIRECTION;
                    msg.arg1 = 1;
                    mHandler.sendMessageDelayed(msg, 500);
                    break;
                case 380517:

                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ((RelativeLayout.LayoutParams) textureView.getLayoutParams()).height);
                    mRealPlayPtzDirectionIv.setBackgroundResource(com.elvinia.abuserclient.R.drawable.ptz_left_limit);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    mRealPlayPtzDirectionIv.setLayoutParams(params);

                    mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
                    msg = new Message();
                    msg.what = MSG_HIDE_PTZ_DIRECTION;
                    msg.arg1 = 1;
                    mHandler.sendMessageDelayed(msg, 500);
                    break;
                case 380518:

                    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ((RelativeLayout.LayoutParams) textureView.getLayoutParams()).height);
                    mRealPlayPtzDirectionIv.setBackgroundResource(com.elvinia.abuserclient.R.drawable.ptz_right_limit);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    mRealPlayPtzDirectionIv.setLayoutParams(params);

                    mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
                    msg = new Message();
                    msg.what = MSG_HIDE_PTZ_DIRECTION;
                    msg.arg1 = 1;
                    mHandler.sendMessageDelayed(msg, 500);
                    break;
                default:
                    mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
                    msg = new Message();
                    msg.what = MSG_HIDE_PTZ_DIRECTION;
                    msg.arg1 = 1;
                    mHandler.sendMessageDelayed(msg, 500);
                    break;
            }
            return;
        }
        // Direction arrows use wrap-content size and sit at the matching edge of the parent,
        // except the down arrow, which aligns to the bottom of the play window. A command outside
        // 0 to 3 keeps the old image and layout but still blinks.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (command) {
            case 0:
                mRealPlayPtzDirectionIv.setBackgroundResource(com.elvinia.abuserclient.R.drawable.up_twinkle);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mRealPlayPtzDirectionIv.setLayoutParams(params);
                break;
            case 1:
                mRealPlayPtzDirectionIv.setBackgroundResource(com.elvinia.abuserclient.R.drawable.down_twinkle);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, com.elvinia.abuserclient.R.id.default_live_fragment_window_single);
                mRealPlayPtzDirectionIv.setLayoutParams(params);
                break;
            case 2:
                mRealPlayPtzDirectionIv.setBackgroundResource(com.elvinia.abuserclient.R.drawable.left_twinkle);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mRealPlayPtzDirectionIv.setLayoutParams(params);
                break;
            case 3:
                mRealPlayPtzDirectionIv.setBackgroundResource(com.elvinia.abuserclient.R.drawable.right_twinkle);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mRealPlayPtzDirectionIv.setLayoutParams(params);
                break;

        }
        mRealPlayPtzDirectionIv.setVisibility(View.VISIBLE);
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        Message msg = new Message();
        msg.what = MSG_HIDE_PTZ_DIRECTION;
        msg.arg1 = 1;
        mHandler.sendMessageDelayed(msg, 500);
    }


    /**
     * Sends a stop for every command still in commandSet. The set shrinks only as each stop's
     * success response arrives.
     */
    private void ptzStop(){
        for (Integer command : commandSet) {
            ptz(command, false);
        }
    }

    /**
     * 云台控制
     * @param command 1左、2右、3上、4下
     * @param isStart true开始、false停止
     */
    private void ptz(int command, boolean isStart) {
        // Sends one pan-tilt start or stop to the server, where action 0 starts and 1 stops. A
        // start for a command already in commandSet is dropped. A stop is always sent, even for a
        // command that was never started.
        if (isStart) {
            if (commandSet.contains(command)) {
                return;
            }
            commandSet.add(command);
        }
        callRestNoProgress(CameraService.class, new RestHelper.CallBack<CameraService, Rsp_CameraPtzPvia>() {
            @Override
            public Call<Rsp_CameraPtzPvia> createCall(CameraService restService) {
                return restService.ptz(onGetAutoPlayCameraId(),!isStart?1:0, command);
            }

            @Override
            public void success(Rsp_CameraPtzPvia data) {
                // The command leaves commandSet only when the response message contains the
                // expected success text, so a failed or lost stop can be resent by ptzStop.
                if(data!=null && data.getMessage().contains("操作成功")){
                    if (!isStart) {
                        commandSet.remove(command);
                    }
                    Log.d(TAG, "success: "+data.getMessage());
                }
            }

            @Override
            public void fail(int code, String text) {
                Log.d(TAG, String.format("fail: code %s , %s", code ,text));
            }

            @Override
            public void networkError() {
                Log.d(TAG, String.format("networkError: command %s , isStart %s", command ,isStart));
            }
        });

    }

    /**
     * The server command codes (1 to 4) differ from the arrow codes (0 to 3): left is server
     * command 1 but arrow 2. Stops show no arrow.
     */
    private void ptzLeft(boolean isStart) {
        ptz(1,isStart);
        if (isStart) {
            setPtzDirectionIv(2);
        }
    }

    private void ptzRight(boolean isStart) {
        ptz(2,isStart);
        if (isStart) {
            setPtzDirectionIv(3);
        }
    }

    private void ptzUp(boolean isStart) {
        ptz(3,isStart);
        if (isStart) {
            setPtzDirectionIv(0);
        }
    }

    private void ptzDown(boolean isStart) {
        ptz(4,isStart);
        if (isStart) {
            setPtzDirectionIv(1);
        }
    }



    /**
     * Releases the player's running features. The stream itself comes back through onResume only
     * if onPause marked it STOPPING.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
        releasePlayer();
    }

    /**
     * 请求权限，，到onRequestPermissionsResult()回调函数处理权限
     *
     * @param requestCode 请求码
     * @param permissions 权限数组
     * @return 已有权限时返回true
     */
    public boolean requestPermissions(int requestCode, String[] permissions) {
        // Below Android 6.0 there are no runtime permissions, so it reports them as granted.
        // Otherwise, when any permission is missing, it starts the system request and returns
        // false. The caller then does nothing, and the annotated method runs from the result if
        // all are granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (!EasyPermissions.hasPermissions(mContext, permissions)) {
            ActivityCompat.requestPermissions(mContext, permissions, requestCode);
            return false;
        }
        return true;
    }

    public boolean requestPermissionsAudio() {
        return requestPermissions(PERMISSION_REQUEST_CODE_AUDIO, PERMISSIONS_RECORD_AUDIO);
    }

    public boolean requestPermissionsCapture() {
        return requestPermissions(PERMISSION_REQUEST_CODE_CAPTURE, PERMISSIONS_WRITE_EXTERNAL_STORAGE);
    }

    private boolean requestPermissionsRecord() {
        return requestPermissions(PERMISSION_REQUEST_CODE_RECORD, PERMISSIONS_WRITE_EXTERNAL_STORAGE);
    }


    // 1、重写onRequestPermissionsResult()方法，将请求的权限申请结果回调给EasyPermissions。
    // 2、添加注释@AfterPermissionGranted的方法，如果申请权限通过，自动回调此方法。
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * True while the direction pad popup is open, and set false by closePtzPopupWindow.
     */
    private boolean mIsOnPtz = false;

    /**
     * Arrow or limit image over the video, placed and blinked by setPtzDirectionIv and
     * handleHidePtzDirection.
     */
    private ImageView mRealPlayPtzDirectionIv = null;

    //云台上下左右
    private android.widget.PopupWindow mPtzPopupWindow = null;
    /**
     * Background of the direction pad, whose image changes to show the pressed direction. It is
     * nulled when the popup closes.
     */
    private LinearLayout mPtzControlLy = null;
    /**
     * Records the screen size in LocalInfo and closes any earlier pad. It then builds a focusable
     * popup under the video whose height fills the space below it. Example: a 2340 px tall screen
     * with a 144 px title bar and a 607 px video gives 2340 - 144 - 607 = 1589 px.
     */
    private void openPtzPopupWindow(View parent) {
        //对话框界面初始化
        mLocalInfo = LocalInfo.getInstance();
        DisplayMetrics metric = new DisplayMetrics();
        getContext().getWindowManager().getDefaultDisplay().getMetrics(metric);
        mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
        // 25 dp in pixels, rounded up, so 75 px at density 3.
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));

        closePtzPopupWindow();
        mIsOnPtz = true;

        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.realplay_ptz_wnd, null, true);
        mPtzControlLy = layout.findViewById(R.id.ptz_control_ly);
        ImageButton closeImgBtn = layout.findViewById(R.id.ptz_close_btn);
        closeImgBtn.setOnClickListener(mOnPopWndClickListener);

        ImageButton topImgBtn = layout.findViewById(R.id.ptz_top_btn);
        topImgBtn.setOnTouchListener(mOnTouchListener);
        ImageButton bottomImgBtn = layout.findViewById(R.id.ptz_bottom_btn);
        bottomImgBtn.setOnTouchListener(mOnTouchListener);
        ImageButton leftImgBtn = layout.findViewById(R.id.ptz_left_btn);
        leftImgBtn.setOnTouchListener(mOnTouchListener);
        ImageButton rightImgBtn = layout.findViewById(R.id.ptz_right_btn);
        rightImgBtn.setOnTouchListener(mOnTouchListener);
        ImageButton filpImgBtn = layout.findViewById(R.id.ptz_flip_btn);
        filpImgBtn.setOnClickListener(mOnPopWndClickListener);

        //对话框窗口大小设置
        int popupHight = mLocalInfo.getScreenHeight() - getTitleBar().getHeight() - textureView.getMeasuredHeight();
        int popupWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        mPtzPopupWindow = new android.widget.PopupWindow(layout, popupWidth, popupHight, true);
        mPtzPopupWindow.setAnimationStyle(com.elvinia.abuserclient.R.style.popwindowUpAnim);
        mPtzPopupWindow.setFocusable(true);
        mPtzPopupWindow.setOutsideTouchable(true);
        mPtzPopupWindow.showAsDropDown(parent);
        // The dismiss listener nulls the fields before calling closePtzPopupWindow. That call then
        // only clears mIsOnPtz and does not dismiss the popup a second time.
        mPtzPopupWindow.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.i(TAG,"KEYCODE_BACK DOWN");
                mPtzPopupWindow = null;
                mPtzControlLy = null;
                closePtzPopupWindow();
            }
        });
        mPtzPopupWindow.update();
    }

    /**
     * Skips dismissal while the activity is finishing, and logs instead of throwing if the dismiss
     * fails.
     */
    private void dismissPopWindow(android.widget.PopupWindow popWindow) {
        if (popWindow != null && !UserLivePviaFragment.this.getActivity().isFinishing()) {
            try {
                popWindow.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "dismissPopWindow: ", e);
            }
        }
    }

    private void closePtzPopupWindow() {
        mIsOnPtz = false;
        if (mPtzPopupWindow != null) {
            dismissPopWindow(mPtzPopupWindow);
            mPtzPopupWindow = null;
            mPtzControlLy = null;
        }
    }

    /**
     * Only the close button is handled here. Clicks from other buttons using this listener, such
     * as the flip button, fall through.
     */
    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ptz_close_btn) {
                closePtzPopupWindow();
            }
        }
    };

    /**
     * Press-and-hold control for the pad: ACTION_DOWN highlights the pressed direction and starts
     * the move, and ACTION_UP restores the plain background and stops it. Returning false keeps
     * the buttons' own press handling.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    int id = v.getId();
                    if (id == R.id.ptz_top_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_up_sel);
                        ptzUp(true);
                    } else if (id == R.id.ptz_bottom_btn) {
                        mPtzControlLy.setBackgroundResource(com.elvinia.abuserclient.R.drawable.ptz_bottom_sel);
                        ptzDown(true);
                    } else if (id == R.id.ptz_left_btn) {
                        mPtzControlLy.setBackgroundResource(com.elvinia.abuserclient.R.drawable.ptz_left_sel);
                        ptzLeft(true);
                    } else if (id == R.id.ptz_right_btn) {
                        mPtzControlLy.setBackgroundResource(com.elvinia.abuserclient.R.drawable.ptz_right_sel);
                        ptzRight(true);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    int id = v.getId();
                    if (id == R.id.ptz_top_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                        ptzUp(false);
                    } else if (id == R.id.ptz_bottom_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                        ptzDown(false);
                    } else if (id == R.id.ptz_left_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                        ptzLeft(false);
                    } else if (id == R.id.ptz_right_btn) {
                        mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg);
                        ptzRight(false);
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    };

    private LocalInfo mLocalInfo = null;

    /**
     * Ignores messages once the activity is finishing, so no view is touched as it goes away. It
     * returns false in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (UserLivePviaFragment.this.getActivity().isFinishing()) {
            return false;
        }
        switch (msg.what) {
            case MSG_HIDE_PTZ_DIRECTION:
                handleHidePtzDirection(msg);
                break;
        }
        return false;
    }

    public static final int MSG_HIDE_PTZ_DIRECTION = 204;

    /**
     * Runs one step of the blink: arg1 1 hides and schedules 2, arg1 2 shows and schedules 3, and
     * arg1 3 or above hides and ends the cycle. Each step first removes other pending blink
     * messages, so only one cycle runs at a time.
     */
    private void handleHidePtzDirection(Message msg) {
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
        if (msg.arg1>2) {
            mRealPlayPtzDirectionIv.setVisibility(View.GONE);
        }else{
            mRealPlayPtzDirectionIv.setVisibility(msg.arg1 == 1?View.GONE:View.VISIBLE);
            Message msg1 = new Message();
            msg1.what = MSG_HIDE_PTZ_DIRECTION;
            msg1.arg1 = msg.arg1+ 1;
            mHandler.sendMessageDelayed(msg1, 500);
        }
    }

    /**
     * Closes the direction pad and cancels any blink before leaving.
     */
    @Override
    public void onBack() {
        super.onBack();
        closePtzPopupWindow();
        mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
    }

    /**
     * Always true here, so zoomOrUnZoom returns at once.
     */
    private boolean onGetSingleWindowMode(){
        return true;
    }
}
