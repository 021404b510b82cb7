package com.ab.view.banner;

import android.content.Context;
import android.widget.ImageView;

import com.ab.R;
import com.ab.util.GlideLoadUtils;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads each banner picture from its address; image_loading shows while it loads.
 */
public class BannerViewLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideLoadUtils.getInstance().glideLoad(context, String.valueOf(path), imageView, R.drawable.image_loading);
    }
}
