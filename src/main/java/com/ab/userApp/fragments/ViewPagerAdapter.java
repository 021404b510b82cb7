/*
 * Pager adapter that shows each picture path or URL as a zoomable PhotoView, loaded through
 * GlideLoadUtils with a loading placeholder. Each view is cached by position, so pages are built
 * once; destroyItem only detaches them. removeFile deletes an entry, shifts the cached views down,
 * and calls notifyDataSetChanged. getItemPosition then maps each view to its new key, or to
 * POSITION_NONE for a removed view.
 */
package com.ab.userApp.fragments;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.ab.util.GlideLoadUtils;
import com.drarania.w20sdk.R;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

class ViewPagerAdapter extends PagerAdapter
{
    private SparseArray<View> cacheView;
    private Context context;
    /**
     * Kept as the caller's list, not a copy, so removals here are seen by the caller.
     */
    private List<String> mPictureUrls;

    public ViewPagerAdapter(Context context, List<String> urls)
    {
        this.context = context;
        mPictureUrls = urls;
        cacheView = new SparseArray<View>(urls.size());
    }

    @Override
    public int getCount()
    {
        return mPictureUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object)
    {
        int index = cacheView.indexOfValue((View) object);
        // The cache key is the page's current position. A view no longer cached returns
        // POSITION_NONE, which makes the pager drop it.
        return index < 0 ? POSITION_NONE : cacheView.keyAt(index);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // A cached view is reattached without loading the image again.
        View childView = cacheView.get(position);
        if(childView == null)
        {
            childView = new PhotoView(container.getContext());
            GlideLoadUtils.getInstance().glideLoad(context, mPictureUrls.get(position), (PhotoView) childView, R.drawable.image_loading);
            cacheView.put(position, childView);
        }
        container.addView(childView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return childView;
    }

    public int removeFile(String filePath)//返回删除后,应该选中的页面
    {
        int indexOfPage = this.mPictureUrls.indexOf(filePath);
        int selectIndex = indexOfPage;
        // Removing the last page selects the one before it; otherwise the next page slides into
        // the same index.
        if(indexOfPage == this.mPictureUrls.size() - 1)//是最后一个
            selectIndex -= 1;

        this.mPictureUrls.remove(indexOfPage);
        this.cacheView.remove(indexOfPage);
        // Example: pages [a, b, c, d], removing b (index 1). The loop moves cache keys 2→1 and 3→2
        // and returns 1, which now shows c. Removing d (index 3) returns 2, and the loop does not
        // run.
        for(int i = indexOfPage + 1; i <= this.mPictureUrls.size(); i++)
        {
            View view = this.cacheView.get(i);
            this.cacheView.remove(i);
            if(view != null)
                this.cacheView.put(i - 1, view);
        }
        notifyDataSetChanged();

        return selectIndex;
    }
}
