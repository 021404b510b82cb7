/*
 * Wraps a Player object so that a SurfaceView can show a video stream, with pause, sound, capture
 * and play-time ticks. startPlayer takes a port, sets this object as the display callback, lets a
 * subclass configure the port through onStartPlayer, and then plays onto the current
 * SurfaceHolder. Every state change is posted as a Message on mHandler, and handleMessage turns it
 * into a VideoPlayerCallback call or passes it to onHandleMessage. The static s_soundOccupiedPort
 * is shared by all instances, so only one player can have sound on. The SurfaceHolder callbacks
 * keep the display bound while the surface is recreated.
 */
package com.ab.hiksdk;

import static com.ab.hiksdk.VideoPlayerConst.*;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ab.util.Log;
import com.ab.util.SDCardUtil;
import com.ab.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * 抽象的视频播放器
 */
public abstract class VideoPlayer implements PlayerCallBack.PlayerDisplayCB, SurfaceHolder.Callback {

    private static final String LOG_TAG = VideoPlayer.class.getSimpleName();

    /**
     * 最小的SD卡储存空间限制 默认最少保留256M【1024 * 1024 * 256 B=256MB】的空间
     */
    protected static final int MIN_SDCARD_SIZE = 1024 * 1024 * 256;
    /**
     * 播放通道
     */
    protected int mPlayerPort = -1;
    /**
     * 占用声音的通道
     */
    protected static int s_soundOccupiedPort = -1;
    /**
     * 是否暂停播放
     */
    protected boolean mIsPause = false;
    /**
     * 是否第一帧已经显示 决定是否显示进度画面
     */
    protected boolean mFirstFrameShow = false;
    /**
     * 当前声音是否打开
     */
    protected boolean mIsSoundOn;

    /**
     * 视频播放进度 = 当前时间
     */
    protected int mPlayingTime;

    /**
     * 打开通道播放预览 直播
     *
     * @return 是否操作顺利
     */
    protected abstract boolean onStartPlayer(int port, Player player);

    /**
     * 处理业务消息事件 其他通用消息在{@link #handleMessage(android.os.Message)} 中处理
     *
     * @param msg 消息
     */
    protected abstract void onHandleMessage(Message msg);

    /**
     * 关闭通道播放预览 直播
     */
    protected abstract void onStopPlayer(int port, Player player);

    /**
     * 当播放器踪已经准备就绪 可显示图像的surfaceview
     */
    protected abstract void onPlayerReady();

    /**
     * 用于播放的surfaceview
     */
    protected SurfaceView mSurfaceView;

    /**
     * play handler
     */
    protected Player mPlayerHandler;
    /**
     * surface holder
     */
    protected SurfaceHolder mSurfaceHolder;
    /**
     * Every method here is called from handleMessage, so it runs on the thread whose looper owns
     * mHandler, even when the event came from a background thread or the display callback.
     */
    public interface VideoPlayerCallback {
        /**
         * 视频播放开始
         */
        void onPlayerStart();

        /**
         * 播放结束
         */
        void onPlayerStop();

        /**
         * 声音开启(功放)
         */
        void onSoundOn();

        /**
         * 声音关闭
         */
        void onSoundOff();

        /**
         * 暂停播放
         */
        void onPausePlayer();
        /**
         * 恢复播放
         */
        void onResumePlayer();
        /**
         * 播放端结束
         */
        void onPlayEnd();
        /**
         * 播放错误
         */
        void onPlayFailed(int mErrorCode);
        /**
         * @param secondTime 播放时间（秒）
         */
        void onPlayTimeChange(int secondTime);

        /**
         * 抓拍成功
         *
         * @param file 抓拍文件
         */
        void onCaptureSuccess(File file);

        /**
         * 抓拍失败
         */
        void onCaptureFailed();

    }

    /**
     * events callback
     */
    VideoPlayerCallback mCallback;

    /**
     * Registering as the holder callback comes first, because mSurfaceHolder is only set in
     * surfaceCreated. Until then startPlayer fails and sends PLAY_FAILED with error code 0.
     */
    public VideoPlayer(SurfaceView surfaceView, VideoPlayerCallback callback) {
        this.mSurfaceView = surfaceView;
        mSurfaceView.getHolder().addCallback(this);
        this.mCallback = callback;
        initPlayer();
    }

