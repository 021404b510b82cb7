/*
 * Plays back one recorded video file whose path arrives through onEnter, showing a Glide-loaded
 * image of that file as a placeholder until playback starts. onEnter must run before createView,
 * because the FileVideoPlayer and the Glide request both read input_file_path while the view is
 * being built. Player callbacks switch the background image, the large play button and the small
 * play/pause icons between playing and idle states. Clicks on either play control start, pause or
 * resume the player, and any other click stops playback and offers to delete the file.
 */
package com.ab.hiksdk.file;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.hiksdk.FileVideoPlayer;
import com.ab.hiksdk.R;
import com.ab.hiksdk.VideoPlayer;
import com.ab.util.ScreenUtil;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class VideoRecordPlayFragment extends DefaultTitleBarFragment implements VideoPlayer.VideoPlayerCallback, View.OnClickListener {

    private static final String LOG_TAG = VideoRecordPlayFragment.class.getSimpleName();

    private View mBtn;
    private SurfaceView mSurfaceView;
    private FileVideoPlayer mPlayer;
    private ImageView ivBg;
    private View mToolBar;
    private View mBtnDelete;
    private View mBtnPlaySmall, mBtnPauseSmall, mBtnPlayPause;

    /**
     * File path from the fragment parameter; it must be set before createView runs.
     */
    private String input_file_path;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("录像回放");
        View fragmentView = inflater.inflate(R.layout.default_video_record_player_fragment, null);
        mSurfaceView = fragmentView.findViewById(R.id.fragment_video_record_player_surfaceView);
        mBtn = fragmentView.findViewById(R.id.fragment_video_record_player_btn);
        mBtn.setOnClickListener(this);
        mToolBar = fragmentView.findViewById(R.id.fragment_video_record_player_toolBar);

        mBtnDelete = fragmentView.findViewById(R.id.fragment_video_record_player_btnDelete);
        mBtnDelete.setOnClickListener(this);
        mBtnPlayPause = fragmentView.findViewById(R.id.fragment_video_record_player_btnPlayPause);
        mBtnPlayPause.setOnClickListener(this);
        mBtnPlaySmall = fragmentView.findViewById(R.id.fragment_video_record_player_btnPlay);
        mBtnPauseSmall = fragmentView.findViewById(R.id.fragment_video_record_player_btnPause);

        // The player receives the path as it stands now, so reassigning input_file_path later does
        // not change what this player opens.
        mPlayer = new FileVideoPlayer(input_file_path, mSurfaceView, this);

        ivBg = fragmentView.findViewById(R.id.fragment_video_record_player_bg);
        if(getActivity()!=null) {
            // Both listener methods return false, so Glide still shows the image or placeholder
            // itself; onResourceReady only adds resizing of the views to the image's aspect ratio.
            Glide.with(getActivity()).load(input_file_path).placeholder(R.drawable.image_loading).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    setWindows(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    return false;
                }
            }).into(ivBg);
        }

        getContext().setOrientationChangeAble();
        return fragmentView;
    }

    private void setWindows(int width, int height) {
        // Guards the division by width in setWindowLayoutParams; unknown intrinsic sizes can be
        // reported as zero or less.
        if (width == 0 || height == 0) {
            return;
        }
        setWindowLayoutParams(ivBg,width,height);
        setWindowLayoutParams(mSurfaceView,width,height);
    }

    private void setWindowLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Height is scaled from the screen width while the width is left alone, with integer
        // division done first: screen 1080, image 540x360 gives 1080 / 540 = 2, then 2 * 360 =
        // 720.
        params.height = ScreenUtil.getScreenWidth(mContext) / width * height;
        view.setLayoutParams(params);
    }

    @Override
    public void onOrientationChange(boolean isPortrait) {
        super.onOrientationChange(isPortrait);
        // Portrait shows the title bar, toolbar and status bar; landscape hides all three so the
        // video fills the screen.
        if(isPortrait){
            showTitleBar();
            mToolBar.setVisibility(View.VISIBLE);
            getContext().showStatusBar();
        }
        else{
            hideTitleBar();
            mToolBar.setVisibility(View.GONE);
            getContext().hideStatusBar();
        }
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        // The fragment parameter carries the path of the file to play and delete.
        input_file_path = param.asString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback when the fragment goes away so the player does not keep running without
        // its views.
        mPlayer.stopPlayer();
    }

    @Override
    public void onPlayerStart() {
        // Once playback starts the placeholder and large button are hidden, the small icon
        // switches to pause, and sound is turned on.
        ivBg.setVisibility(View.INVISIBLE);
        mBtn.setVisibility(View.INVISIBLE);

        mBtnPlaySmall.setVisibility(View.INVISIBLE);
        mBtnPauseSmall.setVisibility(View.VISIBLE);

        mPlayer.startSound();
    }

    @Override
    public void onPlayFailed(int errCode) {
        // Every error code gets the same damaged-file message; only the placeholder and large
        // button are restored, so the small icons keep their current state.
        ToastUtil.toastMsg("视频文件已损坏,播放失败!");
        ivBg.setVisibility(View.VISIBLE);
        mBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayTimeChange(int second) {

    }

    @Override
    public void onPlayerStop() {
        ivBg.setVisibility(View.VISIBLE);
        mBtn.setVisibility(View.VISIBLE);

        mBtnPlaySmall.setVisibility(View.VISIBLE);
        mBtnPauseSmall.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPausePlayer() {
        // A paused player shows the same controls as a stopped one, so the next click decides
        // between resume and start.
        ivBg.setVisibility(View.VISIBLE);
        mBtn.setVisibility(View.VISIBLE);

        mBtnPlaySmall.setVisibility(View.VISIBLE);
        mBtnPauseSmall.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResumePlayer() {
        ivBg.setVisibility(View.INVISIBLE);
        mBtn.setVisibility(View.INVISIBLE);

        mBtnPlaySmall.setVisibility(View.INVISIBLE);
        mBtnPauseSmall.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayEnd() {
        // Stopping at the end of the file makes the next click go through startPlayer rather than
        // resume.
        mPlayer.stopPlayer();
    }

    @Override
    public void onClick(View v) {
        // The large button and the toolbar button share one toggle: a paused player resumes, a
        // running one pauses, and anything else starts.
        if (v == mBtn || v == mBtnPlayPause) {
            if (mPlayer.isPlaying()) {
                if (mPlayer.isPause()) {
                    mPlayer.resumePlayer();
                }
                else {
                    mPlayer.pausePlayer();
                }
            }
            else {
                mPlayer.startPlayer();
            }
        }
        else{
            // The delete button is the only other view with this listener.
            deleteFile();
        }
    }

    public void deleteFile(){
        // Playback is stopped before the dialog so the file is not being read when the user
        // confirms deletion.
        mPlayer.stopPlayer();
        new DefaultDialog.Builder(getContext())
                .setTitle("确定删除")
                .setMessage("确定要删除此文件?")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(input_file_path);
                        if(file.exists()){
                            // A failed delete keeps the fragment open; only a successful one pops
                            // it off the stack.
                            if(!file.delete()){
                                ToastUtil.toastMsg("文件删除失败");
                                return;
                            }
                            ToastUtil.toastMsg("文件删除成功");
                            getContext().popTopFragment();
                        }
                        else{
                            // A missing file leaves the fragment open with just a message.
                            ToastUtil.toastMsg("找不到文件");
                        }
                    }
                })
                .setNegativeButton()
                .create()
                .show();
    }

    @Override
    public void onSoundOff() {

    }

    @Override
    public void onSoundOn() {

    }

    @Override
    public void onCaptureSuccess(File file) {

    }

    @Override
    public void onCaptureFailed() {

    }
}
