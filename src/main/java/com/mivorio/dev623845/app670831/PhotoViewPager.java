/*
 * A plain ViewPager subclass. Its two constructors let it be created in code or inflated from XML,
 * and it adds no behaviour of its own.
 */
package com.mivorio.dev623845.app670831;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager's ViewPager.
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
