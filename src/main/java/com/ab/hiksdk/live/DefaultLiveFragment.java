/*
 * Runs a live camera preview screen with one video window or a four-window grid, and sends each
 * toolbar action to the window that is currently selected. createView picks the layout, makes this
 * fragment the selection and player callback for every window, selects the first window, and may
 * start auto-play in it. Playback has two steps. getParamAndStartPlay asks the subclass for stream
 * parameters through onGetLiveParam, and startPlay then plays whatever it receives in
 * mCurrentWindow. The portrait and landscape button sets are kept in step with each other, and
 * updateButton refreshes them whenever the selection changes or a player starts or stops.
 */
package com.ab.hiksdk.live;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.CommonDefinition;
import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultChooseCameraFragment;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.hiksdk.R;
import com.ab.hiksdk.StreamVideoPlayer;
import com.ab.hiksdk.VideoButton;
import com.ab.jsonEntity.Rsp_Camera;
import com.ab.jsonEntity.Rsp_CameraLiveParam;
import com.ab.util.ScreenUtil;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 实时预览Fragment
 */
public abstract class DefaultLiveFragment extends DefaultTitleBarFragment implements View.OnClickListener, LiveControlInterface, LiveWindow.WindowControlListener, StreamVideoPlayer.StreamVideoPlayerCallback {
    final static String LOG_TAG=DefaultLiveFragment.class.getSimpleName();

    protected View mControlLayout_portrait;
    protected View mControlLayout_landscape;
    protected View mWindowContainer_total;
    /**
     * Set only in grid mode and null in single-window mode, as are mWindow2 to mWindow4;
     * zoomOrUnZoom returns early in single mode before using any of them.
     */
    protected View mWindowContainer_1_2;
    protected View mWindowContainer_3_4;

    /**
     * Each portrait button has a landscape twin on the next line; onClick treats each pair as one
     * action, and every state change updates both.
     */
    protected VideoButton mBtnCapture,mBtnQuality,mBtnSound,mBtnStop,mBtnRecord;
    protected VideoButton mBtnCaptureLand,mBtnQualityLand,mBtnSoundLand,mBtnStopLand,mBtnRecordLand;

    protected LiveWindow mWindow1;
    protected LiveWindow mWindow2;
    protected LiveWindow mWindow3;
    protected LiveWindow mWindow4;

    /**
     * Holds mWindow1 to mWindow4 in that order, or just mWindow1 in single mode; index 0 is the
     * window selected at creation.
     */
    protected List<LiveWindow> mLiveWindows=new ArrayList<>();
    /**
     * Null until the first onSelected call; while it is null, stop, capture, the toggles and
     * startPlay do nothing.
     */
    protected LiveWindow mCurrentWindow=null;
    /**
     * Flipped by zoomOrUnZoom; true means the selected window fills the whole grid and the other
     * three are collapsed.
     */
    protected boolean mIsZooming=false;
    /**
     * Starts as true, so the updateOrientation(true) call in createView returns at once; the
     * portrait height is instead set by the setWindow16_9 call that follows it.
     */
    protected boolean mIsPortrait=true;
    protected boolean mSingleWindowMode=false;
    /**
     * Set just before opening the camera picker so that onVisiblePause keeps the zoom;
     * onVisibleResume clears it again.
     */
    protected boolean noNeedToAutoZoom=false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("实时预览");
        keepWake();//保持屏幕常亮
        // Must run before inflation, because it chooses the layout and therefore which window ids
        // exist in it.
        mSingleWindowMode=onGetSingleWindowMode();//获得是否是单窗口显示模式
        int layoutResId=mSingleWindowMode ? R.layout.default_live_fragment_single : R.layout.default_live_fragment;
        View view=inflater.inflate(layoutResId,null);
        if(mSingleWindowMode){
            mWindow1=view.findViewById(R.id.default_live_fragment_window_single);
            mWindow1.setWindowControlListener(this);
            mWindow1.setPlayerCallback(this);
            mLiveWindows.add(mWindow1);
        }
        else{
            mWindow1=view.findViewById(R.id.default_live_fragment_window_1);
            mWindow1.setWindowControlListener(this);
            mWindow1.setPlayerCallback(this);

            mWindow2=view.findViewById(R.id.default_live_fragment_window_2);
            mWindow2.setWindowControlListener(this);
            mWindow2.setPlayerCallback(this);

            mWindow3=view.findViewById(R.id.default_live_fragment_window_3);
            mWindow3.setWindowControlListener(this);
            mWindow3.setPlayerCallback(this);

            mWindow4=view.findViewById(R.id.default_live_fragment_window_4);
            mWindow4.setWindowControlListener(this);
            mWindow4.setPlayerCallback(this);
            mLiveWindows.add(mWindow1);
            mLiveWindows.add(mWindow2);
            mLiveWindows.add(mWindow3);
            mLiveWindows.add(mWindow4);

            mWindowContainer_1_2=view.findViewById(R.id.default_live_fragment_window_container_1_2);
            mWindowContainer_3_4=view.findViewById(R.id.default_live_fragment_window_container_3_4);
        }

