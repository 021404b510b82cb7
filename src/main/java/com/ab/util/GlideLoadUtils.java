/*
 * Loads a URL into an ImageView through Glide with a placeholder image, after checking that the
 * given context, activity or fragment can still host the request. When it cannot, the load is
 * skipped and only an info line is logged under TAG. One shared instance is handed out by
 * getInstance. The first overload also sets an error image and a request listener.
 */
package com.ab.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

public class GlideLoadUtils {
    private String TAG = "ImageLoader";

    public static GlideLoadUtils getInstance(){
        return GlideLoadUtilsHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches this class, and class
     * loading makes that creation thread-safe.
     */
    private static class GlideLoadUtilsHolder{
        private final static GlideLoadUtils INSTANCE = new GlideLoadUtils();
    }
    /**
     * 加载图片，带加载中和加载失败的占位图以及监听
     */
    public void glideLoad(Context context, String url, ImageView imageView, int load_placeholder_ImageId, RequestListener<String, GlideDrawable> listener, int load_error_ImageId){
        if(context != null){
            Glide
                    .with(context)//context
                    .load(url)//url
                    .placeholder(load_placeholder_ImageId)//placeholder  loading Imageid
                    .error(load_error_ImageId)//error  error Imageid
                    .listener(listener)//listener
                    .into(imageView);
        }else{
            android.util.Log.i(TAG,"Picture loading failed,context is null");
        }


    }


    public void glideLoad(Context context, String url, ImageView imageView, int resID){
        if (context != null) {
            Glide
                    .with(context)
                    .load(url)
                    .placeholder(resID)
                    .into(imageView);
        } else {
            android.util.Log.i(TAG, "Picture loading failed,context is null");
        }
    }

    public void glideLoad(Activity activity, String url, ImageView imageView, int resID){
        // activity must not be null here; a destroyed activity is skipped because Glide rejects
        // loads for it.
        if (!activity.isDestroyed()) {
            Glide
                    .with(activity)
                    .load(url)
                    .placeholder(resID)
                    .into(imageView);
        } else {
            android.util.Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }
    }

    public void glideLoad(androidx.fragment.app.Fragment fragment, String url, ImageView imageView, int resID){
        if (fragment != null && fragment.getActivity() != null) {
            // The androidx fragment's activity is passed to Glide, so the load follows the
            // activity's lifecycle rather than the fragment's.
            Glide
                    .with(fragment.getActivity())
                    .load(url)
                    .placeholder(resID)
                    .into(imageView);
        } else {
            android.util.Log.i(TAG, "Picture loading failed,fragment is null");
        }
    }

    public void glideLoad(android.app.Fragment fragment, String url, ImageView imageView, int resID){
        if (fragment != null && fragment.getActivity() != null) {
            // Here the platform fragment itself is passed, binding the load to that fragment.
            Glide
                    .with(fragment)
                    .load(url)
                    .placeholder(resID)
                    .into(imageView);
        } else {
            android.util.Log.i(TAG, "Picture loading failed,android.app.Fragment is null");
        }
    }
}
