/*
 * Robolectric tests of the launcher screen, opened through StartApp.launch. They cover its title,
 * the screen grid and what a tap starts, the column count in landscape, the share menu's intent,
 * and the ad banner. They also cover a subclass that turns the ad and action bar off, Up handling,
 * and that the adapter is dropped once the activity is destroyed.
 */
package com.mivorio.dev623845.app670831;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    private static DetachingRecyclerView recycler(Activity activity) {
        // The generic findViewById casts to DetachingRecyclerView, so these tests expect the
        // layout's recycler to be of that type.
        return activity.findViewById(R.id.recycler);
    }

    @Test
    public void launcherStartsDashboardTitledWithAppName() throws Exception {
        Activity activity = StartApp.launch();
        assertEquals(Dashboard.class, activity.getClass());
        // The title comes from the app_name string, which Dashboard.getActivityTitle hands to
        // initActivity.
        assertEquals("Abstract Wallpaper", activity.getTitle().toString());
    }

    @Test
    public void gridListsScreensByLabelAndTapStartsOne() throws Exception {
        Activity activity = StartApp.launch();
        DetachingRecyclerView recycler = recycler(activity);
        // MivorioRecyclerActivity asks for two columns, and the default portrait test screen keeps
        // that count.
        assertEquals(2, ((ColumnGridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // One child, because the screen list has one entry; the cell shows that activity's
        // manifest label.
        assertEquals(1, recycler.getChildCount());
        TextView cell = (TextView) recycler.getChildAt(0);
        assertEquals("Abstract Photos", cell.getText().toString());

        cell.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The click goes through ActivityLauncher, and Robolectric records the intent instead of
        // starting the activity.
        assertEquals(Gallery103973.class.getName(), started.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w1600dp-h1080dp-land")
    public void landscapeKeepsPortraitColumnWidth() throws Exception {
        // Portrait column width 1080 / 2 = 540: 1600 / 3 = 533 is closest, and 4 columns (400)
        // already do worse, so the search stops there.
        GridLayoutManager manager = (GridLayoutManager) recycler(StartApp.launch()).getLayoutManager();
        assertEquals(3, manager.getSpanCount());
    }

    @Test
    public void shareMenuSendsAppNameAndStoreAddress() throws Exception {
        Activity activity = StartApp.launch();
        MenuItem share = shadowOf(activity).getOptionsMenu().findItem(R.id.share);
        // The share item must carry an icon, not only a title.
        assertTrue(share.getIcon() != null);

        // clickMenuItem returns true when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Abstract Wallpaper https://play.google.com/store/apps/details?id="
                + "com.mivorio.dev623845.app670831", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void adBannerFillsContentAdLayout() throws Exception {
        LinearLayout ads = StartApp.launch().findViewById(R.id.contentAdLayout);
        assertEquals(1, ads.getChildCount());
        // The banner is a single child whose text reads Ad.
        assertEquals("Ad", ((TextView) ads.getChildAt(0)).getText().toString());
    }

    /** A dashboard that asks for the other branches: no action bar, no ad. */
    public static class BareDashboard extends Dashboard {
        @Override
        protected boolean shouldShowAd() {
            return false;
        }

        @Override
        protected boolean shouldHideActionBar() {
            return true;
        }
    }

    @Test
    public void subclassCanHideActionBarAndAd() {
        // setupActivity drives the activity through create, start and resume, so the ad and
        // action-bar decisions have already been applied.
        BareDashboard activity = Robolectric.setupActivity(BareDashboard.class);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void upFinishesAndOtherItemsGoOn() throws Exception {
        Activity activity = StartApp.launch();
        // An id that MenuActions does not handle returns false and leaves the activity running,
        // while android.R.id.home returns true and finishes it.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(R.id.recycler)));
        assertFalse(activity.isFinishing());
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingDropsTheAdapter() {
        // buildActivity keeps the controller so the test can drive the later lifecycle steps
        // itself.
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class).setup();
        DetachingRecyclerView recycler = recycler(controller.get());
        assertTrue(recycler.getAdapter() != null);
        controller.pause().stop().destroy();
        // Idling the main looper runs anything posted during destroy before the adapter is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The recycler stays reachable through the local, so its adapter can still be read after
        // the activity is gone.
        assertNull(recycler.getAdapter());
    }
}
