/*
 * Resolves the launcher activity through the package manager, limited to this package, and builds
 * it through its whole start-up. It then prints the screen title and the text of each list cell.
 * The printing in start assumes that every visible child of the recycler is a TextView; any other
 * view makes the cast throw.
 */
package com.mivorio.dev623845.app670831;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: starts the activity that the manifest names for MAIN/LAUNCHER, as a launcher
 * would, and prints what its first screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @SuppressWarnings("unchecked")
    static Activity launch() throws ClassNotFoundException {
        // Limiting to this package keeps the resolution from matching other launcher activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The resolved class name is loaded by reflection, so the unchecked cast holds only if the
        // manifest names an Activity subclass.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Idling runs posted layout work, so the recycler has children before start counts them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity activity = launch();
        System.out.println("Screen: " + activity.getTitle());
        RecyclerView cells = activity.findViewById(R.id.recycler);
        // getChildCount counts laid-out child views only, not all adapter items.
        for (int i = 0; i < cells.getChildCount(); i++) {
            System.out.println("Cell: " + ((TextView) cells.getChildAt(i)).getText());
        }
    }
}
