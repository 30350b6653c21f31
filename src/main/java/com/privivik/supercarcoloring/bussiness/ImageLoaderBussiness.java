/*
 * Wraps Glide to load an image into an ImageView from a URL, a file path or a Uri string. Each
 * method logs its source and catches any exception thrown while the request is being built. URL
 * loads keep everything in the disk cache, while file loads skip it.
 */
package com.privivik.supercarcoloring.bussiness;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.privivik.supercarcoloring.util.Log;

import java.io.File;

public class ImageLoaderBussiness {
    private Context mContext;

    public ImageLoaderBussiness(Context mContext) {
        this.mContext = mContext;
    }

    public void setImage(String url, ImageView imageView) {
        try {
            Log.d("ImageLoaderBussiness","Url "+url);
            DrawableRequestBuilder builder = Glide.with(mContext).load(url);
            builder.crossFade();
            // ALL keeps both the original download and the resized result on disk, so a repeat
            // load of the same URL can skip the network.
            builder.diskCacheStrategy(DiskCacheStrategy.ALL);
            builder.into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void setImageFromFile(String url, ImageView imageView) {
        try {
            Log.d("ImageLoaderBussiness","Url "+url);
            DrawableRequestBuilder builder = Glide.with(mContext).load(new File(url));
            builder.crossFade();
            // No disk copy is made for local files, since the source is already on the device.
            builder.diskCacheStrategy(DiskCacheStrategy.NONE);
            builder.into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setImageFromAsset(String url, ImageView imageView) {
        try {
            Log.d("ImageLoaderBussiness","Url img "+url);
            // Uses Glide's default caching and animation. The string is parsed as a full Uri
            // rather than treated as a file path.
            Glide.with(mContext).load(Uri.parse(url)).into(imageView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