    /**
     * 初始化播放器
     */
    void initPlayer() {
        // All playback, sound and capture calls go through this object, and each call is keyed by
        // the port returned from getPort.
        mPlayerHandler = Player.getInstance();
    }

    /**
     * 开始播放 预览/直播/回放
     */
    public boolean startPlayer() {
        return startPlayer(true);
    }

    /**
     * 在子线程中开始播放 预览/直播/回放
     *
     * @param closeFirst
     *            是否先关闭之前的播放
     */
    public void startPlayerWithThread(final boolean closeFirst) {

        // A new thread is started on each call, and this method returns at once. The result shows
        // up only as a START_PLAYER message on the first frame or as a PLAY_FAILED message.
        new Thread() {
            @Override
            public void run() {
                startPlayer(closeFirst);
            }
        }.start();

    }

    /**
     * 开始播放 预览/直播/回放
     *
     * @param closeFirst
     *            是否先关闭之前的播放
     */
    protected boolean startPlayer(boolean closeFirst) {
        // stopPlayer does nothing when no port is held, so closeFirst is harmless on the first
        // start.
        if (closeFirst) {
            stopPlayer();
        }

        // This stays 0 unless onStartPlayer fails. Only that branch reads getLastError, so the
        // other failures report 0.
        int errorCode = 0;

        boolean boSuccess = true;

        //如果surface还没有准备好
        if (null == mSurfaceHolder) {
            Log.e(LOG_TAG, "startPlayer() fail ,SurfaceHolder is null");
            boSuccess = false;
        } else { // surface已经准备好 开始播放

            // A return of -1 means no channel was available. The else branch below handles it, and
            // nothing needs freeing.
            mPlayerPort = mPlayerHandler.getPort();


            if (-1 != mPlayerPort) { // 如果获取通道号成功
                //设置渲染回调
                boSuccess = mPlayerHandler.setDisplayCB(mPlayerPort, this);

                if (!boSuccess) {
                    Log.e(LOG_TAG, "startPlayer() fail ,setDisplayCB fail");
                } else { // 如果渲染回调设置成功,开始播放
                    // 设置播放参数
                    boSuccess = onStartPlayer(mPlayerPort, mPlayerHandler);

                    if (!boSuccess) {
                        Log.e(LOG_TAG, "startPlayer() fail ,onStartPlayer error");
                        errorCode = mPlayerHandler.getLastError(mPlayerPort);
                    } else { // 打开播放视频流
                        // The flag is cleared before play, so that the first onDisplay after this
                        // start sends START_PLAYER once.
                        mFirstFrameShow = false; // 表示第一帧尚未显示
                        boSuccess = mPlayerHandler.play(mPlayerPort, mSurfaceHolder);

                        if (boSuccess) {
                            Log.i(LOG_TAG, "开始播放:%d", mPlayerPort);
                            // This starts the one-second tick loop. The loop reposts itself only
                            // while isPlaying() stays true.
                            mPlayTimeHandler.postDelayed(mPlayTimeRunnable, 1000);
                        } else {
                            Log.e(LOG_TAG, "startPlayer() fail ,play fail %d", mPlayerPort);
                            // play failed after onStartPlayer succeeded, so closeFile is called on
                            // the port before the shared failure path below frees it.
                            mPlayerHandler.closeFile(mPlayerPort);
                        }
                    }
                }
            } else { // 获取通道号失败
                Log.e(LOG_TAG, "startPlayer() fail ,mPlayerPort is -1");
                boSuccess = false;
            }
        }

        // This is the single exit for all failures. It posts PLAY_FAILED with errorCode, then
        // frees and resets the port if one was taken, so isPlaying() is false afterwards.
        if (!boSuccess) {
            sendMessage(PLAY_FAILED, errorCode);

            if (mPlayerPort != -1) {
                mPlayerHandler.freePort(mPlayerPort);
                mPlayerPort = -1;
            }
        }

        return boSuccess;
    }

    /**
     * 停止播放 预览/直播/回放
     */
    public boolean stopPlayer() {
        if (isPlaying()) {
            int port = mPlayerPort; // 引用正在播放的端口以防被改变

            // Sound must be released while mPlayerPort is still set, because isSoundOn() requires
            // isPlaying(). Otherwise the static sound owner would never be cleared.
            releaseSound();

            // stop
            mPlayerHandler.stop(port);
            // The subclass is called after stop and before freePort, so it still receives the port
            // it opened.
            onStopPlayer(port, mPlayerHandler);

            // free port
            mPlayerHandler.freePort(port);

            Log.i(LOG_TAG, "停止播放:%d", port);

            // Once the port is -1, the pending tick runnable sees isPlaying() as false and stops
            // posting itself.
            mPlayerPort = -1; // reset play port

            // reset status
            mIsPause = false;
            mPlayingTime = 0;
            mFirstFrameShow = false;
            mIsSoundOn = false;

            sendMessage(STOP_PLAYER);
            return true;
        }

        return false;
    }

