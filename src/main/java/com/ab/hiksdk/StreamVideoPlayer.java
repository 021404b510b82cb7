/*
 * Plays an RTSP stream through the PlayM4 Player and can record that stream to a file. start
 * stores the URL and credentials, and startPlayer then works on a new thread: it stops any running
 * session, creates an RTSP engine and calls the subclass's onStartRtsp. The RTSP library then
 * calls onDataCallBack. A packet of type 1 is the stream header and opens the player through
 * super.startPlayer(false); later packets feed the player and, while recording, are appended to
 * the record file. An mRtspEngineIndex of -1 means no session, and stopRtsp resets it, drops the
 * header and ends recording. Events are posted with sendMessage and turned into callback calls in
 * onHandleMessage.
 */
package com.ab.hiksdk;

import static com.ab.hiksdk.VideoPlayerConst.*;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.ab.util.Log;
import com.ab.util.SDCardUtil;
import com.ab.util.ToastUtil;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.dalsabex.mcrsdk.rtsp.RtspClientCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.MediaPlayer.PlayM4.Player;

public abstract class StreamVideoPlayer extends VideoPlayer implements RtspClientCallback {
    private final String LOG_TAG = StreamVideoPlayer.class.getSimpleName();
    private RtspClient mRtspHandler;
    /**
     * -1 means no RTSP engine; isRtspStarted tests it, and both stopRtsp and the failure path of
     * startRtsp set it back to -1.
     */
    private int mRtspEngineIndex = -1;
    private File mRecordFile = null;
    private FileOutputStream mRecordFileOutputStream;
    private boolean mIsRecord = false;
    /**
     * Seconds counted by mRecordTimeRunnable, one per tick while not paused, so paused time is
     * left out.
     */
    private int mRecordTime;
    private long mRecordStartTime;
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that creates the
     * player, and record ticks run on that thread.
     */
    private Handler mRecordTimeHandler = new Handler();