        mWindowContainer_total=view.findViewById(R.id.default_live_fragment_window_container_total);
        mControlLayout_portrait=view.findViewById(R.id.default_live_fragment_controlLayout_portrait);
        mControlLayout_landscape=view.findViewById(R.id.default_live_fragment_controlLayout_landscape);

        mBtnCapture=view.findViewById(R.id.default_live_fragment_btnCapture);
        mBtnCapture.setOnClickListener(this);
        mBtnQuality=view.findViewById(R.id.default_live_fragment_btnQuality);
        mBtnQuality.setOnClickListener(this);
        mBtnSound=view.findViewById(R.id.default_live_fragment_btnSound);
        mBtnSound.setOnClickListener(this);
        mBtnStop=view.findViewById(R.id.default_live_fragment_btnStop);
        mBtnStop.setOnClickListener(this);
        mBtnRecord=view.findViewById(R.id.default_live_fragment_btnRecord);
        mBtnRecord.setOnClickListener(this);

        mBtnCaptureLand=view.findViewById(R.id.default_live_fragment_btnCapture_land);
        mBtnCaptureLand.setOnClickListener(this);
        mBtnQualityLand=view.findViewById(R.id.default_live_fragment_btnQuality_land);
        mBtnQualityLand.setOnClickListener(this);
        mBtnSoundLand=view.findViewById(R.id.default_live_fragment_btnSound_land);
        mBtnSoundLand.setOnClickListener(this);
        mBtnStopLand=view.findViewById(R.id.default_live_fragment_btnStop_land);
        mBtnStopLand.setOnClickListener(this);
        mBtnRecordLand=view.findViewById(R.id.default_live_fragment_btnRecord_land);
        mBtnRecordLand.setOnClickListener(this);