    /**
     * 暂停播放
     */
    public boolean pausePlayer() {
        if (isPlaying()) {
            // Pausing twice returns false and sends no second PAUSE_PLAYER message.
            if (mIsPause) { // already paused
                return false;
            }

            mIsPause = true; // paused

            // 实施暂停
            pauseOrResume(mIsPause, mPlayerPort);

            sendMessage(PAUSE_PLAYER);

            return true;
        }

        return false;
    }

    /**
     * 重新播放
     */
    public boolean resumePlayer() {
        // isPause() covers both playing and paused, so resuming a stopped or running player
        // returns false.
        if (isPause()) { // 如果播放中而且暂停了 才会恢复
            mIsPause = false; // not paused

            // 实施恢复播放
            pauseOrResume(mIsPause, mPlayerPort);

            sendMessage(RESUME_PLAYER);

            return true;
        }

        return false;
    }

    /**
     * 暂停或恢复播放
     */
    protected void pauseOrResume(boolean pause, int port) {
        // The flag is passed as an int: 1 pauses and 0 resumes.
        mPlayerHandler.pause(port, pause ? 1 : 0);

        Log.d(LOG_TAG, pause ? "暂停播放%d" : "恢复播放%d", port);
    }

    /**
     * 开启声音(功放)
     */
    public void startSound() {
        // 是否已有其他窗口占用声音
        if (isSoundOccupied()) {
            // Sound is taken, but this instance's sound is off, so some other player instance owns
            // it.
            if (!isSoundOn()) { // 其他窗口播放声音
                ToastUtil.toastMsg("其他窗口正在播放声音");
            } else {
                ToastUtil.toastMsg("声音已开启");
            }
        } else {
            occupySound(); // 自己占用声音
        }
    }

    /**
     * 关闭声音(功放)
     */
    public void stopSound() {
        // 如果敞开着 就释放声音占用
        if (isSoundOn()) {
            releaseSound();
        } else {
            ToastUtil.toastMsg("声音未开启");
        }
    }

    /**
     * 是否已有其他窗口占用声音
     */
    protected boolean isSoundOccupied() {
        // The field is static, so this check spans every VideoPlayer instance, not just this one.
        return s_soundOccupiedPort != -1;
    }

    /**
     * 占用声音(功放)
     */
    protected void occupySound() {
        if (isPlaying() && !isSoundOccupied()) { // 如果已经播放中，没有占用了就可以实施占用
            // The owner is recorded before sound is opened. Any other instance that calls
            // startSound will then see the port as taken.
            s_soundOccupiedPort = mPlayerPort;
            openOrCloseSound(true, s_soundOccupiedPort);
            mIsSoundOn = true;
            sendMessage(START_SOUND);
        }
    }

    /**
     * 释放声音占用
     */
    protected void releaseSound() {
        // Only the instance whose mIsSoundOn is set can clear the shared owner. A player that
        // never took sound leaves another instance's ownership alone.
        if (isSoundOn()) { // 如果正在播放后才可以释放
            s_soundOccupiedPort = -1;
            // mPlayerPort is used here only for logging, because stopSound takes no port.
            openOrCloseSound(false, mPlayerPort);
            mIsSoundOn = false;
            sendMessage(STOP_SOUND);
        }
    }

    /**
     * 发音或者闭音
     */
    protected void openOrCloseSound(boolean play, int port) {
        if (play) {
            // playSound is given the port of the player to hear. The matching stopSound call below
            // takes no port.
            mPlayerHandler.playSound(port);

            Log.d(LOG_TAG, "打开声音:%d", port);
        } else {
            mPlayerHandler.stopSound();

            Log.d(LOG_TAG, "关闭声音:%d", port);
        }
    }

