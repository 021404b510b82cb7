/*
 * Plays back recorded video for one camera through the Hikvision player inside a titled fragment.
 * onEnter fixes the query window, either 60 seconds around an event time or one calendar day.
 * createView builds the views and calls startPlayback, which asks a CameraService REST call for an
 * RTSP URL. getPlaybackParamPviaResult then passes that URL to the time bar and to
 * startPlayback(SurfaceTexture), which starts the player on a worker thread. The player answers
 * through onPlayerStatus, which posts to the main-thread handler and, on success, starts a 400 ms
 * OSD-time poll that moves the time bar. mPlayerStatus is shared state read by the button actions
 * and by the surface callbacks, which stop and restart playback.
 */
package com.ab.userApp.fragments.hiksdk;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.DefaultApp;
import com.ab.UserApiDefinition;
import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.hiksdk.VideoButton;
import com.ab.jsonEntity.Rsp_CameraPlayBackParamPvia;
import com.ab.jsonEntity.Rsp_SpecialErrorMessage;
import com.ab.pvia.CalendarUtil;
import com.ab.pvia.MyPviaUtils;
import com.ab.pvia.PlayerStatus;
import com.ab.pvia.RecordSegment;
import com.ab.pvia.TimeBarView;
import com.ab.pvia.widget.AutoHideView;
import com.ab.pvia.widget.PlayWindowContainer;
import com.ab.rest.RestCallBack;
import com.ab.userApp.jsonParam.PlaybackFragmentParam;
import com.ab.userApp.restfulServices.CameraService;
import com.ab.util.Log;
import com.ab.util.ScreenUtil;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.elvinia.abuserclient.R;
import com.hikvision.open.hikvideoplayer.CustomRect;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerCallback;
import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;
import com.videogo.util.LogUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;

/**
 * Serves as its own click listener for both button sets, its own TextureView surface listener and
 * its own player callback, so view and player events all come back into this one object.
 */
public class UserPlaybackPviaFragment extends DefaultTitleBarFragment implements View.OnClickListener, TextureView.SurfaceTextureListener, HikVideoPlayerCallback {

    final String TAG = UserPlaybackPviaFragment.class.getSimpleName();
    PlaybackFragmentParam input_data;
    private TextureView textureView;
    private ProgressBar progressBar;
    private TextView playHintText;

    private TextView digitalScaleText;
    private PlayWindowContainer frameLayout;

    private VideoButton mPlayPauseButton;// 播放暂停按钮
    private VideoButton mCaptureButton; // 抓拍按钮
    private VideoButton mRecordButton; // 录像按钮
    private VideoButton mSoundButton; // 声音按钮
    private VideoButton mPlayPauseButtonLand; // 播放暂停按钮 横屏
    private VideoButton mCaptureButtonLand; // 抓拍按钮 横屏
    private VideoButton mRecordButtonLand; // 录像按钮 横屏
    private VideoButton mSoundButtonLand; // 声音按钮 横屏
    private View mControlLayout_landscape; // 控制按钮布局 横屏
    private View mControlLayout_portrait; // 控制按钮布局 竖屏
    private UserApiDefinition.EnumRecordType mRecordType = UserApiDefinition.EnumRecordType.SDCARD;
    /**
     * Starts true; updateOrientation acts only when the new value differs, and showLandButton
     * keeps the landscape bar hidden while this is true.
     */
    private boolean mIsPortrait = true;
    private ProgressBar mProgressBar;
    /**
     * These four flags mirror the player's sound, recording, pause and digital-zoom states;
     * resetExecuteState turns each of them back off.
     */
    private boolean mSoundOpen = false;
    private boolean mRecording = false;
    private boolean mPausing = false;
    private boolean mDigitalZooming = false;
    private DecimalFormat decimalFormat;
    /**
     * Reused by the time-bar pick callback to turn a clamped millisecond time into the seek
     * string.
     */
    private Calendar mSeekCalendar = Calendar.getInstance();
    private AutoHideView autoHideView;
    /**
     * Set to SUCCESS, FAILED, EXCEPTION or FINISH only inside the main-thread status handler, and
     * to STOPPING when the surface is torn down during playback; STOPPING is the only value that
     * lets onSurfaceTextureAvailable restart play.
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;

    /**
     * Reads the player's OSD timestamp and re-posts itself through startUpdateTime, forming a 400
     * ms loop on the main handler until cancelUpdateTime removes it; values below 0 are skipped so
     * the bar keeps its last position.
     */
    private Runnable mGetOSDTimeTask = new Runnable() {
        public void run() {
            long time = mPlayer.getOSDTime();
            if (time > -1) {
                timeBar.setCurrentTime(time);
            }
            startUpdateTime();
        }
    };

