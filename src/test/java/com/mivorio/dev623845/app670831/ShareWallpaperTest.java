/*
 * Robolectric tests for the gallery's share and set-as-wallpaper actions, which are reached from
 * the index's long-press context menu and from the pager's options menu and photo long-press. Most
 * tests open a screen through PhotoIndexTest or PhotoPagerTest and trigger an action with choose
 * or clickMenuItem. They then check the started intents, the broadcasts, the files written and the
 * bytes the content provider serves. Call grantStorage before the action whenever a copy must be
 * written, or the screens ask for the permission instead. Shadow state such as started activities
 * and broadcasts is read in the order it was recorded.
 */
package com.mivorio.dev623845.app670831;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareWallpaperTest {

    /**
     * Base URI of the asset provider; appending an asset path gives a stream URI, for example
     * PROVIDER + RED for the first thumbnail.
     */
    private static final String PROVIDER =
            "content://com.mivorio.dev623845.app670831.provider.FileAssetProvider/";
    private static final String RED = "Gallery103973/gallery_670831_623845_103973/red.jpg";
    /**
     * Positions in the long-press menu: WALLPAPER is item 0 and SHARE is item 1 while both entries
     * are offered.
     */
    private static final int WALLPAPER = 0;
    private static final int SHARE = 1;

    /** Long-presses a view and chooses an entry of the context menu that opens. */
    private static void choose(View view, int entry) {
        assertTrue(view.performLongClick());
        // The long-press menu is the newest dialog; idling the main looper lets the chosen action
        // post its activity starts and broadcasts before the caller asserts.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View firstThumbnail(Gallery103973 index) {
        // Relies on openIndex having laid out the list; before layout the holder lookup would be
        // null.
        return index.recyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    private static Intent chooserTarget(Activity activity, String title) {
        // Each call consumes one recorded start, so the chooser must be the next activity started;
        // its EXTRA_INTENT is the real target returned.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static byte[] read(InputStream in) throws Exception {
        // The caller opens the stream; try-with-resources closes it after reading.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private static File wallpaperCopy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Abstract Wallpaper/" + name);
    }

    /** Empties the screen's first photo file entry, as a new string, as the platform hands it out. */
    private static void emptyFirstPhotoEntry(Activity activity) {
        Resources base = activity.getResources();
        // Swaps the activity's own resources field, so every later getResources call on this
        // activity, and only this one, sees the altered array.
        ReflectionHelpers.setField(activity, "mResources",
                new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] entries = super.getStringArray(id);
                        if (id == R.array.Gallery103973_photo_files) {
                            // A distinct zero-length instance, so the screen cannot recognise it
                            // by identity with a literal; only a length or equals test does.
                            entries[0] = new String();
                        }
                        return entries;
                    }
                });
    }

    private static void grantStorage() {
        // Granted on the application so later permission checks pass without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void indexSharesAssetThroughProvider() throws Exception {
        Gallery103973 index = PhotoIndexTest.openIndex();
        choose(firstThumbnail(index), SHARE);
        Intent send = chooserTarget(index, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider base followed by the asset path, not a copied file.
        assertEquals(PROVIDER + RED, uri.toString());

        ContentResolver resolver = index.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(uri));
        byte[] asset = read(index.getAssets().open(RED));
        // A null projection still yields display name, size, MIME type and a DATA column that
        // holds only the file name; size must equal the asset's byte count.
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("red.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            assertEquals("red.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
        // Both plain and typed opening must stream exactly the asset's bytes.
        assertArrayEquals(asset, read(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
        assertArrayEquals(asset, read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null)
                .createInputStream()));
    }

    @Test
    public void providerRefusesMissingAsset() {
        Uri missing = Uri.parse(PROVIDER + "Gallery103973/none.jpg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try {
            // An unknown asset path must throw rather than return null; the message embeds the
            // full URI.
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // The query still yields a row for the missing asset, but without a SIZE column, so
            // its index is -1.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(row.moveToFirst());
        }
    }

    @Test
    public void indexSetsWallpaperThroughChooserUnderUniqueNames() throws Exception {
        grantStorage();
        Gallery103973 index = PhotoIndexTest.openIndex();
        choose(firstThumbnail(index), WALLPAPER);
        // The first set-as copy goes to Pictures/Abstract Wallpaper/wallpaper.jpg, and a
        // media-scanner broadcast is the first one sent.
        assertTrue(wallpaperCopy("wallpaper.jpg").exists());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        Intent attach = chooserTarget(index, "Set as");
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // Masking with both flags ignores any other flags and requires read and write grants
        // together.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION,
                attach.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

        // The second copy sees wallpaper.jpg already present and takes wallpaper1.jpg, so names
        // gain a counter instead of overwriting.
        choose(firstThumbnail(index), WALLPAPER);
        assertTrue(wallpaperCopy("wallpaper1.jpg").exists());
    }

    @Test
    public void pagerSetsWallpaperDirectlyWhenNoAppTakesIt() throws Exception {
        grantStorage();
        // With activity checking on, starting an intent that nothing resolves throws, so the
        // chooser start fails and the pager must fall back.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery103973_Content pager = PhotoPagerTest.openPager(0).get();
        assertTrue(shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper));
        WallpaperManager manager = WallpaperManager.getInstance(pager);
        // With no setter app registered, the fallback writes the system wallpaper through
        // WallpaperManager.
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two change broadcasts must yield exactly one toast, so the pager reacts to the first
        // change only.
        pager.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        pager.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagerOpensSystemSetterWhenNoAppTakesTheImage() {
        grantStorage();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Registers a resolvable system activity for ACTION_SET_WALLPAPER; when one exists, the
        // pager starts it instead of setting the bitmap itself.
        ResolveInfo setter = new ResolveInfo();
        setter.activityInfo = new ActivityInfo();
        setter.activityInfo.packageName = "android";
        setter.activityInfo.name = "WallpaperPicker";
        setter.activityInfo.applicationInfo = new ApplicationInfo();
        setter.activityInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), setter);
        Gallery103973_Content pager = PhotoPagerTest.openPager(0).get();
        assertTrue(shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(pager).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleDialogAsksFirstThenGrantSets() throws Exception {
        Gallery103973 index = PhotoIndexTest.openIndex();
        // With rationale requested, the screen shows its own dialog first and only asks for the
        // permission after the positive button.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        choose(firstThumbnail(index), WALLPAPER);
        android.support.v7.app.AlertDialog dialog =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(index).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(index).getLastRequestedPermission().requestedPermissions[0]);

        grantStorage();
        // The shadow does not answer a permission request, so the grant result is fed in by hand
        // with request code 2, the code the screens use.
        index.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chooserTarget(index, "Set as").getAction());
    }

    @Test
    public void deniedOrCancelledRequestLeavesWallpaperUnset() {
        Gallery103973_Content pager = PhotoPagerTest.openPager(0).get();
        assertTrue(shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper));
        // Without a grant, the menu item requests storage under code 2 instead of acting.
        assertEquals(2, shadowOf(pager).getLastRequestedPermission().requestCode);
        pager.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Empty arrays model a request the user dismissed; like the denial, it must start nothing.
        pager.onRequestPermissionsResult(2, new String[0], new int[0]);
        // The only recorded start is the permission request itself; nothing follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(pager).getNextStartedActivity().getAction());
        assertNull(shadowOf(pager).getNextStartedActivity());
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());
    }

    @Test
    public void pagerSharesCopyThroughFileProvider() {
        Gallery103973_Content pager = PhotoPagerTest.openPager(1).get();
        choose(PhotoPagerTest.page(pager, 1).findViewById(R.id.photo), SHARE);
        Intent send = chooserTarget(pager, "Share using");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Unlike the index's asset share, the pager shares a copy in the files directory with a
        // wildcard type and a read grant.
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mivorio.dev623845.app670831.provider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new File(pager.getFilesDir(), uri.getLastPathSegment()).exists());
    }

    @Test
    public void blockedWallpaperIsNotOffered() {
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
                .setIsSetWallpaperAllowed(false);
        Gallery103973_Content pager = PhotoPagerTest.openPager(0).get();
        // When wallpaper setting is disallowed, the options item is removed and the long-press
        // menu keeps only its share entry.
        assertNull(shadowOf(pager).getOptionsMenu().findItem(R.id.set_as_wallpaper));
        assertTrue(PhotoPagerTest.page(pager, 0).findViewById(R.id.photo).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, menu.getListView().getAdapter().getCount());
    }

    @Test
    public void emptyPhotoEntryIsNoPhoto() throws Exception {
        grantStorage();
        Gallery103973 index = PhotoIndexTest.openIndex();
        emptyFirstPhotoEntry(index);
        // With the first entry emptied, both menu actions on the index and the pager's wallpaper
        // item must start nothing and write no copy, even with storage granted.
        choose(firstThumbnail(index), WALLPAPER);
        choose(firstThumbnail(index), SHARE);
        assertNull(shadowOf(index).getNextStartedActivity());

        Gallery103973_Content pager = PhotoPagerTest.openPager(0).get();
        emptyFirstPhotoEntry(pager);
        assertTrue(shadowOf(pager).clickMenuItem(R.id.set_as_wallpaper));
        assertNull(shadowOf(pager).getNextStartedActivity());
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());
    }

    @Test
    public void failedShareCopyStartsNothing() throws Exception {
        Gallery103973_Content pager = PhotoPagerTest.openPager(0).get();
        File files = pager.getFilesDir();
        // Replacing the files directory with a plain file makes writing the share copy fail, and
        // the share must then start nothing.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(pager).clickMenuItem(R.id.share));
        assertNull(shadowOf(pager).getNextStartedActivity());
    }
}
