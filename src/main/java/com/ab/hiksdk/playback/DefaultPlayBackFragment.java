/*
 * Drives a camera playback screen with one surface view, mirrored portrait and landscape control
 * sets, and two timelines that always receive the same segment list. Subclasses choose the camera,
 * fetch playback parameters and camera lists, and hand results back through
 * getPlaybackParamResult, queryDataResponse and showPlayableCameraList. A camera, day or storage
 * change runs queryDataAndPlay, which stops any playback and asks the subclass for data. The
 * parsed segments fill the timelines and the URL and credentials in mParamsObj. Confirming a time
 * on a timeline builds the start and end times and starts PlayBackVideoPlayer, or stops it first
 * and restarts it from onPlayerStop. When a segment ends, playback moves on to the next one.
 */
package com.ab.hiksdk.playback;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.DefaultApp;
import com.ab.R;
import com.ab.UserApiDefinition;
import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultChooseCameraFragment;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.hiksdk.PlayBackVideoPlayer;
import com.ab.hiksdk.StreamVideoPlayer;
import com.ab.hiksdk.VideoButton;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_CameraPlayBackParam;
import com.ab.jsonEntity.Rsp_CameraPlayBackSegment;
import com.ab.util.InflaterUtil;
import com.ab.util.Log;
import com.ab.util.ScreenUtil;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.ab.view.TimeLineView;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.dalsabex.mcrsdk.rtsp.ABS_TIME;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class DefaultPlayBackFragment extends DefaultTitleBarFragment implements View.OnClickListener, TimeLineView.OnTimeConfirmListener, StreamVideoPlayer.StreamVideoPlayerCallback {

    private static final String LOG_TAG = DefaultPlayBackFragment.class.getSimpleName();
    /**
     * Upper bound for mDateFix: the day arrows can step back at most this many days from today.
     */
    private static final int MAX_DAY_CHANGE = 365;
    protected SurfaceView mSurfaceView;
    protected VideoButton mPlayPauseButton;
    protected VideoButton mCaptureButton;
    protected VideoButton mRecordButton;
    protected VideoButton mSoundButton;
    protected VideoButton mPlayPauseButtonLand;
    protected VideoButton mCaptureButtonLand;
    protected VideoButton mRecordButtonLand;
    protected VideoButton mSoundButtonLand;
    protected PlayBackVideoPlayer mPlayer;
    /**
     * Sent to the subclass as getValue() on every query, so changing it only takes effect through
     * queryDataAndPlay.
     */
    protected UserApiDefinition.EnumRecordType mRecordType = UserApiDefinition.EnumRecordType.SDCARD;
    protected View mBtnChooseRecordType;
    protected View mBtnChooseCamera;
    protected View mBtnSetDate;
    protected TimeLineView mTimeLineView;
    protected TimeLineView mTimeLineView_landscape;

    protected View mControlLayout_landscape;
    protected View mControlLayout_portrait;
    protected View mBorderUp;
    protected View mBorderDown;

    protected View mBtnDateLeft;
    protected View mBtnDateRight;

    protected String mCameraId;

    /**
     * Shared playback request: getPlaybackParamResult sets url, name and password,
     * setParamsObjTime sets the time range, and startPlayback reads all of them.
     */
    protected PlayBackParams mParamsObj;
    /**
     * Segment that follows the one now playing, or null when it is the last one; onPlayEnd uses it
     * to continue playback.
     */
    protected TimeLineView.DataSegment mNextSegment;
    protected TextView mRecordTime;
    /**
     * When false, the timelines stay non-draggable even after data arrives and both day arrows are
     * hidden.
     */
    protected boolean mTimeViewDragAble = true;
    protected ProgressBar mProgressBar;
    /**
     * Number of days back from today, kept in 0..MAX_DAY_CHANGE by changeDay; a positive step
     * means an earlier day.
     */
    int mDateFix = 0;

    /**
     * Starts true so that updateOrientation only acts on an actual change and the layout begins in
     * portrait.
     */
    boolean mIsPortrait = true;
    /**
     * Remembered across restarts so onPlayerStart can turn sound back on for each new playback.
     */
    protected boolean mIsSoundOn = false;
    /**
     * Set when a new time is confirmed while playing; onPlayerStop reads it to start the new range
     * once the old stream has stopped.
     */
    protected boolean mStopAutoPlay = false;

    /**
     * Order matters: initViews must find mSurfaceView before initController builds the player on
     * it, and changeCamera runs last because it uses the player and the progress bar.
     */
    @Override
    protected View createView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        setTitle("远程回放");
        keepWake();

        initTitleBar();
        View fragmentView = layoutinflater.inflate(R.layout.default_play_back_fragment, null);
        initViews(fragmentView);
        initController();
        mContext.setOrientationChangeAble();
        changeCamera(onGetAutoPlayCameraId());

        return fragmentView;
    }

    /**
     * Camera and storage-type buttons go into the title bar's right side; the camera button is
     * hidden when the subclass disallows switching.
     */
    protected void initTitleBar() {
        View titleBarRight = InflaterUtil.getInflater().inflate(R.layout.title_bar_right_play_back, null);
        mBtnChooseCamera = titleBarRight.findViewById(R.id.title_bar_right_playback_chooseCamera);
        mBtnChooseCamera.setOnClickListener(this);

        mBtnChooseRecordType = titleBarRight.findViewById(R.id.title_bar_right_playback_chooseType);
        mBtnChooseRecordType.setOnClickListener(this);

        if (!onGetCameraSwitchAble()) {
            mBtnChooseCamera.setVisibility(View.GONE);
        }

        getTitleBar().setCustomizedRightView(titleBarRight);
    }

    /**
     * Action sheet that marks the current storage type as selected; choosing an item sets
     * mRecordType and reloads, after a confirmation dialog if a recording is running.
     */
    void chooseType() {
        String cloudstr = "云存储" + (mRecordType == UserApiDefinition.EnumRecordType.COLUD ? "(已选)" : "");
        String sdcardstr = "设备SD卡" + (mRecordType == UserApiDefinition.EnumRecordType.SDCARD ? "(已选)" : "");
        new AlertView.Builder()
                .setContext(mContext)
                .setStyle(AlertView.Style.ActionSheet)
                .setCancelText("取消")
                .setTitle("选择存储设备")
                .setDestructive(cloudstr, sdcardstr)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, final int position) {
                        // Position -1 is the cancel action, so nothing changes.
                        if (position == -1) return;
                        final Runnable confirm = new Runnable() {
                            @Override
                            public void run() {
                                // The clicked item's position is turned into the record type here,
                                // so the sheet's item order must match what valueOf expects.
                                mRecordType = UserApiDefinition.EnumRecordType.valueOf(position);
                                queryDataAndPlay();

                            }
                        };

                        // While recording, the switch runs only after the user confirms; the
                        // negative button does nothing, so the current type and playback stay.
                        if(mPlayer.isRecordIng()){
                            new DefaultDialog.Builder(mContext)
                                    .setTitle("确定切换要停止录像?")
                                    .setMessage("当前正在录像,切换存储方式,要先停止录像")
                                    .setPositiveButton(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            confirm.run();
                                        }
                                    })
                                    .setNegativeButton(null)
                                    .create().show();

                        }else {
                            confirm.run();
                        }

                    }
                }).build().setCancelable(true).show();
    }


    /**
     * Decides whether the title bar shows the camera-chooser button.
     */
    abstract protected boolean onGetCameraSwitchAble();

    /**
     * Camera id loaded as soon as the view is created.
     */
    abstract protected String onGetAutoPlayCameraId();

    /**
     * Called by the camera button; implementations are expected to pass the list to
     * showPlayableCameraList.
     */
    abstract protected void onGetPlayableCameraList();

    /**
     * Receives the camera id and the numeric record type; the result is expected to arrive in
     * getPlaybackParamResult.
     */
    abstract protected void onGetPlaybackParam(String cameraId, int recordType);

    void getAndShowPlayableCameraList() {
        onGetPlayableCameraList();
    }

    /**
     * Opens the camera chooser; its result comes back through onBackWithData.
     */
    public void showPlayableCameraList(ArrayList<Rsp_Camera> cameras) {
        mContext.pushFragment(DefaultChooseCameraFragment.class,
                cameras);
    }


    /**
     * The player reports its events to this fragment through the StreamVideoPlayerCallback methods
     * below.
     */
    protected void initController() {
        mPlayer = new PlayBackVideoPlayer(mSurfaceView, this);
        mParamsObj = new PlayBackParams();
        mParamsObj.surfaceView = mSurfaceView;
    }

    /**
     * Each control exists twice, once per orientation, and both copies share this click listener
     * so onClick can treat them alike.
     */
    protected void initViews(View fragView) {

        mSurfaceView = fragView.findViewById(R.id.default_playback_fragment_surfaceView);
        mPlayPauseButton = fragView.findViewById(R.id.default_playback_fragment_btnPlayPause);
        mPlayPauseButton.setOnClickListener(this);

        mCaptureButton = fragView.findViewById(R.id.default_playback_fragment_btnCapture);
        mCaptureButton.setOnClickListener(this);

        mRecordButton = fragView.findViewById(R.id.default_playback_fragment_btnRecord);
        mRecordButton.setOnClickListener(this);

        mSoundButton = fragView.findViewById(R.id.default_playback_fragment_btnSound);
        mSoundButton.setOnClickListener(this);

        mPlayPauseButtonLand = fragView.findViewById(R.id.default_playback_fragment_btnPlayPause_landscape);
        mPlayPauseButtonLand.setOnClickListener(this);

        mCaptureButtonLand = fragView.findViewById(R.id.default_playback_fragment_btnCapture_landscape);
        mCaptureButtonLand.setOnClickListener(this);

        mRecordButtonLand = fragView.findViewById(R.id.default_playback_fragment_btnRecord_landscape);
        mRecordButtonLand.setOnClickListener(this);

        mSoundButtonLand = fragView.findViewById(R.id.default_playback_fragment_btnSound_landscape);
        mSoundButtonLand.setOnClickListener(this);

        // Play/pause starts in the "on" state on both copies.
        mPlayPauseButton.setToggleOn();
        mPlayPauseButtonLand.setToggleOn();

        mProgressBar = fragView.findViewById(R.id.default_playback_fragment_progressBar);
        mProgressBar.setVisibility(View.GONE);

        mTimeLineView = fragView.findViewById(R.id.default_playback_fragment_timeLine);
        // Timelines stay locked until getPlaybackParamResult has found segments.
        mTimeLineView.setDragAble(false);
        mTimeLineView.setOnTimeConfirmListener(this);

        mTimeLineView_landscape = fragView.findViewById(R.id.default_playback_fragment_timeLine_landscape);
        mTimeLineView_landscape.setDragAble(false);
        mTimeLineView_landscape.setOnTimeConfirmListener(this);

        mBtnDateLeft = fragView.findViewById(R.id.default_playback_fragment_btnDateLeft);
        mBtnDateLeft.setOnClickListener(this);

        mBtnSetDate = fragView.findViewById(R.id.default_playback_fragment_btnSetDate);
        mBtnSetDate.setOnClickListener(this);

        mBtnDateRight = fragView.findViewById(R.id.default_playback_fragment_btnDateRight);
        mBtnDateRight.setOnClickListener(this);

        mControlLayout_landscape = fragView.findViewById(R.id.default_playback_fragment_controlLayout_landscape);
        mControlLayout_portrait = fragView.findViewById(R.id.default_playback_fragment_controlLayout_portrait);

        mBorderUp = fragView.findViewById(R.id.default_playback_fragment_border_up);
        mBorderDown = fragView.findViewById(R.id.default_playback_fragment_border_down);


        // Today is the newest selectable day (mDateFix 0), so the "next day" arrow starts hidden
        // in both branches.
        if (!mTimeViewDragAble) {
            mBtnDateLeft.setVisibility(View.GONE);
            mBtnDateRight.setVisibility(View.GONE);
        } else {
            mBtnDateLeft.setVisibility(View.VISIBLE);
            mBtnDateRight.setVisibility(View.GONE);
        }

        mRecordTime = fragView.findViewById(R.id.default_playback_fragment_recordTime);

        setWindow16_9();


    }

    /**
     * The chooser's returned param is read as a string and used as the new camera id, which
     * reloads the data.
     */
    @Override
    public void onBackWithData(FragmentParam fragParam) {
        super.onBackWithData(fragParam);
        if (fragParam != null) {
            changeCamera(fragParam.asString());
        }
    }

    @Override
    public void onOrientationChange(boolean isPortrait) {
        super.onOrientationChange(isPortrait);
        updateOrientation(isPortrait);
    }

    /**
     * Portrait shows borders, portrait controls, title bar and status bar; landscape hides them
     * all and shows the landscape controls instead.
     */
    void updateOrientation(boolean isPortrait) {
        if (mIsPortrait == isPortrait) return;
        mIsPortrait = isPortrait;
        if (isPortrait) {
            mBorderUp.setVisibility(View.VISIBLE);
            mBorderDown.setVisibility(View.VISIBLE);
            mControlLayout_portrait.setVisibility(View.VISIBLE);
            mControlLayout_landscape.setVisibility(View.GONE);
            showTitleBar();
            mContext.showStatusBar();
        } else {
            mBorderUp.setVisibility(View.GONE);
            mBorderDown.setVisibility(View.GONE);
            mControlLayout_portrait.setVisibility(View.GONE);
            mControlLayout_landscape.setVisibility(View.VISIBLE);
            hideTitleBar();
            mContext.hideStatusBar();
        }

    }

    /**
     * Sets the video height from the screen width at a 16:9 ratio, e.g. width 1080 gives 1080 / 16
     * * 9 = 607.5, truncated to 607.
     */
    private void setWindow16_9() {
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        lp.height = (int) (((float) ScreenUtil.getScreenWidth(mContext)) / 16 * 9);
        mSurfaceView.setLayoutParams(lp);
    }

    /**
     * Copies both times into new ABS_TIME objects and raises the month by one, so the 0-based
     * Calendar month from onTimeConfirm becomes 1-based, e.g. March is 2 in Calendar and 3 here.
     */
    protected void setParamsObjTime(ABS_TIME _start, ABS_TIME _end) {
        if (_start == null || _end == null) {
            Log.e(
                    LOG_TAG,
                    "setParamsObjTime():: startTime is " + _start
                            + "endTime is " + _end);
        }

        ABS_TIME stParamStartTime = new ABS_TIME(); // 回放起始时间
        ABS_TIME stParamEndTime = new ABS_TIME(); // 回放结束时间

        stParamEndTime.setYear(_end.getYear());
        stParamEndTime.setMonth(_end.getMonth() + 1);
        stParamEndTime.setDay(_end.getDay());
        stParamEndTime.setHour(_end.getHour());
        stParamEndTime.setMinute(_end.getMinute());
        stParamEndTime.setSecond(_end.getSecond());

        stParamStartTime.setYear(_start.getYear());
        stParamStartTime.setMonth(_start.getMonth() + 1);
        stParamStartTime.setDay(_start.getDay());
        stParamStartTime.setHour(_start.getHour());
        stParamStartTime.setMinute(_start.getMinute());
        stParamStartTime.setSecond(_start.getSecond());

        // Both times are replaced together, so startPlayback always reads a matching pair.
        if (mParamsObj != null) {
            mParamsObj.endTime = stParamEndTime;
            mParamsObj.startTime = stParamStartTime;
        }
    }

    /**
     * Portrait and landscape copies of each button lead to the same action; the left arrow steps
     * back in time and the right arrow steps forward.
     */
    @Override
    public void onClick(View view) {
        if (view == mBtnDateLeft) {
            preDay();
        } else if (view == mBtnDateRight) {
            nextDay();
        } else if (view == mCaptureButton || view == mCaptureButtonLand) {
            captureBtnOnClick();

        } else if (view == mPlayPauseButton || view == mPlayPauseButtonLand) {
            togglePlayPause();

        } else if (view == mRecordButton || view == mRecordButtonLand) {
            toggleRecord();

        } else if (view == mSoundButton || view == mSoundButtonLand) {
            toggleSound();
        } else if (view == mBtnChooseRecordType) {
            chooseType();
        } else if (view == mBtnChooseCamera) {
            getAndShowPlayableCameraList();
        } else if (view == mBtnSetDate) {
            showDatePickerDialog();
        }
    }

    /**
     * The picker opens on today's date.
     */
    private void showDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (mContext != null) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // 处理用户选择的日期
                    Calendar currentCalendar = Calendar.getInstance();
                    // Only year, month and day are set, so the selected date keeps the current
                    // time of day and the difference is close to whole days.
                    Calendar selectedCalendar = Calendar.getInstance();
                    selectedCalendar.set(year, month, dayOfMonth);
                    // days between today and the chosen date, also across a year boundary
                    int dayOffset = (int) Math.round((currentCalendar.getTimeInMillis() - selectedCalendar.getTimeInMillis()) / 86400000.0);
                    android.util.Log.d("DatePickerDialog", String.format("onDateSet: %d %d %d ,相差：%d", year, month, dayOfMonth, dayOffset));
                    setDay(dayOffset);
                }
            }, year, month, day);
            datePickerDialog.show();
        }
    }

    /**
     * The absolute offset goes only to the onDaySet hook before reloading; mDateFix and the arrows
     * are not touched here.
     */
    private void setDay(int offset) {
        onDaySet(offset);
        queryDataAndPlay();
    }

    /**
     * Moves mDateFix by offset and reloads; if the result would leave 0..MAX_DAY_CHANGE, it is
     * clamped and false is returned without reloading, e.g. nextDay at 0 gives -1, which is reset
     * to 0.
     */
    private boolean changeDay(int offset) {
        mDateFix += offset;
        if (mDateFix < 0) {
            mDateFix = 0;
            return false;
        }
        if (mDateFix > MAX_DAY_CHANGE) {
            mDateFix = MAX_DAY_CHANGE;
            return false;
        }

        // Both arrows are shown first, then the one at a limit is hidden: none remains beyond
        // today, and none beyond MAX_DAY_CHANGE days back.
        mBtnDateRight.setVisibility(View.VISIBLE);
        mBtnDateLeft.setVisibility(View.VISIBLE);

        if (mDateFix == 0) mBtnDateRight.setVisibility(View.GONE);
        if (mDateFix == MAX_DAY_CHANGE) mBtnDateLeft.setVisibility(View.GONE);
        onDayChange(offset);
        queryDataAndPlay();
        return true;
    }

    /**
     * Steps toward today, so mDateFix goes down by one.
     */
    public void nextDay() {
        changeDay(-1);
    }

    /**
     * Steps one day into the past, so mDateFix goes up by one.
     */
    public void preDay() {
        changeDay(1);
    }

    /**
     * Hooks for subclasses to apply a date from the picker or an arrow step before the data query
     * runs.
     */
    protected void onDaySet(int offset) {
    }

    protected void onDayChange(int offset) {
    }

    //To override
    protected void changeCamera(String cameraId) {
        // Every camera change starts a fresh data query.
        mCameraId = cameraId;
        queryDataAndPlay();
    }


    /**
     * Shows the spinner and stops current playback before asking the subclass for new parameters,
     * so the old stream does not keep playing over the new data.
     */
    void queryDataAndPlay() {
        showLoading();
        if (mPlayer.isPlaying()) {
            mPlayer.stopPlayer();
        }
        onGetPlaybackParam(mCameraId, mRecordType.getValue());

    }

    /**
     * Only hides the spinner that queryDataAndPlay showed.
     */
    protected void queryDataResponse() {
        hideLoading();
    }

    /**
     * Sets both timelines to the response date, turns segment times from ms into whole seconds,
     * and plays nothing by itself; if the date cannot be parsed it returns before the segments or
     * credentials are read.
     */
    protected void getPlaybackParamResult(Rsp_CameraPlayBackParam t) {
        SimpleDateFormat ft = new SimpleDateFormat(Rsp_CameraPlayBackParam.DATE_TIME_FORMAT);
        try {
            Date date = ft.parse(t.getDateTimeStr());
            mTimeLineView.setDateTime(date);
            mTimeLineView_landscape.setDateTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "日期格式错误");
            return;
        }

        List<Rsp_CameraPlayBackSegment> list = t.getSegments();
        // URL and credentials are stored only when segments exist, so an empty reply leaves the
        // previous values in mParamsObj.
        if (list.size() > 0) {
            mParamsObj.name = t.getName();
            mParamsObj.passwrod = t.getPassword();
            mParamsObj.url = t.getPlayBackUrl();
            List<TimeLineView.DataSegment> dataList = new ArrayList<>();
            for (Rsp_CameraPlayBackSegment seg : list) {
                int beginTime = (int) (seg.getBeginTime() / 1000);
                int endTime = (int) (seg.getEndTime() / 1000);
                // Segments of 2 s or less are dropped, e.g. 10000 ms to 12500 ms becomes 10 to 12
                // s, a length of 2, so it is skipped.
                if (endTime - beginTime <= 2) {
                    continue;
                }
                TimeLineView.DataSegment ds = new TimeLineView.DataSegment();
                ds.setBeginTime(beginTime);
                ds.setEndTime(endTime);
                dataList.add(ds);
            }
            mTimeLineView.setData(dataList);
            mTimeLineView_landscape.setData(dataList);
            // The current time comes from the first segment in the raw list, even if that segment
            // was filtered out above.
            int sec = (int) (list.get(0).getBeginTime() / 1000);

            // Only the timeline for the current orientation is moved to that time.
            if (mIsPortrait) {
                mTimeLineView.executeCurrentTime(sec);
            } else {
                mTimeLineView_landscape.executeCurrentTime(sec);
            }
            if (mTimeViewDragAble) {
                mTimeLineView.setDragAble(true);
                mTimeLineView_landscape.setDragAble(true);
            }
        } else {
            mTimeLineView.setDragAble(false);
            mTimeLineView_landscape.setDragAble(false);
            ToastUtil.toastMsg("没有录像数据!");
        }


    }


    /**
     * Builds ABS_TIME values from the chosen start second and the end of the chosen segment, then
     * stores them before any stop, because onPlayerStop's restart reads mParamsObj.
     */
    @Override
    public void onTimeConfirm(int startTime, TimeLineView.DataSegment ds) {

        int endTime = ds.getEndTime();

        Calendar cal = Calendar.getInstance();
        // Multiplying by 1000L keeps the math in long; epoch seconds times 1000 would overflow an
        // int.
        cal.setTimeInMillis(startTime * 1000L);
        ABS_TIME startTimeObj = new ABS_TIME();
        startTimeObj.setYear(cal.get(Calendar.YEAR));
        // Calendar.MONTH is 0-based here; setParamsObjTime adds the one.
        startTimeObj.setMonth(cal.get(Calendar.MONTH));
        startTimeObj.setDay(cal.get(Calendar.DAY_OF_MONTH));
        startTimeObj.setHour(cal.get(Calendar.HOUR_OF_DAY));
        startTimeObj.setMinute(cal.get(Calendar.MINUTE));
        startTimeObj.setSecond(cal.get(Calendar.SECOND));

        cal = Calendar.getInstance();
        cal.setTimeInMillis(endTime * 1000L);

        ABS_TIME endTimeObj = new ABS_TIME();
        endTimeObj.setYear(cal.get(Calendar.YEAR));
        endTimeObj.setMonth(cal.get(Calendar.MONTH));
        endTimeObj.setDay(cal.get(Calendar.DAY_OF_MONTH));
        endTimeObj.setHour(cal.get(Calendar.HOUR_OF_DAY));
        endTimeObj.setMinute(cal.get(Calendar.MINUTE));
        endTimeObj.setSecond(cal.get(Calendar.SECOND));
        setParamsObjTime(startTimeObj, endTimeObj);

        Log.d(LOG_TAG, "start:" + startTime + "  end:" + endTime);

        // Remembers the following segment so onPlayEnd can continue into it.
        calculateNextSegment(ds);


        // While playing, the old stream is stopped first and mStopAutoPlay makes onPlayerStop
        // start the new range; otherwise playback starts at once.
        if (mPlayer.isPlaying()) {
            mStopAutoPlay = true;
            mContext.showProgress();
            showLoading();
            mPlayer.stopPlayer();
        } else {
            startPlayback();
        }
    }


    /**
     * Finds ds in the portrait timeline's list by reference, not by time, so ds must be one of
     * those objects; if it is not found or is last, mNextSegment stays null.
     */
    public void calculateNextSegment(TimeLineView.DataSegment ds) {
        mNextSegment = null;
        List<TimeLineView.DataSegment> dsList = mTimeLineView.getSegmentData();
        int count = dsList.size();

        for (int i = 0; i < count; ++i) {
            if (ds == dsList.get(i)) {
                if (i == count - 1) return;
                mNextSegment = dsList.get(i + 1);
                Log.i(LOG_TAG, "next segment :" + mNextSegment.getBeginTime());
                return;
            }
        }
    }

    /**
     * Stops the player when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayer.stopPlayer();
    }


    /**
     * Name passed to the player when recording starts; here it is the camera id.
     */
    public String onGetRecordIdentifier() {
        return mCameraId;
    }

    /**
     * Needs url, name, password and both times in mParamsObj, set by getPlaybackParamResult and
     * setParamsObjTime.
     */
    private void startPlayback() {
        showLoading();
        ABS_TIME from = mParamsObj.startTime;
        ABS_TIME end = mParamsObj.endTime;
        String fromstr = String.format("%d %d %d %d %d %d", from.getYear(), from.getMonth(), from.getDay(), from.getHour(), from.getMinute(), from.getSecond());
        String endstr = String.format("%d %d %d %d %d %d", end.getYear(), end.getMonth(), end.getDay(), end.getHour(), end.getMinute(), end.getSecond());

        Log.i(LOG_TAG, "start play back %s %s", fromstr, endstr);
        mPlayer.start(mParamsObj.url, mParamsObj.name, mParamsObj.passwrod, mParamsObj.startTime, mParamsObj.endTime);
    }

    /**
     * Flips the remembered sound flag before asking the player, and returns the player's own
     * result.
     */
    private boolean toggleSound() {
        if (!mPlayer.isPlaying()) {
            ToastUtil.toastMsg("没有视频在播放!");
            return false;
        }
        mIsSoundOn = !mIsSoundOn;
        return mPlayer.toggleSound();
    }

    /**
     * Pause and resume are refused when nothing is playing; the button state follows from
     * onPausePlayer and onResumePlayer.
     */
    private boolean togglePlayPause() {
        if (!mPlayer.isPlaying()) {
            ToastUtil.toastMsg("没有视频在播放!");
            return false;
        }
        return mPlayer.togglePause();
    }

    private void captureBtnOnClick() {
        if (!mPlayer.isPlaying()) {
            ToastUtil.toastMsg("没有视频在播放!");
            return;
        }
        mPlayer.capture(DefaultApp.getInstance().getPicturePath(), mCameraId);
    }

    /**
     * Starts a recording unless the player is paused, or stops the current one; the button state
     * follows from onStartRecord and onStopRecord.
     */
    private boolean toggleRecord() {

        if (!mPlayer.isPlaying()) {
            ToastUtil.toastMsg("没有视频在播放!");
            return false;
        }

        if (!mPlayer.isRecordIng()) {
            if (mPlayer.isPause()) {
                ToastUtil.toastMsg("暂停状态不能进行录像!");
                return false;
            }
            return mPlayer.startRecord(DefaultApp.getInstance().getPicturePath(), onGetRecordIdentifier());
        } else {
            mPlayer.stopRecord();
            return true;
        }
    }

    /**
     * Both record buttons turn on and the elapsed-time label appears; onStopRecord reverses this.
     */
    @Override
    public void onStartRecord() {
        mRecordButton.setToggleOn();
        mRecordButtonLand.setToggleOn();
        mRecordTime.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopRecord() {
        mRecordButton.setToggleOff();
        mRecordButtonLand.setToggleOff();
        mRecordTime.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStartRtsp() {
        showLoading();
    }

    @Override
    public void onStartRtspResponse() {
    }

    /**
     * Formats elapsed recording seconds as hh:mm:ss, e.g. 3725 gives 1 h, then 125 gives 2 min,
     * leaving 5 s: "01:02:05".
     */
    @Override
    public void onRecordTimeChange(int sec) {
        int hour = sec / 3600;
        sec -= hour * 3600;
        int min = sec / 60;
        sec -= min * 60;
        String time = String.format("%02d:%02d:%02d", hour, min, sec);
        mRecordTime.setText(time);
    }

    @Override
    public void onPlayerStart() {
        hideLoading();
        mPlayPauseButton.setToggleOn();
        mPlayPauseButtonLand.setToggleOn();
        // Sound is switched on again for each new playback if the user had turned it on.
        if (mIsSoundOn) mPlayer.startSound();
    }

    /**
     * A stop triggered by onTimeConfirm restarts playback with the new range; the flag is cleared
     * first so the next plain stop does not restart.
     */
    @Override
    public void onPlayerStop() {
        hideLoading();
        mPlayPauseButton.setToggleOn();
        mPlayPauseButtonLand.setToggleOn();
        if (mStopAutoPlay) {
            mContext.hideProgress();
            mStopAutoPlay = false;
            startPlayback();
        }
    }

    @Override
    public void onSoundOn() {
        mSoundButton.setToggleOn();
        mSoundButtonLand.setToggleOn();

    }

    @Override
    public void onSoundOff() {
        mSoundButton.setToggleOff();
        mSoundButtonLand.setToggleOff();
    }

    @Override
    public void onPausePlayer() {
        mPlayPauseButton.setToggleOff();
        mPlayPauseButtonLand.setToggleOff();
    }

    @Override
    public void onResumePlayer() {
        mPlayPauseButton.setToggleOn();
        mPlayPauseButtonLand.setToggleOn();
    }

    /**
     * Both timelines follow the playback position, so the hidden one is already current after
     * rotation.
     */
    @Override
    public void onPlayTimeChange(int sec) {
        mTimeLineView.setCurrentTime(sec);
        mTimeLineView_landscape.setCurrentTime(sec);
    }

    /**
     * Shows a network error toast and clears the spinner; the error code is not used.
     */
    @Override
    public void onPlayFailed(int errorCode) {
        ToastUtil.toastMsg("网络故障,视频未能播放,请稍候再试");
        hideLoading();
    }

    /**
     * Moves on to the next recorded segment from its beginning, or stops the player when there is
     * no next segment.
     */
    @Override
    public void onPlayEnd() {
        if (mNextSegment != null) {
            onTimeConfirm(mNextSegment.getBeginTime(), mNextSegment);
        } else {
            mPlayer.stopPlayer();
        }
    }

    @Override
    public void onCaptureSuccess(File file) {

    }

    @Override
    public void onCaptureFailed() {

    }

    /**
     * The wake lock is acquired and released in pairs as the fragment becomes visible or hidden.
     */
    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        mWakeLock.acquire();
    }

    @Override
    public void onVisiblePause() {
        super.onVisiblePause();
        mWakeLock.release();
    }


    /**
     * Spinner shown by queries and playback starts, and hidden by responses, player start or stop,
     * and failures.
     */
    void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    void hideLoading() {
        mProgressBar.setVisibility(View.INVISIBLE);
    }

}