    private TimeBarView timeBar;
    /**
     * RTSP URL from the last successful parameter query; while it is null,
     * startPlayback(SurfaceTexture) returns before starting the player.
     */
    private String mUri;
    private Calendar mEndCalendar;
    private Calendar mStartCalendar;
    private HikVideoPlayer mPlayer;

    /**
     * Millisecond bounds of the queried recording window sent to the REST call; mFromTime also
     * anchors the start of the range handed to the player.
     */
    private long mFromTime;
    private long mToTime;

    private TextView tvDate;
    /**
     * Formats queryDate, the day being browsed, as month and day for the title bar.
     */
    private SimpleDateFormat sdfMD = new SimpleDateFormat("M月d日", Locale.CHINA);
    private Date queryDate = new Date();

    private void startUpdateTime() {
        //得到OSD时间
        handler.postDelayed(mGetOSDTimeTask, 400);
    }

    private void cancelUpdateTime() {
        handler.removeCallbacks(mGetOSDTimeTask);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("视频回放");
        initTitleBar();

        // The view is inflated without a parent, and the caller attaches the returned view.
        View view = inflater.inflate(R.layout.default_play_back_fragment_pvia, null);

        initView(view);
        // With mIsPortrait still true, this only forces isLandButtonShow to false and hides the
        // landscape bar.
        toggleLandButton();

        initPlayWindowContainer(view);
        // The player must exist before startPlayback, because the asynchronous REST reply ends up
        // calling mPlayer.
        initPlayer();
        setWindow16_9();

        mContext.setOrientationChangeAble();

        // Sends the REST query right away; decoding begins only once the URL has arrived and a
        // surface texture is available.
        startPlayback();

        return view;
    }

    /**
     * Puts the selected date into the title bar's right slot; the date opens a picker only in day
     * mode (record time 0), because an event window is fixed by the event time. input_data must
     * already be set by onEnter here.
     */
    private void initTitleBar() {
        tvDate = new TextView(mContext);
        tvDate.setText(sdfMD.format(queryDate));
        tvDate.setTextColor(Color.BLUE);
        getTitleBar().setCustomizedRightView(tvDate);
        if(input_data.getRecordTime() == 0){
            getTitleBar().setRightOnClickListener(v-> showDatePicker());
        }
    }

