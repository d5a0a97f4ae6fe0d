/*
 * A single instance, tied to the application context, holds an LruCache of up to CACHE_ENTRIES
 * drawables keyed by asset path. getDrawable returns a hit directly; on a miss it starts a Glide
 * load into the caller's ThumbnailTask, which then fills the cache.
 */
package com.mivorio.dev623845.app670831;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;

/**
 * The app's image loader, one per app: loads asset images through Glide (so GlideConfiguration's
 * decode format applies) and keeps the drawables that arrived.
 */
public class ViewerSettings {

    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final int CACHE_ENTRIES = 24;

    private static ViewerSettings instance;

    private final Context context;
    /**
     * Package-visible so ThumbnailTask can add results. LruCache counts entries here, so the 25th
     * drawable evicts the least recently used one.
     */
    final LruCache<String, BitmapDrawable> cache = new LruCache<>(CACHE_ENTRIES);

    private ViewerSettings(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ViewerSettings getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The instance is replaced when the application context differs, and its cache is dropped
        // with it.
        if (instance == null || instance.context != application) {
            instance = new ViewerSettings(application);
        }
        return instance;
    }

    /**
     * @return the cached drawable of the asset, or null while task loads it
     */
    public BitmapDrawable getDrawable(String assetPath, ThumbnailTask task) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) {
            // A miss returns null at once; the cache fills only when the task receives the bitmap.
            Glide.with(context).load(Uri.parse(ASSET_PREFIX + assetPath)).asBitmap().into(task);
        }
        return drawable;
    }
}
