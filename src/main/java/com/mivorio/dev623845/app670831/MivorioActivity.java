/*
 * Abstract base for every screen. onCreate applies the theme that the manifest declares before the
 * framework builds the window. Subclasses then call initActivity, which sets the layout through
 * setupLayout, followed by the title and the Up arrow taken from the subclass hooks. The screen
 * list comes from a string array resource, and the options menu offers each item to MenuActions
 * first.
 */
package com.mivorio.dev623845.app670831;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: theme, layout, title, Up arrow and the shared menu actions.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Settings switches for a screen. */
    public static class ActivityHelper extends SettingsHelper {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, because the theme has to be in place before the
        // window and its decor are created.
        setTheme(getThemeOverride());
        super.onCreate(savedInstanceState);
    }

    /**
     * @return the theme that the manifest gives this screen (or the application's)
     */
    protected int getThemeOverride() {
        try {
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to AppTheme only when the package manager cannot find this component.
            return R.style.AppTheme;
        }
    }

    /**
     * Sets the layout, the title and, where the screen has navigation, the Up arrow.
     */
    protected void initActivity() {
        setupLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null under a theme without an action bar, so the check keeps
        // initActivity from failing on such screens.
        if (actionBar != null && hasNavigation()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    protected abstract void setupLayout();

    protected abstract String getActivityTitle();

    protected abstract boolean hasNavigation();

    /**
     * @return the app's screens, class names relative to the package
     */
    public String[] getActivityClasses() {
        // The array is read fresh on every call, and MenuActions.getId and the dashboard grid both
        // rely on its order.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getActivityType() {
        return null;
    }

    protected String getScreenName() {
        return null;
    }

    protected boolean isHelperEnabled() {
        return false;
    }

    protected boolean shouldShowIntro() {
        return false;
    }

    public void loadAds() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared handler goes first, so only items it leaves unhandled reach AppCompat.
        return MenuActions.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }
}
