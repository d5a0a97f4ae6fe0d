/*
 * Answers the hooks that DashboardActivity asks for. It shows the ad, keeps the action bar, titles
 * the screen with the app_name string, and shows no Up arrow because it is the screen the launcher
 * opens.
 */
package com.mivorio.dev623845.app670831;

/**
 * The launcher screen: the grid of the app's screens, with the ad and the action bar.
 */
public class Dashboard extends DashboardActivity {

    @Override
    protected boolean shouldShowAd() {
        return true;
    }

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean hasNavigation() {
        return false;
    }
}
