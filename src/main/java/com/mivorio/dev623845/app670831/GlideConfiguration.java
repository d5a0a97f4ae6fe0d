/*
 * Configures Glide through its GlideModule hook so that decoded images prefer the 32-bit ARGB_8888
 * format, and registers no extra components.
 */
package com.mivorio.dev623845.app670831;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public final void applyOptions(final Context context, final GlideBuilder builder) {
        // Decode images as ARGB_8888

        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Left empty, so Glide keeps only its default loaders and decoders.
     */
    @Override
    public final void registerComponents(final Context context, final Glide glide) {
    }

}