    /**
     * 切换打开关闭声音
     */
    public boolean toggleSound() {
        // The toggle goes through startSound and stopSound. When another instance holds sound, the
        // call only shows a toast, yet it still returns true.
        if (isPlaying()) { // 如果播放中 可以操作声音
            if (mIsSoundOn) { // sound on
                stopSound(); // 关闭声音
            } else { // sound off
                startSound(); // 打开声音
            }

            return true;
        }

        return false;
    }

    /**
     * 切换暂停恢复播放
     */
    public boolean togglePause() {
        // The toggle returns true whenever the player is playing, even though pausePlayer and
        // resumePlayer report their own result separately.
        if (isPlaying()) { // 如果播放中 可以操作暂停
            if (mIsPause) { // paused
                // 恢复播放
                resumePlayer();
            } else { // play resumed
                // 暂停
                pausePlayer();
            }

            return true;
        }

        return false;
    }

    /**
     * 获取当前已经播放时间
     *
     * @return 播放时间（秒）
     *
     */
    public int getPlayedTime() {
        if (isPlaying()) {
            // The value is read from the Player for the current port and is not cached. It is 0
            // whenever no port is held.
            return mPlayerHandler.getPlayedTime(mPlayerPort);
        }

        return 0;
    }

    /**
     * 获取OSD视频叠加时间
     */
    public Calendar getOSDTime() {
        if (isPlaying()) {
            // The OSD time is filled into this holder by getSystemTime. On failure only the error
            // is logged, and the method falls through to return null.
            Player.MPSystemTime t = new Player.MPSystemTime();
            if (!mPlayerHandler.getSystemTime(mPlayerPort, t)) {
                Log.e(LOG_TAG, "get system time fail :" + mPlayerHandler.getLastError(mPlayerPort));
            } else {
                // Calendar.getInstance starts from the current time, so fields not set here keep
                // current values, such as milliseconds. Callers that divide by 1000 drop the
                // milliseconds.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, t.year);
                c.set(Calendar.MONTH, t.month - 1); // 月份从0开始计数 {0,1,2,3,4,5,6,7,8,9,10,11}
                c.set(Calendar.DAY_OF_MONTH, t.day);
                c.set(Calendar.HOUR_OF_DAY, t.hour);
                c.set(Calendar.MINUTE, t.min);
                c.set(Calendar.SECOND, t.sec);

                return c;
            }
        }

        // null covers both the stopped case and a failed getSystemTime call. Callers such as the
        // tick runnable must check for it.
        return null;
    }

    /**
     * 获取视频播放百分比 未播放时为0
     */
    public float getPlayPerc() {
        float perc = 0f;
        if (!isPlaying()) {
            return perc;
        }

        // getPlayPos is read straight from the Player for the current port and is not scaled.
        perc = mPlayerHandler.getPlayPos(mPlayerPort);
        return perc;
    }

    /**
     * 抓拍
     *
     * @param dir
     *            文件夹路径
     * @param fileName
     *            文件命
     */
    public void capture(String dir, String fileName) {
        File file = null;

        // The checks run in order: storage usable, more than MIN_SDCARD_SIZE bytes free
        // (268,435,456), and still playing. If any check fails, file stays null and CAPTURE_FIAL
        // is sent.
        if (!SDCardUtil.isSDCardUseable()) {
            Log.e(LOG_TAG, "capture fail , sdcard is not use able");
        } else if (SDCardUtil.getSDCardRemainSize() <= MIN_SDCARD_SIZE) {
            Log.e(LOG_TAG, "capture fail , sdcard space is not enough");
        } else if (isPlaying()) {
            byte[] pictureBuffer = getPictureOnJPEG();

            if (null == pictureBuffer || (pictureBuffer.length == 0)) {
                Log.e(LOG_TAG, "capture():: pictureBuffer is null or length 0");
            } else {
                // Path is <dir>/<yyyyMMdd>/<yyyyMMdd><millis>_<fileName>.jpg. Folder and name
                // each read the clock separately.
                String filePath = dir + File.separator + getFilePath();
                String name = getFilePrefix() + fileName + ".jpg";

                // createPictureFile returns null for an empty folder or name, or when creating the
                // file throws.
                file = createPictureFile(filePath, name);

                if (null == file) {
                    Log.e(LOG_TAG, "capture():: createPictureFile() return false");
                } else {
                    if (!writePictureToFile(file, pictureBuffer, pictureBuffer.length)) {
                        Log.e(LOG_TAG, "capture():: writePictureToFile() return false");
                        // A file created but not fully written is deleted, so a failed capture
                        // leaves no empty jpg behind.
                        file.delete();
                        file = null;
                    }
                }
            }
        }

        // Exactly one of CAPTURE_SUCCESS or CAPTURE_FIAL is posted per call, whichever branch
        // above ended the capture.
        if (null != file) { // 操作成功 通知处理显示考贝信息 和播放声音 等
            sendMessage(CAPTURE_SUCCESS, file);
            Log.d(LOG_TAG, "抓拍成功");
        } else { // 操作失败 通知提示错误
            sendMessage(CAPTURE_FIAL);
            Log.e(LOG_TAG, "抓拍失败");
        }
    }

