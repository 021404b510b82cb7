/*
 * Banner page holder that shows each string item as a center-cropped image. createView builds and
 * stores the ImageView, and UpdateUI later loads the item into that same view through
 * GlideLoadUtils with a loading placeholder, so createView must come first.
 */
package com.ab.view.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ab.R;
import com.ab.util.GlideLoadUtils;
import com.bigkoo.convenientbanner.holder.Holder;

public class BannerViewHolder implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        GlideLoadUtils.getInstance().glideLoad(context, data, imageView, R.drawable.image_loading);
    }
}
