/*
 * Ties one load request to an image view and a path. ViewerSettings hands it to Glide as the
 * target, and it finishes the request when the bitmap arrives.
 */
package com.mivorio.dev623845.app670831;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Receives one image that ViewerSettings loads: caches it, and shows it only while the view still
 * waits for that path (its tag), then clears the tag.
 */
public class ThumbnailTask extends SimpleTarget<Bitmap> {

    private final ImageView imageView;
    private final String path;

    public ThumbnailTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        // Wrapped with the view's resources so the drawable is scaled for the screen's density.
        BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
        // Cached even when the view has moved on, so the next bind of this path gets the drawable
        // at once.
        ViewerSettings.getInstance(imageView.getContext()).cache.put(path, drawable);
        // A recycled view bound to another path carries that path, or null, in its tag, so a late
        // result for the old path is not shown there.
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