    /**
     * 获取当前画面数据（JPEG格式），保存至pictureBuffer
     *
     * @return pictureBuffer
     */
    protected byte[] getPictureOnJPEG() {
        if (isPlaying()) {
            int pictureSize = 0;
            byte[] pictureBuffer = null;
            Player.MPInteger picWidth = new Player.MPInteger();
            Player.MPInteger picHeight = new Player.MPInteger();

            if (!mPlayerHandler.getPictureSize(mPlayerPort, picWidth, picHeight)) {
                Log.e(LOG_TAG, "getPictureSize():: mPlayerHandler.getPictureSize() return false，errorCode is P"
                        + mPlayerHandler.getLastError(mPlayerPort));
            } else {
                // Three bytes per pixel are reserved as the buffer size for the JPEG. For 1920 by
                // 1080, that is 3 × 1920 × 1080 = 6,220,800 bytes.
                pictureSize = 3 * picWidth.value * picHeight.value;

                // A zero or negative size skips allocation and falls through to return null.
                if (pictureSize > 0) {
                    try {
                        pictureBuffer = new byte[pictureSize];
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        return null;
                    }

                    Player.MPInteger mSize = new Player.MPInteger();
                    if (!mPlayerHandler.getJPEG(mPlayerPort, pictureBuffer, pictureSize, mSize)) {
                        Log.e(LOG_TAG, "getPictureOnJPEG():: mPlayerHandler.getJPEG() return false");
                    } else {
                        // mSize holds the real JPEG length written by getJPEG, which is usually
                        // far below the reserved size.
                        int length = mSize.value;

                        if (length > 0) {
                            ByteBuffer byteBuffer = ByteBuffer.wrap(pictureBuffer, 0, length);
                            if ((null != byteBuffer)) {
                                // The array is trimmed to the JPEG length. For example, a 200,000
                                // byte image comes back as exactly 200,000 bytes, so the caller
                                // can write the whole array.
                                pictureBuffer = Arrays.copyOf(byteBuffer.array(), length);
                                return pictureBuffer;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 创建文件存放抓拍图片
     *
     * @param fileDirAbs
     *            目录
     * @param fileName
     *            文件名
     */
    protected File createPictureFile(String fileDirAbs, String fileName) {
        // Null and empty strings are treated the same, and both return null before any disk
        // access.
        if (fileDirAbs == null || fileName == null || fileDirAbs.equals("") || fileName.equals("")) {
            return null;
        }
        File file = null;

        // createFileDir returns "" for an empty path or when an exception is thrown. Otherwise it
        // returns the absolute folder path.
        String path = createFileDir(fileDirAbs);

        if (path == null || path.equals("")) {
            return null;
        }

        try {
            // An existing file with the same name is reused rather than replaced here.
            // writePictureToFile later overwrites its contents.
            file = new File(path + File.separator + fileName);

            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            file = null;
            e.printStackTrace();
        }

        return file;
    }

    /**
     * 创建目录
     *
     * @param path
     *            路径
     */
    protected String createFileDir(String path) {
        // "" is the failure value, and createPictureFile checks for it.
        if (path == null || path.equals("")) {
            return "";
        }

        File file = null;

        try {
            file = new File(path);

            if (!file.exists()) {
                // create directory
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // The absolute path is returned once no exception was thrown. Whether mkdirs returned true
        // does not change the result.
        return file.getAbsolutePath();
    }

    /**
     * 保存图片
     *
     * @param file
     *            图片文件
     * @param data
     *            bitmap数据
     * @param length
     *            数据长度
     */
    protected boolean writePictureToFile(File file, byte[] data, int length) {
        // length must be positive and at least data.length. capture passes data.length, so the
        // whole array is written.
        if (data == null || length <= 0 || data.length > length) {
            return false;
        }
        if (file == null) { return false; }

        FileOutputStream fout = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream without the append flag truncates the file, so earlier content in a
            // reused file is replaced.
            fout = new FileOutputStream(file);
            fout.write(data, 0, length);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception ignored) {
                }
            }
            // Any exception during create, open or write deletes the file and returns false.
            // capture then also deletes it and reports failure.
            file.delete();
            return false;
        }

        return true;
    }

    /**
     * 是否在播放
     */
    public boolean isPlaying() {
        // A held port is the only sign of playing. It is set in startPlayer and reset to -1 on
        // stop or on a failed start.
        return mPlayerPort != -1;
    }

    /**
     * 是否暂停
     */
    public boolean isPause() {
        // mIsPause alone can be stale after a stop, so it counts only while a port is held.
        return isPlaying() && mIsPause;
    }

    /**
     * 获取声音是否开启
     */
    public boolean isSoundOn() {
        // This also requires a port, so a stopped player never reports sound on.
        return isPlaying() && mIsSoundOn;
    }

    /**
     * surfaceview 销毁时解除播放窗口和显示区域
     */
    void destorySurfaceView() {
        if (isPlaying()) {
            // Passing a null holder unbinds the output window and display region from the surface
            // that is going away.
            mPlayerHandler.setVideoWindow(mPlayerPort, 0, null);
            mPlayerHandler.setDisplayRegion(mPlayerPort, 0, null, null, 1);
        }
    }

    /**
     * 创建surfaceview
     */
    void createViewSurface() {

        if (isPlaying()) { // 如果是播放中

            Log.d(LOG_TAG, "创建surfaceView1");

            // The window and display region are rebound to the new holder that surfaceCreated has
            // just stored.
            mPlayerHandler.setVideoWindow(mPlayerPort, 0, mSurfaceHolder);
            mPlayerHandler.setDisplayRegion(mPlayerPort, 0, null, mSurfaceHolder, 1);

            Log.d(LOG_TAG, "创建surfaceView2");
        }
    }

    /**
     * 显示视频图像时的回调 第一帧显示时通知播放开始
     */
    @Override
    public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType, int nReserved) {
        // Frames arrive through this callback. Only the first one after a start posts
        // START_PLAYER, and later frames only pass the flag check.
        if (!mFirstFrameShow) {
            mFirstFrameShow = true;
            sendMessage(START_PLAYER);
        }
    }

    /**
     * surfaceview创建时的回调 播放界面已经准备就绪 可以作为播放的surface了
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is stored before either branch runs, because both startPlayer from
        // onPlayerReady and createViewSurface read mSurfaceHolder.
        mSurfaceHolder = holder;

        // 如果尚未开始播放
        if (!isPlaying()) {
            // 通知子类播放器踪已经准备就绪 可显示图像的surfaceview
            onPlayerReady();
        } else { // 如果已经开始播放 需要重新创建播放视图
            // The player was paused in surfaceDestroyed and is not resumed here. Playback stays
            // paused until resumePlayer or togglePause is called.
            createViewSurface();
        }
    }

    /**
     * surfaceview 的尺寸变化回调
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * surfaceview 销毁的回调
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(LOG_TAG, "surfaceDestroyed");
        // The holder is cleared first, so a startPlayer call during the gap fails instead of
        // playing onto a dead surface. The player is then paused before its window is unbound.
        mSurfaceHolder = null;
        pausePlayer();
        destorySurfaceView();
    }

    /**
     * 获取文件名前缀 日期 + 毫秒时间戳 + "_"
     */
    protected static String getFilePrefix() {
        // The result is the local date as yyyyMMdd, then the millisecond clock value, then "_". A
        // new formatter is made on every call, so no formatter state is shared.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        long time = System.currentTimeMillis();
        String filePrefix = formatter.format(new Date(time));
        filePrefix += time + "_";
        return filePrefix;
    }

    /**
     * 获取文件级目录 例如20140115
     */
    protected static String getFilePath() {
        // The clock is read separately from getFilePrefix. Near midnight, the folder and file name
        // can therefore carry different dates.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        long time = System.currentTimeMillis();
        String filePath = formatter.format(new Date(time)); // 20140115
        return filePath;
    }

    //播放的进度调用
    /**
     * play time handler
     */
    Handler mPlayTimeHandler = new Handler();

    /**
     * play time runnable
     */
    Runnable mPlayTimeRunnable = new Runnable() {
        // The runnable runs on mPlayTimeHandler's looper every second while a port is held. It
        // stops for good once isPlaying() is false and is started again by the next successful
        // startPlayer.
        @Override
        public void run() {
            // 正在播放才开启任务
            if (isPlaying()) {
                Calendar c = getOSDTime();

                if (c != null) {
                    Log.i(LOG_TAG, "%d %d %d %d %d %d",
                            c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH),
                            c.get(Calendar.HOUR_OF_DAY),
                            c.get(Calendar.MINUTE),
                            c.get(Calendar.SECOND)
                    );

                    // This is the OSD clock in seconds since the epoch, not seconds since the
                    // start. For example, 1,000,000,123,456 ms gives 1,000,000,123. A message is
                    // posted only when this value differs from the last one.
                    int time = (int) (c.getTimeInMillis() / 1000);
                    //如果进度发生变化
                    if (mPlayingTime != time) {
                        mPlayingTime = time;
                        Log.i(LOG_TAG, "%d", mPlayingTime);
                        sendMessage(PLAY_TIME_CHANGE, mPlayingTime);
                    }
                }

                // 每隔一秒开启任务
                mPlayTimeHandler.postDelayed(mPlayTimeRunnable, 1000);
            }
        }
    };

    /**
     * 发送消息
     */
    protected void sendMessage(int msgType) {
        // arg2 defaults to 0 for messages that carry no value.
        sendMessage(msgType, 0);
    }

    /**
     * 发送消息
     */
    protected void sendMessage(int msgType, int msgArg) {
        // arg1 carries the message type and arg2 the int value. handleMessage switches on arg1,
        // not on msg.what.
        Message msg = Message.obtain();
        msg.arg1 = msgType;
        msg.arg2 = msgArg;
        // The handler delivers the message on its own looper's thread. This keeps the callbacks in
        // order even when they are sent from the start thread or the display callback.
        mHandler.sendMessage(msg);
    }

    /**
     * 发送消息
     */
    protected void sendMessage(int msgType, Object obj) {
        // Object payloads such as the captured File go in obj, and arg2 is left at 0.
        Message msg = Message.obtain();
        msg.arg1 = msgType;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    /**
     * event handler
     */
    Handler mHandler = new Handler() {
        // new Handler() binds to the looper of the thread that built this VideoPlayer, so
        // construction must happen on a thread with a looper.
        @Override
        public void handleMessage(android.os.Message msg) {
            // Handling is passed to the overridable method, so subclasses can change common
            // messages as well as the ones that reach onHandleMessage.
            VideoPlayer.this.handleMessage(msg);
        }
    };

    /**
     * 处理消息的方法
     */
    protected void handleMessage(Message msg) {

        // Only the types listed below are handled here. Others, such as START_RECORD or
        // RECORD_TIME_CHANGE, go to the subclass through the default branch.
        switch (msg.arg1) {
            case START_PLAYER:
                mCallback.onPlayerStart();
                break;
            case STOP_PLAYER:
                mCallback.onPlayerStop();
                break;
            case START_SOUND:
                ToastUtil.toastMsg("开启声音");
                mCallback.onSoundOn();
                break;
            case STOP_SOUND:
                ToastUtil.toastMsg("关闭声音");
                mCallback.onSoundOff();
                break;
            case PAUSE_PLAYER:
                mCallback.onPausePlayer();
                break;
            case RESUME_PLAYER:
                mCallback.onResumePlayer();
                break;
            case PLAY_TIME_CHANGE:
                mCallback.onPlayTimeChange(msg.arg2);
                break;
            case CAPTURE_SUCCESS:
                ToastUtil.toastMsg("截图成功");
                File file = (File) msg.obj;
                mCallback.onCaptureSuccess(file);
                break;
            case CAPTURE_FIAL:
                ToastUtil.toastMsg("截图失败");
                mCallback.onCaptureFailed();
                break;
            case PLAY_FAILED:
                // For PLAY_FAILED, arg2 holds the errorCode set in startPlayer, which is 0 unless
                // onStartPlayer failed.
                int mErrorCode = msg.arg2;
                mCallback.onPlayFailed(mErrorCode);
                break;
            case PLAY_END:
                ToastUtil.toastMsg("播放结束");
                mCallback.onPlayEnd();
                break;
            // The default branch has no break and is last, so each message reaches exactly one
            // handler.
            default:
                //回调
                onHandleMessage(msg);
        }
    }


}