        // Selecting before the auto-play matters because startPlay only plays into mCurrentWindow;
        // passing false matches onSelected's fromUser check, which opens the camera list only for
        // user taps.
        LiveWindow firstWindow=mLiveWindows.get(0);
        firstWindow.select(false);
        String autoPlayCameraId=onGetAutoPlayCameraId();
        // A null id from the subclass means nothing starts and the first window stays empty.
        if(autoPlayCameraId!=null){
            //自动恢复播放相机在第一窗口
            getParamAndStartPlay(getCameraBrand(),autoPlayCameraId,firstWindow.getQuality());
        }
        updateOrientation(true);
        mContext.setOrientationChangeAble();
        // Example: a screen 1080 px wide gives 1080 / 16 * 9 = 607.5, which is truncated to a
        // height of 607 px.
        setWindow16_9();//设置窗口比例16:9
        return view;
    }

    @Override
    public void onOrientationChange(boolean isPortrait) {
        super.onOrientationChange(isPortrait);
        updateOrientation(isPortrait);
    }

    /**
     * 根据是否横屏设置UI,显示与隐藏控制栏
     * @param isPortrait
     */
    void updateOrientation(boolean isPortrait){
        // Orientation callbacks can repeat the same state; the guard avoids resizing and toggling
        // the bars again.
        if(mIsPortrait==isPortrait){
            //如果上次仍是同一状态,则不重复设置
            return;
        }
        mIsPortrait=isPortrait;
        if(isPortrait){
            //竖屏
            setWindow16_9();//以窗口16:9比例显示
            mControlLayout_portrait.setVisibility(View.VISIBLE);//显示控制栏
            mControlLayout_landscape.setVisibility(View.GONE);//隐藏底部控制栏
            showTitleBar();//显示标题栏
            mContext.showStatusBar();//显示状态栏
        }
        else{
            //横屏
            //将窗口拉伸至填满
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) mWindowContainer_total.getLayoutParams();
            // The cast above requires the container's parent to be a RelativeLayout; MATCH_PARENT
            // replaces the fixed 16:9 height, which setWindow16_9 restores when returning to
            // portrait.
            params.height=RelativeLayout.LayoutParams.MATCH_PARENT;
            mWindowContainer_total.setLayoutParams(params);
            mControlLayout_portrait.setVisibility(View.GONE);//隐藏控制栏
            mControlLayout_landscape.setVisibility(View.VISIBLE);//显示底部控制栏
            hideTitleBar();//隐藏标题栏
            mContext.hideStatusBar();//隐藏状态栏
        }
    }

    //以窗口16:9比例显示
    private void setWindow16_9(){
        ViewGroup.LayoutParams params=mWindowContainer_total.getLayoutParams();
        // The height depends only on screen width, so in landscape it would be wrong; that is why
        // updateOrientation uses MATCH_PARENT there instead.
        params.height=(int)(ScreenUtil.getScreenWidth(mContext)/16.0f*9);
        mWindowContainer_total.setLayoutParams(params);
    }

    /**
     * 使用cameraId和quality播放,先获取参数,再播放
     * @param cameraId
     * @param quality
     */
    public void getParamAndStartPlay(Integer cameraBrand,String cameraId,CommonDefinition.EnumLiveQuality quality){
        // Only starts the request; the result plays in whichever window is current when startPlay
        // is called, not necessarily the one selected when the request was made.
        onGetLiveParam(cameraBrand,cameraId,quality);
    }

    //子类调用此方法,用于相机参数请求成功并播放
    @Override
    public void startPlay(Rsp_CameraLiveParam liveParam){
        // Parameters that arrive while no window is selected are dropped.
        if(mCurrentWindow!=null){
            mCurrentWindow.startPlay(liveParam);
        }
    }

    @Override
    public void onClick(View v) {
        if(v==mBtnCapture||v==mBtnCaptureLand){
            capture();
        }
        else if(v==mBtnQuality||v==mBtnQualityLand){
            changeQuality();
        }
        else if(v==mBtnStop||v==mBtnStopLand){
            // Stop behaves differently by mode: single mode leaves the screen, and grid mode
            // clears only the selected window.
            if(mSingleWindowMode){
                //单窗口模式下,直接返回上一个界面
                mContext.popTopFragment();
            }
            else{
                //直接停止当前窗口
                stop();
            }
        }
        else if(v==mBtnSound||v==mBtnSoundLand){
            soundToggle();
        }
        else if(v==mBtnRecord||v==mBtnRecordLand){
            recordToggle();
        }
    }

    //---------------------------------------------------LiveControlInterface接口实现---------------------------------------//
    @Override
    public void stop(){
        if(mCurrentWindow!=null){
            mCurrentWindow.stopAndClearPlayingInfo();
        }
    }

    @Override
    public void capture() {
        if(mCurrentWindow!=null){
            mCurrentWindow.capture();
        }
    }

    @Override
    public boolean recordToggle() {
        // Returns false both when no window is selected and when the window itself returns false.
        if(mCurrentWindow!=null){
            return mCurrentWindow.recordToggle();
        }
        return false;
    }

    @Override
    public boolean soundToggle(){
        if(mCurrentWindow!=null){
            return mCurrentWindow.soundToggle();
        }
        return false;
    }

    /**
     * 切换清晰度
     * 根据当前清晰度显示不同文字,在点击确认后才改变清晰度
     */
    public void changeQuality() {
        if(mCurrentWindow==null){
            return;
        }
        // Quality can only be switched on a window that already has stream parameters, because the
        // camera id for the reload is read from them.
        if(mCurrentWindow.getLiveParam()==null){
            //如果没有播放信息,则不作切换
            return;
        }
        final CommonDefinition.EnumLiveQuality curQuality=mCurrentWindow.getQuality();
        // The sheet lists high definition first, so position 0 maps to MAIN and 1 to SUB; the
        // active one is marked as selected.
        String str_main="高清";
        String str_sub="标清";
        if(curQuality== CommonDefinition.EnumLiveQuality.MAIN){
            str_main+="(已选)";
        }
        else{
            str_sub+="(已选)";
        }
        new AlertView.Builder()
                .setContext(mContext)
                .setStyle(AlertView.Style.ActionSheet)
                .setCancelText("取消")
                .setTitle("选择清晰度")
                .setDestructive(str_main,str_sub)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position -1 comes from the cancel entry, which leaves everything
                        // unchanged.
                        if(position==-1){
                            return;
                        }
                        CommonDefinition.EnumLiveQuality temp=null;
                        //0,高清主码流
                        if(position==0){
                            temp= CommonDefinition.EnumLiveQuality.MAIN;
                        }
                        else{
                            temp= CommonDefinition.EnumLiveQuality.SUB;
                        }
                        // Choosing the quality that is already active does nothing.
                        if(temp!=null&&curQuality!=temp){
                            final CommonDefinition.EnumLiveQuality fquality=temp;//因为是内部类使用,必须fianl
                            // mCurrentWindow is read when the callback runs, not when the sheet
                            // was opened.
                            Runnable confirmCallback=new Runnable() {
                                @Override
                                public void run() {
                                    //设置当前窗口质量
                                    mCurrentWindow.setQuality(fquality);
                                    //停止当前窗口播放
                                    if(mCurrentWindow.isPlaying()){
                                        // The quality is set before the reload so that getQuality
                                        // below returns the new value; the camera id is read from
                                        // the old parameters, which are still held after
                                        // stopImmediately.
                                        mCurrentWindow.stopImmediately();
                                    }
                                    //重新获取参数并开启播放
                                    getParamAndStartPlay(getCameraBrand(),mCurrentWindow.getLiveParam().getCameraId(),mCurrentWindow.getQuality());
                                }
                            };
                            // Switching stops the stream, so a recording in progress would end;
                            // the user must confirm first, and the negative button does nothing.
                            if(mCurrentWindow.isRecording()){
                                //如果正在录像,则确认对话框
                                new DefaultDialog.Builder(mContext)
                                        .setTitle("确定切换?")
                                        .setMessage("您正在录像,切换后将停止录像")
                                        .setPositiveButton(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                confirmCallback.run();
                                            }
                                        })
                                        .setNegativeButton(null)
                                        .create()
                                        .show();
                            }
                            else{
                                //如果未录像,直接调用确认回调
                                confirmCallback.run();
                            }
                        }
                    }
                })
                .build()
                .setCancelable(true)
                .show();
    }

    //---------------------------------------------------WindowControlListener接口实现---------------------------------------//
    @Override
    public void onSelected(LiveWindow liveWindow, boolean fromUser) {
        // Unselecting the previous window keeps only one window highlighted; reselecting the same
        // window skips this step.
        if(mCurrentWindow!=liveWindow){
            if(mCurrentWindow!=null){
                mCurrentWindow.unSelect();
            }
            mCurrentWindow=liveWindow;
        }
        // A user tap on an idle window opens the camera picker; busy windows are skipped so a
        // loading stream is not interrupted.
        if(fromUser&&!mCurrentWindow.isPlaying()&&!mCurrentWindow.isBusy()){
            getAndShowPlayableCameraList();
        }
        updateButton();
    }

    @Override
    public void onDoubleClick(LiveWindow liveWindow) {
        zoomOrUnZoom();
    }

    @Override
    public void onClickAdd(LiveWindow liveWindow) {
        getAndShowPlayableCameraList();
    }

    //双击后放大窗口或取消放大
    void zoomOrUnZoom() {
        // There is no grid to rearrange in single mode, and mWindow2 to mWindow4 are null there.
        if(mSingleWindowMode){
            return;
        }
        if(mCurrentWindow==null){
            return;
        }
        // The flag is flipped first, so the loop below reads the new state: true collapses the
        // other windows, and false restores them.
        mIsZooming=!mIsZooming;
        //设置4个窗口大小及权重
        for(LiveWindow temp : mLiveWindows){
            if(temp!=mCurrentWindow){
                //非当前窗口,根据是否选择放大,设置隐藏还是最大化
                LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)temp.getLayoutParams();
                // When zooming in, the other windows are stopped without a toast but keep their
                // playing info, so temp.play() can restart them when zooming out.
                if(mIsZooming){
                    //取消最大化
                    //通知停止,但是不清除播放信息,仍保持再待播状态
                    temp.stopNoToast();
                    params.height=0;
                    params.width=0;
                    params.weight=0;
                    temp.setVisibility(View.INVISIBLE);
                }
                else{
                    //设置为最大化
                    params.height= RelativeLayout.LayoutParams.MATCH_PARENT;
                    // Weight 1 with width 0 shares the row width equally between the two windows
                    // in a row.
                    params.weight=1;
                    params.width=0;
                    temp.setVisibility(View.VISIBLE);
                    //使原本播放的再次播放
                    temp.play();
                }
                temp.setLayoutParams(params);
            }
        }
        //设置外层布局的上下左右大小及权重
        //如果当前是上方窗口,则将上面方的布局最大化.否则是设置下方窗口
        View temp=mCurrentWindow==mWindow1||mCurrentWindow==mWindow2? mWindowContainer_3_4 : mWindowContainer_1_2;
        // Example: if mWindow3 is selected, the top row container_1_2 collapses and the loop has
        // already collapsed mWindow4, so mWindow3 fills the grid.
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)temp.getLayoutParams();
        if(mIsZooming){
            //取消最大化
            params.height=0;
            params.width=0;
            params.weight=0;
        }
        else{
            //设置为最大化
            params.height=0;
            // Height 0 with weight 1 lets the two rows share the vertical space equally again.
            params.weight=1;
            params.width=RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        temp.setLayoutParams(params);
    }

    void getAndShowPlayableCameraList(){
        // The subclass fetches the list; showPlayableCameraList is the public method that displays
        // it.
        onGetPlayableCameraList();
    }

    public void showPlayableCameraList(ArrayList<Rsp_Camera> playableCameraArray){
        // Leaving for the picker pauses this screen; the flag stops onVisiblePause from undoing
        // the zoom, so the chosen camera returns to the enlarged window.
        noNeedToAutoZoom=true;//因为要跳到选择相机界面,不要自动缩放最大化
        //显示应在跳转中完成
        mContext.pushFragment(DefaultChooseCameraFragment.class, playableCameraArray);
    }

    //---------------------------------------------------UI相关---------------------------------------//
    void updateButton(){
        // Quality stays enabled for any selected window, even an idle one, because changeQuality
        // checks for parameters itself; the other buttons need a playing window.
        if(mCurrentWindow!=null){
            mBtnQuality.setBtnEnable(true);
            mBtnQualityLand.setBtnEnable(true);
            if(mCurrentWindow.isPlaying()){
                mBtnCapture.setBtnEnable(true);
                mBtnRecord.setBtnEnable(true);
                mBtnStop.setBtnEnable(true);
                mBtnSound.setBtnEnable(true);

                mBtnCaptureLand.setBtnEnable(true);
                mBtnRecordLand.setBtnEnable(true);
                mBtnStopLand.setBtnEnable(true);
                mBtnSoundLand.setBtnEnable(true);
                // The toggle states are read from the window, so both button sets stay correct
                // after the selection changes.
                if(mCurrentWindow.isSoundOn()){
                    mBtnSound.setToggleOn();
                    mBtnSoundLand.setToggleOn();
                }
                else{
                    mBtnSound.setToggleOff();
                    mBtnSoundLand.setToggleOff();
                }

                if(mCurrentWindow.isRecording()){
                    mBtnRecord.setToggleOn();
                    mBtnRecordLand.setToggleOn();
                }
                else{
                    mBtnRecord.setToggleOff();
                    mBtnRecordLand.setToggleOff();
                }
            }
            else{
                mBtnCapture.setBtnEnable(false);
                mBtnRecord.setBtnEnable(false);
                mBtnSound.setBtnEnable(false);
                mBtnStop.setBtnEnable(false);
                mBtnCaptureLand.setBtnEnable(false);
                mBtnRecordLand.setBtnEnable(false);
                mBtnSoundLand.setBtnEnable(false);
                mBtnStopLand.setBtnEnable(false);
            }
        }
        else{
            mBtnCapture.setBtnEnable(false);
            mBtnQuality.setBtnEnable(false);
            mBtnRecord.setBtnEnable(false);
            mBtnSound.setBtnEnable(false);
            mBtnStop.setBtnEnable(false);

            mBtnCaptureLand.setBtnEnable(false);
            mBtnQualityLand.setBtnEnable(false);
            mBtnRecordLand.setBtnEnable(false);
            mBtnSoundLand.setBtnEnable(false);
            mBtnStopLand.setBtnEnable(false);
        }
    }

    @Override
    public void onBackWithData(FragmentParam param) {
        super.onBackWithData(param);
        // A null param means the picker returned nothing; mCurrentWindow is used without a null
        // check, so a window must already be selected here.
        if(param!=null){
            String cameraId=param.asString();
            //选择相机回来后再次获得参数,并播放
            getParamAndStartPlay(getCameraBrand(),cameraId,mCurrentWindow.getQuality());
        }
    }

    //----------------------------------------------------------------------------------------------------------------------//
    //----------------------------LiveFragment的各种回调接口--------------------------//
    protected abstract void onGetLiveParam(Integer cameraBrand,String cameraId,CommonDefinition.EnumLiveQuality quality);
    /**
     * Called for both an idle-window tap and the add button on a window.
     */
    protected abstract void onGetPlayableCameraList();

    /**
     * 是否单窗口显示,默认是
     * @return
     */
    protected boolean onGetSingleWindowMode(){
        // Returning false gives the four-window grid with double-tap zoom.
        return true;
    }

    /**
     * 获得需要自动播放的CameraId
     * @return
     */
    protected abstract String onGetAutoPlayCameraId();

    /**
     * 获取相机的品牌
     * @return
     */
    protected abstract int getCameraBrand();
    //----------------------------END--------------------------//

    //---------------------------StreamVideoPlayerCallback接口实现----------------//

    @Override
    public void onCaptureSuccess(File file) {
        //do nothing
    }

    @Override
    public void onCaptureFailed() {
        //do nothing
    }

    @Override
    public void onStartRtsp() {
        //do nothing
    }

    @Override
    public void onStartRtspResponse() {
        //do nothing
    }

    @Override
    public void onStartRecord() {
        // The player callbacks for record and sound set both button sets directly, without a full
        // updateButton pass.
        mBtnRecord.setToggleOn();
        mBtnRecordLand.setToggleOn();
    }

    @Override
    public void onStopRecord() {
        mBtnRecord.setToggleOff();
        mBtnRecordLand.setToggleOff();
    }

    @Override
    public void onPlayEnd() {
        //do nothing
    }

    @Override
    public void onPlayTimeChange(int intPTS) {
        //do nothing
    }

    @Override
    public void onResumePlayer() {
        //do nothing
    }

    @Override
    public void onPausePlayer() {
        //do nothing
    }

    @Override
    public void onSoundOn() {
        mBtnSound.setToggleOn();
        mBtnSoundLand.setToggleOn();
    }

    @Override
    public void onSoundOff() {
        mBtnSound.setToggleOff();
        mBtnSoundLand.setToggleOff();
    }

    @Override
    public void onPlayerStart() {
        // A start or stop changes which buttons apply, so the whole button state is recomputed.
        updateButton();
    }

    @Override
    public void onPlayerStop() {
        updateButton();
    }

    @Override
    public void onPlayFailed(int errorId) {
        // errorId is ignored; every failure shows the same network message.
        ToastUtil.toastMsg("网络故障,视频未能播放,请稍候再试");
    }

    //----------------------------Fragment切换回调--------------------------------------//
    @Override
    public void onVisiblePause() {
        super.onVisiblePause();
        // Leaving the screen while zoomed restores the grid, except when going to the camera
        // picker.
        if(mIsZooming){
            if(!noNeedToAutoZoom){
                //跳转到选择相机界面时不用缩小,其他情况取消放大
                zoomOrUnZoom();
            }
        }
        // Released here and acquired again in onVisibleResume, so the screen stays awake only
        // while this page is visible.
        mWakeLock.release();//释放保持屏幕常亮
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        // Cleared on every return so that a later, unrelated pause restores the grid again.
        noNeedToAutoZoom=false;
        mWakeLock.acquire();//恢复保持屏幕常亮
    }

}
