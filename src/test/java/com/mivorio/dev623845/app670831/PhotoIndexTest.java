/*
 * Robolectric tests of the photo index Gallery103973, opened the way a user reaches it. They cover
 * its item count, the computed column count and square thumbnail size, and the spacing decoration.
 * They also cover thumbnail loading through the cache, that a late load does not land on a rebound
 * view, and the intent a tap sends to the pager.
 */
package com.mivorio.dev623845.app670831;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    /** Opens the index as the Dashboard's cell does. */
    static Gallery103973 openIndex() throws Exception {
        // The dashboard's first cell leads to the index. Its click records an intent, and that
        // intent builds the index so it sees the same component and extras.
        Activity dashboard = StartApp.launch();
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        Gallery103973 index = Robolectric.buildActivity(Gallery103973.class, intent).setup().get();
        // Idling lets work posted during setup, such as layout passes, run before the test looks
        // at holders.
        shadowOf(Looper.getMainLooper()).idle();
        return index;
    }

    /** Idles the main looper, a bounded number of times, until the view shows a drawable. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // 200 rounds of 10 ms cap the wait at about two seconds. If no drawable arrives, the loop
        // simply ends and the caller's assertions fail.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ImageView thumbnail(Gallery103973 index, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers pass only positions the grid shows.
        return index.recyclerView.findViewHolderForAdapterPosition(position)
                .itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void showsSquareThumbnailsInComputedGrid() throws Exception {
        Gallery103973 index = openIndex();
        RecyclerView recycler = index.recyclerView;
        assertEquals(3, recycler.getAdapter().getItemCount());
        // 320x470 px display: min(106, 156) = 106 gives 3.02 columns, rounded up to 4 of 80 px.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        ImageView thumbnail = thumbnail(index, 2);
        // Width and height both equal the grid's computed column width, which keeps the thumbnail
        // square.
        assertEquals(80, thumbnail.getLayoutParams().width);
        assertEquals(80, thumbnail.getLayoutParams().height);
        Rect offsets = new Rect();
        // The decoration ignores the view and the state, so a fresh State is enough here.
        recycler.getItemDecorationAt(0).getItemOffsets(offsets, thumbnail, recycler, new RecyclerView.State());
        assertEquals(new Rect(4, 4, 4, 4), offsets);
    }

    @Test
    public void thumbnailsLoadAsArgbAndComeFromCacheOnRebind() throws Exception {
        Gallery103973 index = openIndex();
        ImageView thumbnail = thumbnail(index, 0);
        awaitImage(thumbnail);
        BitmapDrawable loaded = (BitmapDrawable) thumbnail.getDrawable();
        // ARGB_8888 shows the decode format that the image pipeline is set to produce.
        assertEquals(Bitmap.Config.ARGB_8888, loaded.getBitmap().getConfig());
        // A null tag shows the image was set by the completed load, which cleared the path it
        // matched.
        assertNull(thumbnail.getTag());

        thumbnail.setImageDrawable(null);
        // Rebinding position 0 must hit the ViewerSettings cache, returning the same drawable
        // object synchronously without a new load.
        index.adapter.onBindViewHolder(index.recyclerView.findViewHolderForAdapterPosition(0), 0);
        assertSame(loaded, thumbnail.getDrawable());
        assertNull(thumbnail.getTag());
    }

    @Test
    public void reboundViewDoesNotGetStaleImage() throws Exception {
        Gallery103973 index = openIndex();
        ImageView thumbnail = thumbnail(index, 1);
        // A task for position 1's path, whose result is delivered only after the rebind below.
        ThumbnailTask pending = new ThumbnailTask(thumbnail,
                "Gallery103973/gallery_670831_623845_103973/green_thumb.jpg");
        // Binding position 2 into the same holder changes the view's tag to that position's path.
        index.adapter.onBindViewHolder(index.recyclerView.findViewHolderForAdapterPosition(1), 2);
        // Position 1's load ends after the view was rebound to position 2.
        Bitmap stale = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pending.onResourceReady(stale, null);
        // The view shows either nothing yet or position 2's own image, never the 1x1 bitmap meant
        // for the old path.
        assertTrue(thumbnail.getDrawable() == null
                || ((BitmapDrawable) thumbnail.getDrawable()).getBitmap() != stale);
    }

    @Test
    public void tapOpensPagerAtPosition() throws Exception {
        Gallery103973 index = openIndex();
        index.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery103973_Content.class.getName(), intent.getComponent().getClassName());
        // The pager opens at the tapped position, which travels in the index_position extra.
        assertEquals(2, intent.getIntExtra("index_position", -1));
        // The intent must carry CLEAR_TOP.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