    private void startPlayback(){
        // Re-queries with the first camera id and record location 1 for the current queryDate;
        // used at creation and after each date pick.
        String cameraId = onGetAutoPlayCameraId();
        onGetPlaybackParam(cameraId, 1);
    }

    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        if (queryDate == null) {
            queryDate = new Date();
        }
        c.setTime(queryDate);
        int year = c.get(Calendar.YEAR);
        int mon = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // No date-set listener is passed; the positive button set below replaces the default one
        // and reads the picker itself.
        final DatePickerDialog dialog = new DatePickerDialog(mContext, null, year, mon, day);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.select_date);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.certain), (dialog1, which) -> {
            // Locates the dialog's private mDatePicker field by reflection; if no field has that
            // name, datePicker stays null and confirming does nothing.
            Field field[] = dialog1.getClass().getDeclaredFields();
            DatePicker datePicker = null;
            for (Field f : field) {
                f.setAccessible(true);
                if ("mDatePicker".equals(f.getName())) {
                    try {
                        datePicker = (DatePicker) f.get(dialog1);
                    } catch (IllegalArgumentException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (datePicker != null) {
                datePicker.clearFocus();
                // Starts from the current time, so hour and minute carry over; initQueryDate later
                // passes the date through getCurDayStartTime before querying.
                Calendar selCal = Calendar.getInstance();
                selCal.set(Calendar.YEAR, datePicker.getYear());
                selCal.set(Calendar.MONTH, datePicker.getMonth());
                selCal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                queryDate = selCal.getTime();
                tvDate.setText(sdfMD.format(queryDate));
                startPlayback();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog12, which) -> {
            LogUtil.d("Picker", "Cancel!");
            // requireNonNull throws if the fragment is no longer attached to an activity.
            if (!Objects.requireNonNull(getActivity()).isFinishing()) {
                dialog12.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard hidden while this screen is shown.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Looks views up from three resource classes: com.ab.R, com.ab.hiksdk.R and the app's R. Every
     * one of the eight buttons routes to onClick.
     */
    private void initView(View view) {
        textureView = view.findViewById(com.ab.R.id.texture_view);
        progressBar = view.findViewById(com.ab.R.id.progress_bar);
        playHintText = view.findViewById(com.ab.R.id.result_hint_text);
        digitalScaleText = view.findViewById(com.ab.R.id.digital_scale_text);
        autoHideView = view.findViewById(com.ab.R.id.auto_hide_view);
        mProgressBar = view.findViewById(com.ab.hiksdk.R.id.default_playback_fragment_progressBar);
        // hideLoading later sets this bar INVISIBLE when the REST call answers.
        mProgressBar.setVisibility(View.GONE);
        mPlayPauseButton = view.findViewById(com.ab.hiksdk.R.id.default_playback_fragment_btnPlayPause);
        mPlayPauseButton.setOnClickListener(this);
        mCaptureButton = view.findViewById(com.ab.hiksdk.R.id.default_playback_fragment_btnCapture);
        mCaptureButton.setOnClickListener(this);
        mRecordButton = view.findViewById(com.ab.hiksdk.R.id.default_playback_fragment_btnRecord);
        mRecordButton.setOnClickListener(this);
        mSoundButton = view.findViewById(com.ab.hiksdk.R.id.default_playback_fragment_btnSound);
        mSoundButton.setOnClickListener(this);
        mPlayPauseButtonLand = view.findViewById(com.ab.hiksdk.R.id.default_playback_fragment_btnPlayPause_landscape);
        mPlayPauseButtonLand.setOnClickListener(this);
        mCaptureButtonLand = view.findViewById(com.ab.hiksdk.R.id.default_playback_fragment_btnCapture_landscape);
        mCaptureButtonLand.setOnClickListener(this);
        mRecordButtonLand = view.findViewById(com.ab.hiksdk.R.id.default_playback_fragment_btnRecord_landscape);
        mRecordButtonLand.setOnClickListener(this);
        mSoundButtonLand = view.findViewById(com.ab.hiksdk.R.id.default_playback_fragment_btnSound_landscape);
        mSoundButtonLand.setOnClickListener(this);
        mControlLayout_landscape = view.findViewById(com.ab.hiksdk.R.id.default_playback_fragment_controlLayout_landscape);
        mControlLayout_portrait = view.findViewById(com.ab.hiksdk.R.id.default_playback_fragment_controlLayout_portrait);
        timeBar = view.findViewById(R.id.time_bar);
        // Stays disabled until initTimeBarView finds begin and end times in a URL.
        timeBar.setEnabled(false);

        // On the first availability callback the status is still IDLE, so nothing starts here; the
        // first start comes from the REST reply.
        textureView.setSurfaceTextureListener(this);
    }

    private void initPlayWindowContainer(View view) {
        frameLayout = view.findViewById(com.ab.R.id.frame_layout);
        // A tap shows or hides the auto-hiding controls and also flips the landscape bar.
        frameLayout.setOnClickListener(() -> {
            // 显隐控制栏
            if (autoHideView.isVisible()) {
                autoHideView.hide();
            } else {
                autoHideView.show();
            }
            toggleLandButton();
        });
        // The container's digital gesture toggles electronic zoom on or off.
        frameLayout.setOnDigitalListener(() -> executeDigitalZoom());
    }

    /**
     * Whether the landscape control bar is currently meant to be visible; in portrait it is always
     * forced false.
     */
    boolean isLandButtonShow = false;

    private void toggleLandButton() {
        showLandButton(!isLandButtonShow);
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable hideLandButtonRunnable = () -> showLandButton(false);

    /**
     * In portrait, forces the flag false and hides the bar whatever show says. In landscape,
     * returns early when nothing changes; otherwise it applies the new visibility.
     */
    private void showLandButton(boolean show) {
        if (mControlLayout_landscape != null) {
            if (mIsPortrait) {
                isLandButtonShow = false;
            } else {
                if (isLandButtonShow == show) {
                    return;
                }
                isLandButtonShow = show;
            }
        } else {
            return;
        }
        mControlLayout_landscape.setVisibility(isLandButtonShow ? View.VISIBLE : View.GONE);
        if (isLandButtonShow) {
            // Each show schedules hideLandButtonRunnable, which calls showLandButton(false) after
            // 2000 ms so that in landscape the bar hides itself.
            handler.postDelayed(hideLandButtonRunnable, 2000);
        }
    }

    @Override
    public void onClick(View v) {
        // Each portrait button and its landscape twin run the same action, and the actions toggle
        // both buttons so the two sets stay matched.
        if (v == mCaptureButton || v == mCaptureButtonLand) {
            executeCaptureEvent();
        } else if (v == mRecordButton || v == mRecordButtonLand) {
            executeRecordEvent();
        } else if (v == mSoundButton || v == mSoundButtonLand) {
            executeSoundEvent();
        } else if (v == mPlayPauseButton || v == mPlayPauseButtonLand) {
            executePauseEvent();
        }
    }

    /**
     * Bounds parsed from the RTSP URL; the time-bar pick callback clamps every seek into this
     * range.
     */
    long recordBeginTime = 0;
    long recordEndTime = 0;

    /**
     * Reads the beginTime and endTime query parameters of the URL; if either is missing, the bar
     * keeps its earlier state (disabled on the first load) and seeking stays off.
     */
    private void initTimeBarView(String url) {
        Map<String, String> paramsMap = UrlParse.getUrlParams(url);
        String timeBegin = paramsMap.get("beginTime");
        String timeEnd = paramsMap.get("endTime");
        if (timeBegin == null || timeEnd == null) {
            return;
        }
        recordBeginTime = CalendarUtil.yyyyMMddTHHmmSSToLong(timeBegin);
        recordEndTime = CalendarUtil.yyyyMMddTHHmmSSToLong(timeEnd);
        Calendar calendarBegin = Calendar.getInstance();
        calendarBegin.setTimeInMillis(recordBeginTime);
        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTimeInMillis(recordEndTime);

        // Round-trips the parsed millis through Calendar into the string format that RecordSegment
        // and the player use.
        initTimeBarView(CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(calendarBegin),
                CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(calendarEnd));
    }

    /**
     * Registers one record segment covering the whole window and connects the bar's pick, move and
     * scale-limit callbacks.
     */
    private void initTimeBarView(String timeBegin, String timeEnd) {
        RecordSegment recordSegment = new RecordSegment();
        recordSegment.setBeginTime(timeBegin);
        recordSegment.setEndTime(timeEnd);
        TimeBarView.TimePickedCallBack timeBarCb = new TimeBarView.TimePickedCallBack() {
            @Override
            public void onBarMoving(long currentTime) {
            }

            @Override
            public void onTimePickedCallback(long currentTime) {
                // Example: for a range of 10:00:00 to 10:01:00, a pick at 09:59:30 seeks to
                // 10:00:00 and a pick at 10:02:00 seeks to 10:01:00.
                if (currentTime < recordBeginTime) {
                    currentTime = recordBeginTime;
                } else if (currentTime > recordEndTime) {
                    currentTime = recordEndTime;
                }
                mSeekCalendar.setTimeInMillis(currentTime);
                Log.e(TAG, "onTimePickedCallback: currentTime = " + CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mSeekCalendar));
                String seekTime = CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mSeekCalendar);
                // The spinner stays up until onPlayerStatus hides it for whatever state the seek
                // produces.
                progressBar.setVisibility(View.VISIBLE);
                // The seek blocks, so it runs on a new thread. The OSD loop is cancelled first so
                // the bar is not pulled back to the old time. A false return goes straight to the
                // FAILED path with the player's last error.
                new Thread(() -> {
                    cancelUpdateTime();
                    if (!mPlayer.seekAbsPlayback(seekTime, UserPlaybackPviaFragment.this)) {
                        onPlayerStatus(Status.FAILED, mPlayer.getLastError());
                    }
                }).start();
            }

            @Override
            public void onMoveTimeCallback(long currentTime) {

            }

            @Override
            public void onMaxScale() {
                ToastUtil.toastMsg("已缩放到最大");
            }

            @Override
            public void onMinScale() {
                ToastUtil.toastMsg("已缩放到最小");
            }
        };
        // The segment list is what the bar draws as recorded video.
        timeBar.addFileInfoList(Collections.singletonList(recordSegment));
        timeBar.setTimeBarCallback(timeBarCb);
        timeBar.setEnabled(true);
        // 跳转的安防事件
        if(input_data.getRecordTime() != 0){
            timeBar.zoomMax();
        }
    }

    /**
     * Works only while the status is SUCCESS. It builds a per-camera path under the app picture
     * directory, creates any missing parent folders, and toasts only when capturePicture returns
     * true.
     */
    private void executeCaptureEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtil.toastMsg("没有视频在播放");
            return;
        }
        String pictureFilePath = MyPviaUtils.getCaptureImagePath(onGetAutoPlayCameraId(), DefaultApp.getInstance().getPicturePath());
        File file = new File(pictureFilePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (mPlayer.capturePicture(pictureFilePath)) {
            ToastUtil.toastMsg("抓图成功");
        }
    }

    private void executeRecordEvent() {
        // Stopping is allowed in any state, so a recording can still be closed after playback
        // fails or ends; starting needs SUCCESS.
        if (mPlayerStatus != PlayerStatus.SUCCESS && !mRecording) {
            ToastUtil.toastMsg("没有视频在播放");
            return;
        }
        if (!mRecording) {
            // The recording goes under the same picture directory, built by the record-specific
            // path helper.
            String pictureFilePath = MyPviaUtils.getLocalRecordPath(onGetAutoPlayCameraId(), DefaultApp.getInstance().getPicturePath());
            File file = new File(pictureFilePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // State and buttons flip only when the player confirms the recording has started.
            if (mPlayer.startRecord(pictureFilePath)) {
                ToastUtil.toastMsg("开始录像");
                mRecording = true;
                mRecordButton.setToggleOn();
                mRecordButtonLand.setToggleOn();
            }

        } else {
            // The stopRecord result is not checked; the flag and both buttons are cleared either
            // way.
            mPlayer.stopRecord();
            ToastUtil.toastMsg("关闭录像");
            mRecording = false;
            mRecordButton.setToggleOff();
            mRecordButtonLand.setToggleOff();
        }
    }

    private void executeSoundEvent() {

        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtil.toastMsg("没有视频在播放");
        }
        // Sound state and both buttons change only when enableSound returns true.
        if (!mSoundOpen) {
            if (mPlayer.enableSound(true)) {
                ToastUtil.toastMsg("声音开");
                mSoundOpen = true;
                mSoundButton.setToggleOn();
                mSoundButtonLand.setToggleOn();
            }

        } else {
            if (mPlayer.enableSound(false)) {
                ToastUtil.toastMsg("声音关");
                mSoundOpen = false;
                mSoundButton.setToggleOff();
                mSoundButtonLand.setToggleOff();
            }
        }
    }

    private void executePauseEvent() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtil.toastMsg("没有视频在播放");
        }
        // mPausing true means both buttons show toggled on; each switch happens only when pause or
        // resume returns true.
        if (!mPausing) {
            if (mPlayer.pause()) {
                ToastUtil.toastMsg("暂停播放");
                mPausing = true;
                mPlayPauseButton.setToggleOn();
                mPlayPauseButtonLand.setToggleOn();
            }

        } else {
            if (mPlayer.resume()) {
                ToastUtil.toastMsg("恢复播放");
                mPausing = false;
                mPlayPauseButton.setToggleOff();
                mPlayPauseButtonLand.setToggleOff();
            }
        }
    }

    /**
     * Turning zoom on installs a scale listener and shows "1.0X". Turning it off removes the
     * listener, hides the label and closes zoom in the player.
     */
    private void executeDigitalZoom() {
        if (mPlayerStatus != PlayerStatus.SUCCESS) {
            ToastUtil.toastMsg("没有视频在播放");
        }
        // Created lazily once; one decimal, so a scale of 1.96 is shown as "2.0X".
        if (decimalFormat == null) {
            decimalFormat = new DecimalFormat("0.0");
        }
        if (!mDigitalZooming) {
            frameLayout.setOnScaleChangeListener(new PlayWindowContainer.OnDigitalScaleChangeListener() {
                @Override
                public void onDigitalScaleChange(float scale) {
                    // 此处获取放大倍数（大于1才在拖动区域框内显示倍数）
                    Log.i(TAG, "onDigitalScaleChange scale = " + scale);
                    // A scale below 1 while zooming calls this method again, which takes the off
                    // branch and closes zoom.
                    if (scale < 1 && mDigitalZooming) {
                        executeDigitalZoom();
                    }
                    if (scale >= 1) {
                        digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(scale)));
                    }

                }

                @Override
                public void onDigitalRectChange(CustomRect oRect, CustomRect rect) {
                    //此处rect即电子放大区域框，在该框内画出自定义想要区域，然后调用绘制函数
                    mPlayer.openDigitalZoom(oRect, rect);
                }
            });
            ToastUtil.toastMsg("电子放大开启");
            mDigitalZooming = true;
            digitalScaleText.setVisibility(View.VISIBLE);
            digitalScaleText.setText(MessageFormat.format("{0}X", decimalFormat.format(1.0)));
        } else {
            ToastUtil.toastMsg("电子放大关闭");
            mDigitalZooming = false;
            digitalScaleText.setVisibility(View.GONE);
            // Removing the listener stops later scale events from re-entering this method after
            // zoom is closed.
            frameLayout.setOnScaleChangeListener(null);
            mPlayer.closeDigitalZoom();
        }
    }

    /**
     * Returns every toggle to off before playback stops or restarts. Pause only clears the flag
     * and buttons, with no resume call. Zoom, sound and record go through their own actions, so
     * the player is told as well. Digital zoom stays blocked until a new SUCCESS status allows it
     * again.
     */
    private void resetExecuteState() {
        if (mPausing) {
            mPausing = false;
            mPlayPauseButton.setToggleOff();
            mPlayPauseButtonLand.setToggleOff();
        }
        if (mDigitalZooming) {

            executeDigitalZoom();
        }
        if (mSoundOpen) {

            executeSoundEvent();
        }
        if (mRecording) {

            executeRecordEvent();
        }
        frameLayout.setAllowOpenDigitalZoom(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the OSD loop and closes any zoom, sound or recording before the player itself is
        // stopped.
        cancelUpdateTime();
        resetExecuteState();
        mPlayer.stopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the texture is still alive on return, playback is restarted by calling the
        // availability handler directly; it acts only if onPause left the status at STOPPING.
        if (textureView.isAvailable()) {
            Log.e(TAG, "onResume: onSurfaceTextureAvailable");
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback while hidden through the destroyed handler, which acts only when the
        // status is SUCCESS.
        if (textureView.isAvailable()) {
            Log.e(TAG, "onPause: onSurfaceTextureDestroyed");
            onSurfaceTextureDestroyed(textureView.getSurfaceTexture());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Restarts only after a stop from onSurfaceTextureDestroyed, and uses the view's current
        // texture rather than the argument.
        if (mPlayerStatus == PlayerStatus.STOPPING) {
            startPlayback(textureView.getSurfaceTexture());
            Log.d(TAG, "onSurfaceTextureAvailable: startPlayback");
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Marks STOPPING before stopping, so the next availability callback or onResume knows to
        // restart.
        if (mPlayerStatus == PlayerStatus.SUCCESS) {
            mPlayerStatus = PlayerStatus.STOPPING;
            mPlayer.stopPlay();
            cancelUpdateTime();
            Log.d(TAG, "onSurfaceTextureDestroyed: stopPlay");
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onOrientationChange(boolean isPortrait) {
        // The base class reacts first, then the layout is switched here.
        super.onOrientationChange(isPortrait);

        updateOrientation(isPortrait);
    }

    void updateOrientation(boolean isPortrait) {
        // Portrait restores the 16:9 height, shows the portrait bar, puts the time bar below the
        // video and restores the title and status bars. Landscape makes the video fill its parent,
        // overlays the time bar on the video's bottom edge and hides both bars.
        if (mIsPortrait != isPortrait) {
            mIsPortrait = isPortrait;
            if (isPortrait) {
                // 竖屏
                setWindow16_9();
                mControlLayout_portrait.setVisibility(View.VISIBLE);
                mControlLayout_landscape.setVisibility(View.GONE);
                RelativeLayout.LayoutParams timeBarParams = (RelativeLayout.LayoutParams) timeBar.getLayoutParams();
                // A subject of 0 removes the opposite rule, so ALIGN_BOTTOM and BELOW are never
                // set together.
                timeBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                timeBarParams.addRule(RelativeLayout.BELOW, com.ab.R.id.frame_layout);
                timeBar.setLayoutParams(timeBarParams);
                showTitleBar();
                mContext.showStatusBar();
            } else {
                ViewGroup.LayoutParams viewGroupParams = frameLayout.getLayoutParams();
                viewGroupParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                frameLayout.setLayoutParams(viewGroupParams);
                mControlLayout_portrait.setVisibility(View.GONE);
                mControlLayout_landscape.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams timeBarParams = (RelativeLayout.LayoutParams) timeBar.getLayoutParams();
                // Clears BELOW before aligning the bar to the video's bottom edge in landscape.
                timeBarParams.addRule(RelativeLayout.BELOW, 0);
                timeBarParams.addRule(RelativeLayout.ALIGN_BOTTOM, com.ab.R.id.frame_layout);
                timeBar.setLayoutParams(timeBarParams);
                hideTitleBar();
                mContext.hideStatusBar();
            }
        }
    }

    /**
     * Height is screen width times 9/16, truncated; for a 1080 px wide screen, 1080 / 16 * 9 =
     * 607.5, so the height becomes 607.
     */
    private void setWindow16_9() {
        ViewGroup.LayoutParams viewGroupParams = frameLayout.getLayoutParams();
        viewGroupParams.height = (int) (((float) ScreenUtil.getScreenWidth(mContext)) / 16 * 9);
        frameLayout.setLayoutParams(viewGroupParams);
    }

    /**
     * Binds the texture and plays from mFromTime to the day end that getCurDayEndTime gives, not
     * to mToTime. Returns early on a null texture, or after binding when no URL has arrived yet.
     */
    private void startPlayback(SurfaceTexture surface) {
        if (surface == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        playHintText.setVisibility(View.GONE);
        mPlayer.setSurfaceTexture(surface);
        mStartCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();
        long toTime = CalendarUtil.getCurDayEndTime(mFromTime);
        mStartCalendar.setTimeInMillis(mFromTime);
        mEndCalendar.setTimeInMillis(toTime);
        if (mUri == null) {
            return;
        }
        // startPlayback blocks, so it runs on a new thread; the outcome comes back through
        // onPlayerStatus, either from the player or from the immediate-failure branch below.
        new Thread(() -> {
            try {
                // 开始播放
                if (!mPlayer.startPlayback(mUri,
                        CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mStartCalendar),
                        CalendarUtil.calendarToyyyy_MM_dd_T_HH_mm_SSSZ(mEndCalendar),
                        this)) {
                    onPlayerStatus(Status.FAILED, mPlayer.getLastError());
                }
            } catch (Exception e) {
                Log.e(TAG, "startPlayback: ", e);
            }
        }).start();
    }

    /**
     * 播放器回调
     */
    @Override
    public void onPlayerStatus(Status what, int error) {
        // May be called from the player's thread or from a worker thread, so all view and status
        // work is posted to the main handler. Digital zoom is allowed only on SUCCESS. Error codes
        // are shown in hex; for example, error 1234 is shown as 4d2.
        Log.d(TAG, "onPlayerStatus: 画面回调回来了");
        try {
            handler.post(() -> {
                Log.e(TAG, String.format("run: rtspUrl: %s", mUri));
                progressBar.setVisibility(View.GONE);
                frameLayout.setAllowOpenDigitalZoom(what == Status.SUCCESS);
                switch (what) {
                    case SUCCESS:
                        mPlayerStatus = PlayerStatus.SUCCESS;
                        playHintText.setVisibility(View.GONE);
                        textureView.setKeepScreenOn(true);
                        // 播放成功须打开OSD时间显示并显示设备时间条
                        long osdTime = mPlayer.getOSDTime();
                        if (osdTime > -1) {
                            timeBar.setCurrentTime(osdTime);
                        }
                        startUpdateTime();
                        break;
                    case FAILED:
                        mPlayerStatus = PlayerStatus.FAILED;
                        //获取错误码，根据错误码提示用户
                        playHintText.setVisibility(View.VISIBLE);
                        playHintText.setText(MessageFormat.format("回放失败，错误码：{0}", Integer.toHexString(error)));
                        break;
                    case EXCEPTION:
                        mPlayerStatus = PlayerStatus.EXCEPTION;
                        //获取错误码，根据错误码提示用户
                        playHintText.setVisibility(View.VISIBLE);
                        playHintText.setText(MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(error)));
                        // After a stream exception the player is stopped, and the status stays
                        // EXCEPTION until a new query succeeds.
                        mPlayer.stopPlay();
                        Log.e(TAG, MessageFormat.format("取流发生异常，错误码：{0}", Integer.toHexString(error)));
                        break;
                    case FINISH:
                        // FINISH is not SUCCESS, so capture and recording starts are refused from
                        // here on.
                        mPlayerStatus = PlayerStatus.FINISH;
                        ToastUtil.toastMsg("没有录像片段了");
                    default:
                        break;
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "onPlayerStatus: ", e);
        }

    }

    private void initPlayer() {
        // Called once from createView, before any query, so every later mPlayer call uses this
        // instance.
        mPlayer = HikVideoPlayerFactory.provideHikVideoPlayer();
    }

    protected void getPlaybackParamPviaResult(Rsp_CameraPlayBackParamPvia res) {
        // A null response or URL only shows a hint and leaves any current playback running.
        if (res == null || res.getRtspUrl() == null) {
            playHintText.setVisibility(View.VISIBLE);
            playHintText.setText("本设备没有回放");
            return;
        }
        cancelUpdateTime();
        // Only a running playback needs its toggles reset and its player stopped before the new
        // URL is used.
        if (mPlayerStatus == PlayerStatus.SUCCESS) {
            resetExecuteState();
            mPlayer.stopPlay();
        }
        mUri = res.getRtspUrl();
        initTimeBarView(mUri);
        // If the texture is not yet available, getSurfaceTexture returns null and startPlayback
        // returns at once.
        startPlayback(textureView.getSurfaceTexture());
    }

    protected void onGetPlaybackParam(String cameraId, int recordLocation) {
        // Refreshes the day window first (day mode only), so the call below sends the current
        // mFromTime and mToTime.
        initQueryDate(queryDate);
        callRest(CameraService.class, new RestCallBack<CameraService, Rsp_CameraPlayBackParamPvia>() {
            @Override
            public Call<Rsp_CameraPlayBackParamPvia> createCall(CameraService restService) {
                return restService.getPlayBackParamPvia(cameraId, recordLocation, mFromTime, mToTime, 0);
            }

            @Override
            public void onSuccess(Rsp_CameraPlayBackParamPvia res) {
                getPlaybackParamPviaResult(res);
            }

            @Override
            public void onResponse(boolean isSuccess) {
                super.onResponse(isSuccess);
                // Runs for success and failure alike, so the loading bar is always hidden.
                hideLoading();
            }

            @Override
            public void onError(Rsp_SpecialErrorMessage res) {
                // Server error messages are shown in a top pop-up dialog built from the fragment
                // context.
                new DefaultDialog.ErrorPopTopFragmentBuilder(getContext(), res.getErrorMessage()).create().show();
            }
        });
    }

    void hideLoading() {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * In day mode, sets the window to the start and end of the given day and caps the end at now.
     * For example, querying today at 14:05 gives 00:00 to 14:05, while a past day runs to that
     * day's end. Event mode leaves the window untouched.
     */
    private void initQueryDate(Date date) {
        if (input_data != null && input_data.getRecordTime() == 0) {
            mFromTime = CalendarUtil.getCurDayStartTime(date.getTime());
            mToTime = CalendarUtil.getCurDayEndTime(mFromTime);
            long endTime = System.currentTimeMillis();
            if (mToTime > endTime) {
                mToTime = endTime;
            }
        }
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            // A null parameter, or JSON that cannot be parsed, leaves input_data null and the
            // window unset.
            input_data = param.asJson(PlaybackFragmentParam.class);
            if (input_data != null) {
                long recordTime = input_data.getRecordTime();
                // A non-zero record time means event mode; an event at time t gives a window from
                // t-30000 to t+30000 ms, and queryDate becomes the day of the window start.
                if (recordTime != 0) {
                    // 距离事件时长的前后30秒
                    mFromTime = recordTime - 30 * 1000;
                    mToTime = recordTime + 30 * 1000;
                    queryDate = new Date(mFromTime);
                } else {
                    initQueryDate(new Date());
                }
            }
        }
    }

    protected String onGetAutoPlayCameraId() {
        // Uses the first camera id from the parameters, so input_data must already be set.
        return input_data.getFirstCameraId();
    }
}
