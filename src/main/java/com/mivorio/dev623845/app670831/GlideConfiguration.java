package com.mivorio.dev623845.app670831;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    /**
     * ARGB_8888 costs 4 bytes per pixel, so a 1000x1000 image decodes to about 4 MB.
     */
    @Override
    public final void a(final GlideBuilder builder) {
        // Decode images as ARGB_8888

        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }

}
