/*
 * Shows pictures, given as local paths or http URLs, in a swipeable pager with a "n/total" counter
 * and a delete button that works only on local files. onEnter parses the parameter and cuts the
 * picture list down to the single entry at the requested index. createView builds the pager from
 * that list and reads input_data, so onEnter must have set it first. onPageSelected tracks the
 * current path and refreshes the button. Deleting removes the file from disk and then either drops
 * the page from the adapter or closes the fragment.
 */
package com.ab.userApp.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.userApp.jsonParam.PictureViewerParam;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.elvinia.abuserclient.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureViewer extends DefaultTitleBarFragment implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    ViewPager mPager;
    TextView mImageCounterTv;
    View mBtnDelete;
    ViewPagerAdapter mPagerAdapter;
    /**
     * Parsed in onEnter; its picture list is the same List object the adapter holds, so adapter
     * removals also shrink it.
     */
    PictureViewerParam input_data;
    /**
     * The delete button is shown only while this is true; onOrientationChange keeps it current.
     */
    boolean mIsPortrait = true;
    /**
     * Set by onPageSelected. A null value or an "http" prefix makes the picture non-deletable.
     */
    String mCurrentPicturePath;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setTitle("图片浏览");
        View view = inflater.inflate(R.layout.fragment_picture_viewer, null);
        mPager = view.findViewById(R.id.fragment_picture_viewer_viewPager);
        mImageCounterTv = view.findViewById(R.id.fragment_picture_viewer_tv);
        mBtnDelete = view.findViewById(R.id.fragment_picture_viewer_btnDelete);
        mBtnDelete.setOnClickListener(this);

        initViewPager();

        // A single picture would always read "1/1", so the counter is hidden.
        if (input_data.getPictures().size() == 1)
            mImageCounterTv.setVisibility(View.GONE);

        getContext().setOrientationChangeAble();

        return view;
    }

    public void initViewPager()
    {
        mPagerAdapter = new ViewPagerAdapter(getContext(), input_data.getPictures());
        mPager.setAdapter(this.mPagerAdapter);
        // Keeps two pages on each side of the current one attached.
        mPager.setOffscreenPageLimit(2);
        mPager.addOnPageChangeListener(this);
        // Called by hand so the counter, current path and delete button are set before any swipe.
        onPageSelected(input_data.getCurrentIndex());

        mPager.setCurrentItem(input_data.getCurrentIndex());
    }

    void refreshDeleteBtn()
    {
        // Visible only for a local file in portrait mode; in any other case the button is GONE.
        mBtnDelete.setVisibility((fileDeleteAble() && mIsPortrait) ? View.VISIBLE : View.GONE);
    }

    boolean fileDeleteAble()
    {
        // Besides returning false, this sets the button INVISIBLE; refreshDeleteBtn then overrides
        // that with GONE.
        if (this.mCurrentPicturePath == null)
        {
            mBtnDelete.setVisibility(View.INVISIBLE);
            return false;
        }
        else if (this.mCurrentPicturePath.startsWith("http"))
        {
            mBtnDelete.setVisibility(View.INVISIBLE);
            return false;
        }
        else
            return true;
    }

    @Override
    public void onOrientationChange(boolean isPortrait)
    {
        super.onOrientationChange(isPortrait);
        this.mIsPortrait = isPortrait;
        // Landscape hides the title bar and status bar for a fuller view and removes the delete
        // button, and portrait restores them.
        if (isPortrait)
        {
            showTitleBar();
            refreshDeleteBtn();
            this.getContext().showStatusBar();
        }
        else
        {
            this.refreshDeleteBtn();
            hideTitleBar();
            this.getContext().hideStatusBar();
        }
    }

    @Override
    public void onEnter(FragmentParam param)
    {
        super.onEnter(param);
        if (param != null)
        {
            // Example: pictures [a, b, c] with currentIndex 1 become pictures [b] with
            // currentIndex 0, so the pager holds one page.
            input_data = param.asJson(PictureViewerParam.class);
            List<String> selectedPictures = new ArrayList<String>();
            selectedPictures.add(input_data.getPictures().get(input_data.getCurrentIndex()));
            input_data.setPictures(selectedPictures);
            input_data.setCurrentIndex(0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        mImageCounterTv.setText((position + 1) + "/" + input_data.getPictures().size());
        this.mCurrentPicturePath = input_data.getPictures().get(position);
        refreshDeleteBtn();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public void onClick(View v)
    {
        if(v == this.mBtnDelete)
        {
            deleteFile();
        }
    }

    public void deleteFile()
    {
        new DefaultDialog.Builder(getContext())
                .setTitle("确定删除")
                .setMessage("确定要删除此文件?")
                .setPositiveButton("删除", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Uses the path of the page shown when the dialog was confirmed.
                        File file = new File(mCurrentPicturePath);
                        if (file.exists())
                        {
                            if (!file.delete())
                            {
                                ToastUtil.toastMsg("文件删除失败");
                                return;
                            }
                            ToastUtil.toastMsg("文件删除成功");
                            // The size is checked after a successful delete. With more than one
                            // picture, the page is removed and the pager jumps to the index
                            // removeFile returns. With the last picture gone, the fragment is
                            // popped instead.
                            if(PictureViewer.this.input_data.getPictures().size() > 1)
                            {
                                int resultIndex = PictureViewer.this.mPagerAdapter.removeFile(mCurrentPicturePath);
                                PictureViewer.this.mPager.setCurrentItem(resultIndex);
                            }
                            else
                                getContext().popTopFragment();
                        }
                        else
                            ToastUtil.toastMsg("找不到文件");
                    }
                }).setNegativeButton().create().show();
    }
}
