/*
 * Feeds a fixed list of prebuilt views to a ViewPager, using each view itself as its page key.
 */
package com.ab.userApp.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

class GuidePagerAdapter extends PagerAdapter {
    ArrayList<View> mPages;
    public GuidePagerAdapter(ArrayList<View> pages){
        mPages = pages;
    }

    @Override
    public int getCount ()
    {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = mPages.get(position);
        // Returning the view as the key lets isViewFromObject match by identity. destroyItem
        // removes the view by looking up the same list position.
        container.addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(mPages.get(position));
    }
}
