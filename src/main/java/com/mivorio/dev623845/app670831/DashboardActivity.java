/*
 * Base for dashboard screens; each subclass decides whether the action bar is hidden and whether
 * an ad banner is shown. On creation it either hides the bar or resolves this screen's menu index,
 * attaches the banner when asked, and then always notifies AdBanner. The options menu gains an
 * always-visible share action, and a selected item goes to sharing first, then to MenuActions,
 * then to the superclass.
 */
package com.mivorio.dev623845.app670831;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    /**
     * -1 means no matching menu entry has been resolved.
     */
    int activeIndex = -1;
    private ImageView imageView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            // The index is found by matching this class's full name against the package name plus
            // "." plus each entry of getActivityClasses(), as MenuActions.getId does for every
            // screen. It stays -1 when nothing matches. It is computed only when the action bar is
            // shown.
            if (activeIndex == -1) {
                activeIndex = MenuActions.getId(this);
            }
        }
        if (shouldShowAd()) {

            // The container must be in the current content view and be a LinearLayout, or the cast
            // or the attach fails.
            LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
            AdBanner.attach(this, contentAdLayout);
        }

        // Called whether or not a banner was attached.
        AdBanner.onActivityCreated();

    }

    /**
     * Decides whether onCreate attaches a banner to contentAdLayout.
     */
    protected abstract boolean shouldShowAd();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        final MenuInflater inflater = getMenuInflater();
        // When no inflater is available the dashboard entries are skipped, but the share item
        // below is still added.
        if (inflater != null)
            inflater.inflate(R.menu.dashboard_options_menu, menu);

        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            item.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
            imageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // Share is checked before MenuActions, so MenuActions never receives this id.
        if (itemId == R.id.share) {

            startActivity(ShareIntents.createShareIntent(this));
            return true;
        }
        // Returns true when MenuActions handles the item; otherwise the superclass result is
        // returned.
        if (!MenuActions.handleOptionsItem(this, item)) {
            if (super.onOptionsItemSelected(item)) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * When true, the bar is hidden and activeIndex is not resolved.
     */
    protected abstract boolean shouldHideActionBar();

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
