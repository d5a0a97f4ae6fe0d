/*
 * Robolectric tests of the photo pager Gallery103973_Content, started with the intent the index
 * sends. They cover the page it opens on and what a page shows, and the captions toggle across
 * live pages, later pages and recreation. They also cover Up, the theme it runs with, and the
 * context menu on a long press.
 */
package com.mivorio.dev623845.app670831;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    /** Opens the pager as the index does, at position (or with no position when it is -1). */
    static ActivityController<Gallery103973_Content> openPager(int position) {
        // CLEAR_TOP matches the flag the index adds.
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Leaving the extra out lets a test check the default page.
        if (position != -1) {
            intent.putExtra("index_position", position);
        }
        ActivityController<Gallery103973_Content> controller =
                Robolectric.buildActivity(Gallery103973_Content.class, intent).setup();
        // Idling lets the pager create its first fragments before tests look for their views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static View page(Gallery103973_Content pager, int position) {
        // For a page the pager already holds, instantiateItem returns that fragment, so the live
        // page's view is read.
        return ((PhotoViewerFragment) pager.adapter.instantiateItem(pager.pager, position)).getView();
    }

    @Test
    public void opensOnGivenPageShowingPhotoTitleAndCaption() throws Exception {
        Gallery103973_Content pager = openPager(2).get();
        assertEquals(2, pager.pager.getCurrentItem());
        assertEquals(3, pager.adapter.getCount());
        assertEquals(16, pager.pager.getPageMargin());
        View page = page(pager, 2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A field of blue.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        PhotoIndexTest.awaitImage(photo);
        assertNotNull(photo.getDrawable());
        // A null tag after the image shows means the load finished for this page's own path.
        assertNull(photo.getTag());

        // Without the index_position extra, the pager opens on the first page.
        assertEquals(0, openPager(-1).get().pager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnAllPagesAndSurviveRecreation() {
        ActivityController<Gallery103973_Content> controller = openPager(0);
        Gallery103973_Content pager = controller.get();
        // Captions start visible, so the first click hides them.
        assertTrue(shadowOf(pager).clickMenuItem(R.id.captions));
        View current = page(pager, 0).findViewById(R.id.caption_panel);
        View neighbour = page(pager, 1).findViewById(R.id.caption_panel);
        assertEquals(View.GONE, current.getVisibility());
        // Only the current page fades, so only it has an animation; the neighbour switches state
        // at once.
        assertNotNull(current.getAnimation());
        assertEquals(View.GONE, neighbour.getVisibility());
        assertNull(neighbour.getAnimation());

        // A page made later follows the state.
        pager.pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(pager, 2).findViewById(R.id.caption_panel).getVisibility());

        // recreate rebuilds the activity and its fragments from saved state, so the hidden state
        // must come back through the pages' arguments.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        pager = controller.get();
        assertEquals(View.GONE, page(pager, pager.pager.getCurrentItem())
                .findViewById(R.id.caption_panel).getVisibility());

        // A second toggle after recreation shows captions again, which proves the screen's own
        // state survived as well as the pages'.
        assertTrue(shadowOf(pager).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, page(pager, pager.pager.getCurrentItem())
                .findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void upFinishes() {
        Gallery103973_Content pager = openPager(0).get();
        // Home-as-up is the option initActivity turns on for screens that have navigation.
        assertTrue((pager.getSupportActionBar().getDisplayOptions()
                & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(pager).clickMenuItem(android.R.id.home));
        assertTrue(pager.isFinishing());
    }

    @Test
    public void runsWithPinnedThemeInsteadOfManifestsUnpinned() {
        Gallery103973_Content pager = openPager(0).get();
        // Read from the running theme with true as the default, so a theme lacking the attribute
        // also fails the check.
        TypedArray overlay = pager.getTheme().obtainStyledAttributes(
                new int[]{android.support.v7.appcompat.R.attr.windowActionBarOverlay});
        assertFalse(overlay.getBoolean(0, true));
        // A TypedArray must be recycled once read.
        overlay.recycle();
    }

    @Test
    public void longPressOnPhotoOpensContextMenu() {
        Gallery103973_Content pager = openPager(0).get();
        // performLongClick returns true when the long press was consumed, here by the registered
        // context menu.
        assertTrue(page(pager, 0).findViewById(R.id.photo).performLongClick());
        // Robolectric shows the context menu as a dialog, read back as the latest one created.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        ListAdapter items = menu.getListView().getAdapter();
        // Exactly two entries, in order: set as wallpaper, then share.
        assertEquals(2, items.getCount());
        assertEquals("Set as wallpaper", ((MenuItem) items.getItem(0)).getTitle().toString());
        assertEquals("Share", ((MenuItem) items.getItem(1)).getTitle().toString());
    }
}
