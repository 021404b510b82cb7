/*
 * Lists the images and .mp4 videos found under the app's picture folder in a grid with sticky date
 * headers, newest first, and opens a tapped item in a video player or a picture viewer. onEnter
 * may set a name filter. createView and each onVisibleResume rescan the folder through the static
 * recursive loadFiles, which fills the shared mFileInfos list and a FileStatistics with per-type
 * counts and the distinct date strings. Each FileInfo keeps the index of its date in mDateHeaders
 * as its header id, and the adapter turns a position into header text through that index. The
 * static check method reuses the same scan to test whether any video matches a prefix.
 */
package com.ab.userApp.fragments;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.DefaultApp;
import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.hiksdk.file.VideoRecordPlayFragment;
import com.ab.userApp.jsonParam.PictureViewerParam;
import com.ab.util.InflaterUtil;
import com.bumptech.glide.Glide;
import com.elvinia.abuserclient.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyPicture extends DefaultTitleBarFragment implements AdapterView.OnItemClickListener{
    GridView mGridView;
    BaseAdapter mAdapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("我的图像");
        View rootView = inflater.inflate(R.layout.fragment_picture, null);
        mGridView=rootView.findViewById(R.id.fragment_picture_gridView);
        // mAdapter must exist before loadFiles runs, because both its success path and its error
        // path call notifyDataSetChanged on it.
        initGridView();
        loadFiles();
        return rootView;
    }

    public static final String PREFIX_MESSAGE_PLAY_BACK = "message_playback_";

    /**
     * Name filter for the scan, where null lists every file. onEnter sets it from the fragment
     * parameter.
     */
    String input_prefix = null;
    ArrayList<FileInfo> mFileInfos = new ArrayList<>();

    int mJpgFileCount = 0;
    int mVideoFileCount = 0;

    /**
     * Distinct date strings in first-seen order. FileInfo.headerId indexes into this list.
     */
    ArrayList<String> mDateHeaders=new ArrayList<>();

    void initGridView(){
        mAdapter =new PictureAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);
    }

    /**
     * Reads mFileInfos directly. getItem and getItemId return placeholders, so onItemClick
     * resolves a click by its position.
     */
    class PictureAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter{

        @Override
        public int getCount() {
            return mFileInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null)
                convertView= InflaterUtil.inflate(getContext(), R.layout.list_item_picture);
            ImageView image=convertView.findViewById(R.id.list_item_picture_image);
            View playIcon=convertView.findViewById(R.id.list_item_picture_videoIcon);
            FileInfo fileInfo = mFileInfos.get(position);
            File file =fileInfo.getFile();

            // Videos show the play icon and load through a file Uri. Pictures hide the icon with
            // INVISIBLE, which keeps its space in the cell layout.
            if (fileInfo.isVideo) {
                image.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(Uri.fromFile(file)).thumbnail(0.5f).placeholder(com.drarania.w20sdk.R.drawable.image_loading).into(image);
            }else {
                playIcon.setVisibility(View.INVISIBLE);
                image.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(file).thumbnail(0.5f).placeholder(com.drarania.w20sdk.R.drawable.image_loading).into(image);
            }
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // The list is sorted by time, so files from the same day sit next to each other and
            // share this id.
            return mFileInfos.get(position).getHeaderId();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            FileInfo fileInfo = mFileInfos.get(position);
            // The header id doubles as an index into mDateHeaders. It is valid only while both
            // lists come from the same scan.
            String dateStr = mDateHeaders.get(fileInfo.getHeaderId());
            if(convertView==null){
                convertView=InflaterUtil.inflate(getContext() , R.layout.list_item_picture_header);
            }
            TextView tv=convertView.findViewById(R.id.list_item_picture_header_tv);
            tv.setText(dateStr);
            return tv;
        }
    }



    /**
     * Returns early and keeps the previous list when the picture path is unset or missing.
     * Otherwise it resets all state, rescans, copies the statistics and sorts.
     */
    void loadFiles(){
        try {
            String outputFolderName = DefaultApp.getInstance().getPicturePath();
            if (outputFolderName == null)
                return;

            File picturePath = new File(outputFolderName);
            if (!picturePath.exists())
                return;

            mDateHeaders.clear();
            mFileInfos.clear();
            mJpgFileCount = 0;
            mVideoFileCount = 0;

            FileStatistics statistics = new FileStatistics();
            loadFiles(input_prefix, picturePath, mFileInfos, statistics);
            mJpgFileCount = statistics.jpgCount;
            mVideoFileCount = statistics.videoCount;
            mDateHeaders.addAll(statistics.dates);

            // Newest first, by the seconds value parsed from each name. For example, slices
            // "1500000000000" and "1400000000000" give 1500000000 and 1400000000, so the first
            // sorts ahead. A name that throws while parsing compares equal to anything.
            Collections.sort(mFileInfos, new Comparator<FileInfo>() {
                @Override
                public int compare(FileInfo lhs, FileInfo rhs) {
                    try {
                        String name1 = lhs.getFile().getName();
                        String name2 = rhs.getFile().getName();
                        int time1 = getFileTime(name1);
                        int time2 = getFileTime(name2);
                        return time2 - time1;
                    }catch (Exception e){
                        return 0;
                    }
                }
            });
            // Any exception in the scan is logged, and the grid is emptied.
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e(TAG, "loadFiles: " , e);
            mFileInfos.clear();
            mDateHeaders.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True only when the picture folder exists and at least one .mp4 whose name contains prefix is
     * found in it or any subfolder. A null prefix matches every file.
     */
    public static boolean checkLocalMessagePlayBackFiles(String prefix){
        String outputFolderName = DefaultApp.getInstance().getPicturePath();
        if (outputFolderName == null)
            return false;

        File picturePath = new File(outputFolderName);
        if (!picturePath.exists())
            return false;

        FileStatistics statistics = new FileStatistics();
        loadFiles(prefix, picturePath, new ArrayList<FileInfo>(), statistics);
        return statistics.videoCount > 0;
    }

    /**
     * Accumulator passed down the recursive scan: the distinct day strings and how many files were
     * counted as video or as picture.
     */
    public static class FileStatistics{
        ArrayList<String> dates = new ArrayList<>();
        int videoCount =0;
        int jpgCount = 0;
    }

    /**
     * Truncates the millisecond value to whole seconds, so 1500000000999 gives 1500000000.
     */
    public static int getFileTime(String name){
        return (int) (getFileMillSecond(name)/1000);
    }

    /**
     * For names longer than 8 characters, parses the digits from index 8 up to the first '_'. A
     * shorter name cannot hold the day and time, so it gives 0, as a null name does.
     */
    public static long getFileMillSecond(String name){
        // Throws when there is no '_' at or after index 8, or when the slice is not a number. The
        // sort comparator turns this into 0, and in the scan the caller's catch empties the grid.
        if(name!=null){
            if (name.length()>8)
                return Long.parseLong(name.substring(8, name.indexOf('_')));
        }
        return 0;
    }


    /**
     * Depth-first walk. Files whose name contains prefix are appended in listing order, or all
     * files when prefix is null. Anything that is not a regular file is recursed into. A folder
     * that is not a directory adds nothing.
     */
    public static void loadFiles(String prefix, File folder, List<FileInfo> outResults, FileStatistics outStatistic){
        if(folder.isDirectory()){
            File[] pFiles = folder.listFiles();
            for(File f: pFiles){
                if(f.isFile()){
                    if(prefix ==null || f.getName().contains(prefix)) {
                        FileInfo fileInfo = new FileInfo();
                        fileInfo.file = f;
                        outResults.add(fileInfo);
                        long millSecond = getFileMillSecond(f.getName());
                        Date date = new Date(millSecond);
                        // Formats the millisecond value as a calendar day in the default time
                        // zone, so every file from one day maps to the same header string.
                        SimpleDateFormat sim = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                        String dateStr = sim.format(date);
                        // The linear search keeps dates unique. The first file of a new day
                        // appends that day, and its index becomes the file's header id, so the
                        // days A, B, A give ids 0, 1, 0.
                        int index = outStatistic.dates.indexOf(dateStr);
                        if (index== -1){
                            index = outStatistic.dates.size();
                            outStatistic.dates.add(dateStr);
                        }

                        // Only the .mp4 suffix marks a video. Every other file is counted and
                        // shown as a picture, whatever its extension.
                        boolean isVideo = f.getName().endsWith(".mp4");
                        if(isVideo)
                            outStatistic.videoCount++;
                        else
                            outStatistic.jpgCount++;

                        fileInfo.isVideo = isVideo;
                        fileInfo.headerId = index;
                    }
                } else {
                    loadFiles(prefix, f, outResults, outStatistic);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> view, View view1, int position, long id) {
        File file = mFileInfos.get(position).getFile();
        if (file.getName().endsWith("mp4")) {
            mContext.pushFragment(VideoRecordPlayFragment.class, file.getAbsolutePath());
        } else {
            String currentPath = file.getAbsolutePath();
            PictureViewerParam param = new PictureViewerParam();
            ArrayList<String> files = new ArrayList<>();
            // Builds the viewer list from the non-video items only, in grid order. It records the
            // tapped file's index within that filtered list, not its grid position: for the grid
            // [video, pic, pic], tapping position 2 gives index 1.
            for(int i =0; i< mFileInfos.size(); i++){
                FileInfo fileInfo = mFileInfos.get(i);
                if(!fileInfo.isVideo){
                    String path = fileInfo.getFile().getAbsolutePath();
                    files.add(path);
                    if (currentPath.equals(path))
                    {
                        param.setCurrentIndex(files.size()-1);
                    }
                }
            }
            param.setPictures(files);
            mContext.pushFragment(PictureViewer.class, param);
        }
    }

    /**
     * Filled by the static loadFiles. headerId is the file's day index into the scan's date list.
     */
    public static class FileInfo{
        File file;
        int headerId;
        public boolean isVideo;
        int getHeaderId(){
            return headerId;
        }
        File getFile(){
            return file;
        }
    }

    private void getFirstFrame(String path,ImageView imageView) {
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(path);// path 本地视频的路径
            Bitmap bitmap = media.getFrameAtTime();
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        // Rescans so the grid matches the folder's current contents each time the fragment becomes
        // visible.
        loadFiles();
    }

    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        // A null param leaves any earlier filter in place.
        if(param!=null){
            String prefix = param.asString();
            input_prefix = prefix;
        }
    }
}