    /**
     * Kept from the header packet in onDataCallBack; onStartPlayer opens the stream with it, and
     * startRecord writes it as the start of every record file.
     */
    private byte[] mHeaderData;
    private int mHeaderDataLength;
    private String mUrl;
    private String mDeviceUserName;
    private String mDevicePassword;
    private StreamVideoPlayerCallback mCallback;
    /**
     * Reschedules itself every 1000 ms while isRecordIng is true and ends the chain once it is
     * false; for example, 5 ticks with 2 of them paused raise mRecordTime from 0 to 3.
     */
    private Runnable mRecordTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRecordIng()) {
                if (!isPause()) {
                    mRecordTime++;
                    // record time changed
                    sendMessage(RECORD_TIME_CHANGE,mRecordTime);
                }
                mRecordTimeHandler.postDelayed(mRecordTimeRunnable, 1000);
            }

        }
    };
    /**
     * Running total of bytes received in onDataCallBack, header packets included.
     */
    private long mStreamRate=0;
    /**
     * Set on the first playback-end message so PLAY_END goes out once per session; stopRtsp clears
     * it.
     */
    private boolean mIsFinish = false;


    public StreamVideoPlayer(SurfaceView surfaceView, StreamVideoPlayerCallback callback) {
        super(surfaceView, callback);
        mCallback = callback;
        mRtspHandler = RtspClient.getInstance();
    }

    /**
     * Reuses the last URL and credentials, as LiveVideoPlayer does on resume; nothing starts until
     * the three-argument start has stored non-null values.
     */
    public void start(){
        start(mUrl,mDeviceUserName,mDevicePassword);
    }

    public void start(String url,String devicesUserName,String devicesPassword){
        // All three are stored before the checks, so a null here also makes later no-argument
        // starts return early.
        mUrl=url;
        mDeviceUserName=devicesUserName;
        mDevicePassword=devicesPassword;
        if (mUrl == null) {
            return;
        }
        if (mDeviceUserName == null) {
            return;
        }
        if (mDevicePassword == null) {
            return;
        }
        startPlayer();
    }

    /**
     * Only starts RTSP on a new thread and returns true at once. The player itself opens later in
     * onDataCallBack when the header arrives, and failures arrive as PLAY_FAILED.
     */
    @Override
    public boolean startPlayer() {
        startRtspWithThread();
        return true;
    }


    @Override
    public boolean stopPlayer() {
        stopRtspWithThread();
        return true;
    }

    /**
     * 同步停止播放器
     */
    public boolean stopPlayerImmediately(){
        // The player is stopped only when a session was running; with no session the call returns
        // false and leaves the player as it is.
        if(stopRtsp()){
            return super.stopPlayer();
        }
        return false;
    }

    private void startRtspWithThread() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Stopping first on the same thread means a restart does not leave the old engine
                // running beside the new one.
                stopPlayerImmediately();
                startRtsp();
            }
        };
        thread.start();
    }

    private void stopRtspWithThread() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                stopPlayerImmediately();

            }
        };
        thread.start();
    }

    private boolean startRtsp() {
        boolean isSuccess = false;
        int errorCode = 0;
        mRtspEngineIndex = mRtspHandler.createRtspClientEngine(this, 3);
        // A negative index means no engine was made, and the cause comes from getLastError.
        if (mRtspEngineIndex < 0) {
            errorCode = mRtspHandler.getLastError();
            Log.e(LOG_TAG, "startRtsp():: errorCode is R" + errorCode);
        } else {
            if (!onStartRtsp(mRtspEngineIndex, mRtspHandler, mUrl, mDeviceUserName, mDevicePassword)) {
                errorCode = mRtspHandler.getLastError();
                Log.e(LOG_TAG, "startRtsp():: errorCode is R" + errorCode);
            } else {
                isSuccess = true;
                sendMessage(START_RTSP);
                Log.i(LOG_TAG, "startRtsp :" + mRtspEngineIndex);
            }
        }
        if (!isSuccess) {
            // rtsp exception
            sendMessage(PLAY_FAILED,errorCode);
            // Any engine that was made is stopped and released and the index is reset, so after a
            // failure isRtspStarted is false and PLAY_FAILED carries the library error code.
            if (mRtspEngineIndex != -1) {
                mRtspHandler.stopRtspProc(mRtspEngineIndex);
                mRtspHandler.releaseRtspClientEngineer(mRtspEngineIndex);
                mRtspEngineIndex = -1;
            }
        }

        return isSuccess;
    }

    protected abstract boolean onStartRtsp(int rtspEngineIndex, RtspClient rtspHandler, String url, String devicesUserName, String devicesPassword);

    private boolean stopRtsp() {
        if (isRtspStarted()) {
            // Recording stops before the engine is released. Clearing the header means a restarted
            // session cannot open the player until a new header packet arrives.
            int rtspEngineIndex=mRtspEngineIndex;
            stopRecord();
            Log.i(LOG_TAG, "stop rtsp ::"+rtspEngineIndex);
            mRtspHandler.stopRtspProc(rtspEngineIndex);
            Log.i(LOG_TAG, "stop rtsp 1");
            mRtspHandler.releaseRtspClientEngineer(rtspEngineIndex);
            Log.i(LOG_TAG, "stop rtsp 2");
            mRtspEngineIndex = -1;
            mHeaderData = null;
            mHeaderDataLength = 0;
            mIsFinish=false;
            Log.i(LOG_TAG, "stop rtsp");
            return true;
        }
        return false;
    }
    public boolean isRtspStarted() {
        return mRtspEngineIndex != -1;
    }

    public boolean isRecordIng() {
        return isPlaying() && mIsRecord;
    }


    @Override
    protected boolean onStartPlayer(int port, Player playerHandler) {
        // False until onDataCallBack has stored a header, so the player can only open from the
        // header callback.
        if (mHeaderData == null || mHeaderDataLength == 0) {
            Log.e(LOG_TAG, "startPlayer() Stream data error data is null or len is 0");
            return false;
        }
        //设置码流模式
        if (!playerHandler.setStreamOpenMode(port, 0)) {
            int errorCord = playerHandler.getLastError(port);
            Log.e(LOG_TAG, "startPlayer(): Player setStreamOpenMode failed! errorCord is P" + errorCord);
            return false;
        }
        //打开码流
        if (!playerHandler.openStream(port, mHeaderData, mHeaderDataLength, 2097152)) {
            Log.e(LOG_TAG, "startPlayer() openStream failed!Port: " + port + "ErrorCode is P " + playerHandler.getLastError(port));
            return false;
        }
        return true;
    }

    @Override
    protected void onStopPlayer(int port, Player playerHandler) {
        // A closeStream failure is only logged, and stopping goes on.
        if (!playerHandler.closeStream(port)) {
            Log.e(LOG_TAG, "stopPlayer(): Player closeStream  failed!");
        }
    }

    @Override
    public void onDataCallBack(int rtspEngineerIndex, int dataType, byte[] data, int dataLen,
                                  int totalLen, int seq, int ifLastPacket) {
        if((mStreamRate+dataLen)>=Long.MAX_VALUE){
            mStreamRate=0;
        }
        mStreamRate=mStreamRate+dataLen;
        // dataType 1 is the header. A null or empty header is only logged and is still stored;
        // onStartPlayer then rejects it, and stopPlayer tears the session down.
        if (dataType == 1) {
            Log.i(LOG_TAG, "receive header data");
            if (data == null || dataLen <= 0) {
                Log.e(LOG_TAG, "header data error");
            }
            sendMessage(START_RTSP_RESPONSE);
            mHeaderData = data;
            mHeaderDataLength = dataLen;
            if(!super.startPlayer(false)){
                Log.e(LOG_TAG, "startPlayer error when receive data");
                stopPlayer();//启动play失败停止rtsp;
            }else{
                Log.i(LOG_TAG, "startPlayer success");
            }

        } else {
            processStreamData(data, dataLen);
        }
        // Every packet, the header included, passes here, but it is written only while recording.
        processRecordData(data, dataLen);
    }


    @Override
    public void onMessageCallBack(int rtspEngineerIndex, int msgType, int param1, int param2, int paramPointer) {
        // connection exception
        if (msgType == 258) {
            Log.i(LOG_TAG, "rtsp connection exception");
            // Before the first frame, the session stops on this callback thread and PLAY_FAILED
            // carries code 0. After the first frame, stopPlayer stops it on a new thread.
            if (!mFirstFrameShow) {
                stopRtsp();
                sendMessage(PLAY_FAILED,0);
            } else {
                stopPlayer();
            }
        }
        if (msgType == 256) {// 回放结束
            if (mIsFinish) {
                // already reported as finished
                return;
            }
            Log.i(LOG_TAG, "play back rtsp finish !");
            mIsFinish = true;
            sendMessage(PLAY_END);
        }
    }

    private boolean processRecordData(byte[] data, int length) {
        return processRecordData(data, length, false);
    }

    /**
     * Synchronized with stopRecord, so a write and a close never overlap. isHeader lets
     * startRecord write the header before mIsRecord is true. The stream opens on the first write,
     * and FileOutputStream(File) truncates any existing file. A failed data write ends the
     * recording; startRecord cleans up after a failed header write.
     */
    private synchronized boolean processRecordData(byte[] data, int length, boolean isHeader) {
        if (data == null || length == 0) {
            return false;
        }
        if (!mIsRecord && !isHeader) {
            return false;
        }

        if (mRecordFile == null) {
            Log.e(LOG_TAG, "找不到录像文件");
            return false;
        }
        try {

            if (mRecordFileOutputStream == null) {
                mRecordFileOutputStream = new FileOutputStream(mRecordFile);
            }
            mRecordFileOutputStream.write(data, 0, length);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (!isHeader) {
                stopRecord();
            }
        }
        return false;
    }

    private void processStreamData(byte[] data, int length) {
        if (data == null || length == 0) {
            Log.e(LOG_TAG, "processStreamData() Stream data is null or len is 0");
            return;
        }
        // Packets that arrive while not playing are dropped. When inputData refuses a packet, the
        // RTSP callback thread sleeps 10 ms and the packet is not resent.
        if (isPlaying()) {
            if (!mPlayerHandler.inputData(mPlayerPort, data, length)) {
                SystemClock.sleep(10);
            }
        }
    }

    //开始录像,注意录像的时候只会用到rtsp库里的码流
    public boolean startRecord(String dir, String filePrefix) {
        // The checks run in this order. The storage checks return false without logging, and a
        // remaining size at or below MIN_SDCARD_SIZE is refused.
        if (mIsRecord) {
            Log.e(LOG_TAG, "正在录像");
            return false;
        }
        if (!SDCardUtil.isSDCardUseable()) {
            return false;
        }
        if (SDCardUtil.getSDCardRemainSize() <= MIN_SDCARD_SIZE) {
            return false;
        }
        if (!isRtspStarted()) {
            Log.e(LOG_TAG, "非取流状态不能录像");
            return false;
        }
        if (!isPlaying()) {
            Log.e(LOG_TAG, "非播放状态不能录像");
            return false;
        }
        String subDir = getFilePath();
        String fileName = getFilePrefix() + filePrefix + ".mp4";
        // The file lands at dir/getFilePath()/ with the name getFilePrefix() + filePrefix +
        // ".mp4"; for example, prefix "cam1" gives a name ending in "cam1.mp4".
        String filePath = dir + File.separator + subDir;
        if (!createRecordFile(filePath, fileName)) {
            Log.e(LOG_TAG, "createRecordFile() fail 创建录像文件失败 %s", filePath + fileName);
            return false;
        } else {
            // The header goes first with isHeader true, because mIsRecord is still false.
            // Recording starts only if that write works, so each file begins with the stream
            // header.
            if (processRecordData(mHeaderData, mHeaderDataLength, true)) {
                mIsRecord = true;
                Log.e(LOG_TAG, "启动录像成功");
                sendMessage(START_RECORD);
                // START_RECORD and RECORD_TIME_CHANGE reach the callback as onStartRecord and
                // onRecordTimeChange(0). The first tick follows 1000 ms later.
                mRecordStartTime = System.currentTimeMillis();
                mRecordTime = 0;
                sendMessage(RECORD_TIME_CHANGE,0);
                mRecordTimeHandler.postDelayed(mRecordTimeRunnable, 1000);
                return true;
            } else {
                Log.e(LOG_TAG, "写header失败");
                // A failed header write closes and deletes the new file and clears both fields,
                // leaving the recording state as it was before the call.
                try {
                    if (mRecordFileOutputStream != null) {
                        mRecordFileOutputStream.close();
                    }
                    if (mRecordFile != null) {
                        mRecordFile.delete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mRecordFileOutputStream = null;
                    mRecordFile = null;
                }
                return false;
            }
        }
    }

    @Override
    public boolean pausePlayer() {
        // The player pauses first and the RTSP session after, and the result is that of the RTSP
        // pause.
        if (super.pausePlayer()) {
            return pauseRtsp();
        }
        return false;
    }

    @Override
    public boolean resumePlayer() {
        // Resume runs in reverse order: the RTSP session first, and the player only if that
        // succeeds.
        if (resumeRtsp()) {
            return super.resumePlayer();
        }
        return false;
    }

    private boolean pauseRtsp() {
        if (isRtspStarted()) {
            // Pausing ends any recording, so resuming does not continue the same file.
            stopRecord();
            Log.i(LOG_TAG, "pause rtsp " + mRtspEngineIndex);
            return mRtspHandler.pause(mRtspEngineIndex);
        }
        return false;
    }

    private boolean resumeRtsp() {
        if (isRtspStarted()) {
            Log.i(LOG_TAG, "resume rtsp " + mRtspEngineIndex);
            return mRtspHandler.resume(mRtspEngineIndex);
        }
        return false;
    }

    private boolean createRecordFile(String recordDir, String recordFileName) {
        if (recordDir == null || recordDir.equals("")) {
            return false;
        }
        if (recordFileName == null || recordFileName.equals("")) {
            return false;
        }
        // A null or empty result from createFileDir counts as failure. An existing file is kept
        // here, and the first write truncates it.
        String filePath = createFileDir(recordDir);
        if (filePath == null || filePath.equals("")) {
            return false;
        }
        try {
            mRecordFile = new File(filePath + File.separator + recordFileName);
            if (mRecordFile != null && !mRecordFile.exists()) {
                mRecordFile.createNewFile();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            mRecordFile = null;
            return false;
        }
    }

    /**
     * Called by stopRtsp, pauseRtsp and after a failed data write, and also public for direct
     * calls.
     */
    public synchronized void stopRecord() {
        // If close fails, state is reset but STOP_RECORD is not sent. With no open stream, the
        // fields are reset silently.
        if (mIsRecord) {
            if (mRecordFileOutputStream != null) {
                try {
                    mRecordFileOutputStream.flush();
                    mRecordFileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    mIsRecord = false;
                    mRecordFileOutputStream = null;
                    mRecordFile = null;
                    return;
                }
                sendMessage(STOP_RECORD);
                Log.i(LOG_TAG, "stop record");
            }
        }
        mIsRecord = false;
        mRecordFileOutputStream = null;
        mRecordFile = null;
    }


    /**
     * Dispatches on msg.arg1. Codes sent above with no case here, such as PLAY_END and
     * PLAY_FAILED, do nothing in this method.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        // arg1 holds the event code and arg2 the value given to sendMessage, as the
        // RECORD_TIME_CHANGE case shows.
        switch (msg.arg1){
            case START_RECORD:
                ToastUtil.toastMsg("开始录像");
                mCallback.onStartRecord();
                break;
            case RECORD_TIME_CHANGE:
                mCallback.onRecordTimeChange(msg.arg2);
                break;
            case STOP_RECORD:
                ToastUtil.toastMsg("结束录像,请在我的图像查看");
                mCallback.onStopRecord();
                break;
            case START_RTSP:
                mCallback.onStartRtsp();
                break;
            case START_RTSP_RESPONSE:
                mCallback.onStartRtspResponse();
                mCallback.onRecordTimeChange(msg.arg2);
                break;
            default:break;
        }
    }

    @Override
    protected void onPlayerReady() {

    }

    /**
     * Each method is called from onHandleMessage for its event code; onRecordTimeChange gets the
     * seconds counted by the record timer, starting at 0.
     */
    public interface StreamVideoPlayerCallback extends VideoPlayer.VideoPlayerCallback {
        void onStartRecord();

        void onStopRecord();

        void onRecordTimeChange(int recordTime);
        void onStartRtsp();
        void onStartRtspResponse();
    }
}
