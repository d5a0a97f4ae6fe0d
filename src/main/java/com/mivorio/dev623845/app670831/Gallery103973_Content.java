package com.mivorio.dev623845.app670831;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the gallery's asset photos in a pager, with caption toggling, sharing and set-as-wallpaper
 * from both the options menu and a context menu. onPageScrolled and onPageSelected at the bottom
 * keep captions on the visible pages in step with captionState.
 */
public class Gallery103973_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    PhotoViewPager pager;

    PhotoPagerAdapter adapter;

    int lastPosition = -1;

    private boolean restorePosition = true;

    /**
     * Decided once per instance: the wallpaper actions appear only when
     * ShareIntents.isWallpaperBlocked() returns false.
     */
    private boolean wallpaperEnabled = !ShareIntents.isWallpaperBlocked();

    private boolean shareEnabled = true;

    private boolean captionsEnabled = true;

    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    /**
     * True only from the start of a WallpaperManager.setStream call here until the next
     * wallpaper-changed broadcast or an IOException, so changes made elsewhere get no success
     * toast.
     */
    private boolean wallpaperPending = false;

    /**
     * This is only the field default; onCreate always overwrites it from saved state or
     * captionsEnabled.
     */
    private boolean captionState = captionsEnabled;
    private ViewerSettings imageLoader = null;

    /** Shared activity helper. */
    private static MivorioActivity.ActivityHelper helper;

    /** Permission request code. Used for set wallpaper. */
    private int permissionRequestCode;

    static {
        // Initialize static helper
        helper = new MivorioActivity.ActivityHelper();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Same key and default as onCreate and onSaveInstanceState; all three must stay in
            // sync or the caption toggle resets when the activity is recreated.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            outState.putBoolean("CaptionState", captionState);
        }
    }

    /**
     * Copy asset to a file.
     *
     * @param sourceAsset       image asset to copy
     * @param destinationFile   destination file to copy image to.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceAsset, File destinationFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            // Copies in 8 KB chunks; the loop ends only at end of stream (-1), so a zero-length
            // read just continues.
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(sourceAsset.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destinationFile));
            int count;
            while ((count = is.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
        } catch (IOException e) {
            // Logged, then rethrown so the caller sees the failure.
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed even after a failed copy; an IOException from closing is
            // logged and propagated as well.
            try {
                // cleanup
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Export the indexed Asset image to the public pictures folder.
     *
     * @param index         index of image in the adapter
     * @param isWallpaper   whether this is a wallpaper export. This simply changes the file name prefix.
     * @return  Uri of the target image file or null if there is nothing to export
     */
    private Uri exportImageToPictures(int index, boolean isWallpaper) {


        // An empty path means the index is out of range or the entry is blank.
        String photoPath = getPhotoPath(index);
        if (photoPath == "") {
            // Nothing to export
            return null;
        }
        Uri sourceUri = Uri.parse(photoPath);
        if (sourceUri == null) {
            // Bad file. Nothing to export
            return null;
        }

        // An asset path ending in "pic.jpg" gives the segment "pic.jpg".
        String fileName = sourceUri.getLastPathSegment();
        // The extension keeps its dot: "pic.jpg" gives ".jpg".
        String extension = fileName.substring(fileName.lastIndexOf("."));

        String namePrefix;
        // Wallpaper exports always use the prefix "wallpaper", so repeated exports become
        // wallpaper.jpg, wallpaper1.jpg, and so on.
        if (isWallpaper) {
            namePrefix = "wallpaper";
            if (fileName != null && !"".equals(fileName)) {
                extension = fileName.substring(fileName.lastIndexOf("."));
                namePrefix = "wallpaper";
            } else {
                extension = ".jpg";
                namePrefix = "wallpaper";
            }
        }
        else {
            namePrefix = fileName;
            if (fileName == null || "".equals(fileName)) {
                namePrefix = "image";
                extension = ".jpg";
            }
        }

        // Export to pictures.
        File destination;
        // getExternalStoragePublicDirectory exists from API 8; older releases build the same
        // Pictures/Abstract Wallpaper path by hand.
        if (Build.VERSION.SDK_INT >= 8) {
            destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Abstract Wallpaper");
        } else {
            destination = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Abstract Wallpaper");
        }
        if (!destination.exists()) {
            // The mkdirs result is not checked; if the folder is still missing, the copy below
            // fails with an IOException.
            destination.mkdirs();
        }

        // Never null; at worst a numbered name is chosen.
        String destinationFile = uniqueFileUri(destination.getAbsolutePath(), namePrefix, extension);
        Uri destinationFileUri = null;
        if (destinationFile != null) {
            destinationFileUri = Uri.parse(destinationFile);
        }

        File file = null;
        if (destinationFileUri != null) {
            file = new File(destinationFileUri.getPath());
        }
        if (file != null) {
            try {
                // openFd only works for assets stored uncompressed in the APK; a compressed one
                // throws FileNotFoundException, which lands in the catch below.
                AssetFileDescriptor myAssetFD = getResources().getAssets().openFd(photoPath);
                copyAssetToFile(myAssetFD, file);
                // Ask the media scanner to pick up the new file
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationFileUri);
                // The scan runs asynchronously, so the media store may not list the file right
                // after this returns.
                sendBroadcast(intent);
            } catch (IOException e) {
                // The failure is logged and a partial copy deleted; the Uri is still returned, so
                // callers cannot rely on the file existing.
                e.printStackTrace();
                file.delete();
            }

        }
        return destinationFileUri;
    }

    /**
     * Build a Uri for the target file name that will not overwrite an existing file.
     *
     * While a file of that name exists in the folder, an increasing number is appended to the prefix.
     *
     * @param targetFolderPath  path of folder where the file will be
     * @param prefix            desired prefix
     * @param extension         file extension, including the dot
     * @return  a Uri consisting of the file location and name that may be used to create a new file.
     */
    private static String uniqueFileUri(String targetFolderPath, String prefix, String extension) {
        // With prefix "wallpaper" and ".jpg" this tries wallpaper.jpg, then wallpaper1.jpg,
        // wallpaper2.jpg, until a name is free.
        int idx = 0;
        String filename = prefix + extension;
        File file = new File(targetFolderPath, filename);
        while (file.exists()) {
            filename = prefix + ++idx + extension;
            file = new File(targetFolderPath, filename);
        }

        return "file://" + targetFolderPath + File.separator + filename;
    }

    @Override
    protected final boolean hasNavigation() {
        return true;
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery103973_activity_title);
    }

    @Override
    protected final boolean isHelperEnabled() {
        // helper is static, so its state is shared by every instance of this screen.
        return helper.isEnabled(this, "none");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();

        if (savedInstanceState != null) {
            // Saved state wins over the default so a toggled caption state survives recreation.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsEnabled;
        }
        // Must be set before the adapter exists, because getItem hands imageLoader to each new
        // fragment.
        imageLoader = ViewerSettings.getInstance(this);

        /*
         * Observe wallpaper changes.
         */

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; moving either one leaks the receiver or
        // makes unregister throw IllegalArgumentException.
        registerReceiver(wallpaperChangedReceiver, filter);


        this.adapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) findViewById(R.id.pager);
        // The 16dp margin is converted to pixels; at density 2.0 this is 32px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(this);

        /*
         * Set page to desired position
         */
        if (restorePosition){
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                // -1 marks a missing extra; any other value is passed on without a range check.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        AdConfig.AdPlacement adPlacement = AdConfig.AdPlacement.CONTENT;
        // Register for bottom banner
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // loadAds does the same, so the banner is set up again whenever ads reload.
        AdBanner.show(this, contentAdLayout, adPlacement);
    }

    /**
     * BroadcastReceiver that confirms a wallpaper change requested from this screen.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The broadcast fires for any wallpaper change; the flag limits the toast to changes
            // this screen started.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the wallpaperChangedReceiver from the system
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public void loadAds() {
        super.loadAds();

        AdConfig.AdPlacement adPlacement = AdConfig.AdPlacement.CONTENT;
        // Register for bottom banner
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.show(this, contentAdLayout, adPlacement);
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        // Weak references to the instantiated fragments, by position
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            super.destroyItem(container, position, object);

            // Remove the weak reference when the fragment is destroyed
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            // The map entry stays and only its referent is cleared, so later lookups for this
            // position yield null.
            if (ref != null) {
                ref.clear();
            }
        }

        @Override
        public int getCount() {
            // The files array decides the page count; titles and captions need at least as many
            // entries or getItem throws ArrayIndexOutOfBoundsException.
            return getResources().getStringArray(R.array.Gallery103973_photo_files).length;
        }

        @Override
        public Fragment getItem(int index) {
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery103973_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery103973_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery103973_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // This prefix must match sourceFolder in getPhotoPath, which share and
                    // wallpaper use for the same page.
                    String photoPath = "Gallery103973/gallery_670831_623845_103973/" + photoFiles[index];
                    return PhotoViewerFragment.newInstance(photoPath,
                            photoTitles[index],
                            photoCaptions[index],
                            captionState,
                            imageLoader);
                }
            }

            // Reached only when the resources or one of the arrays is null.
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // This may return an already existing fragment instead of a new one; the cast assumes
            // getItem only builds PhotoViewerFragment instances.
            Object obj = super.instantiateItem(container, position);

            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                // One weak entry per position; the latest fragment replaces any earlier one.
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return obj;
        }
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Add the set as wallpaper item
        if (wallpaperEnabled) {
            // The actions are identified by group id, not item id: 1 is wallpaper and 3 is share,
            // matching the switch in onContextItemSelected.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        // Add sharing option
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // Set as wallpaper
                    if (wallpaperEnabled) {
                        // Wallpaper always acts on the pager's current item, which is read again
                        // after the permission check.
                        checkStoragePermissionThenSet();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        // Null when the share copy fails; nothing is started then.
                        Intent shareIntent = createShareChooser(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // Share is added in code rather than inflated, and uses id R.id.share so
            // onOptionsItemSelected can match it.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // Hide/show captions on all screens
                captionState = !captionState;
                // Only the current page animates the change.
                int currentPage = pager.getCurrentItem();
                updateFragmentState(currentPage, captionState, true);
                // Update other fragments but don't animate
                for (int i = 0; i < adapter.getCount(); i++) {
                    // Pages whose weak reference is gone are skipped; they pick up captionState
                    // from getItem when rebuilt.
                    Fragment fragment = null;
                    WeakReference<Fragment> fragRef = adapter.fragmentRefs.get(i);
                    if (fragRef != null) {
                        fragment = fragRef.get();
                    }
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                    if (i != currentPage) {
                        if (photoFragment != null) {
                            photoFragment.setCaptionVisible(captionState, false);
                        }
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // set the current image as wallpaper
                checkStoragePermissionThenSet();
                return true;
            case R.id.share:
                // Share; null when the share copy fails, and nothing is started then.
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set the layout resource as the content view.
     */
    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Get the resource id of the template theme
     *
     * @return  the id of the template style resource
     */
    @Override
    protected final int getThemeOverride() {
        int template = super.getThemeOverride();
        // Unpinned detail themes are swapped for their pinned variants; any other theme is
        // returned unchanged.
        if (template == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (template == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return template;
    }

    //
    // PRIVATE HELPER METHODS
    //

    /** Get the path to the photo at the given index in the source. */
    private String getPhotoPath(int index) {
        Resources resources = getResources();
        String photoPath = "";
        String[] galleryFiles = resources.getStringArray(R.array.Gallery103973_photo_files);
        // An out-of-range index or an empty entry yields "", which every caller checks before use.
        if (index >= 0 && index < galleryFiles.length) {
            String sourceFolder = "Gallery103973/gallery_670831_623845_103973/";
            if (!"".equals(galleryFiles[index])) {
                photoPath = sourceFolder + galleryFiles[index];
            }
        }
        return photoPath;
    }

    /** UI: Update the caption state of the fragment at the page. */
    private void updateFragmentState(int pageIndex, boolean captionState, boolean animate) {
        // Because of the range check, a call with position + 1 on the last page does nothing.
        if (pageIndex >= 0 && pageIndex < adapter.getCount()) {
            // instantiateItem returns the existing fragment for the page or creates one through
            // getItem.
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, pageIndex);
            if (fragment != null) {
                fragment.setCaptionVisible(captionState, animate);
            }
        }
    }

    //
    // ACTIONS & INTENTS
    //
    /** ACTION: Create a chooser intent. */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(index);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    /** Create a share intent. */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String photoPath = getPhotoPath(index);

            if (photoPath == "") {
                // Nothing to share
                return null;
            }

            // Copy to private storage.
            String extension = photoPath.substring(photoPath.lastIndexOf("."));
            // The copy is named by the current time in milliseconds, for example
            // 1500000000000.jpg, and kept in private files so the provider can serve it.
            String fileName = System.currentTimeMillis() + extension;
            File fileCopy = new File(getFilesDir(), fileName);
            InputStream is = null;
            OutputStream os = null;
            try {
                is = getAssets().open(photoPath);
                byte[] buffer = new byte[1024];
                os = new FileOutputStream(fileCopy);
                int count;
                // Stops at the first read that returns 0 or -1.
                while ((count = is.read(buffer, 0, 1024)) > 0) {
                    os.write(buffer, 0, count);
                }
                os.close();
                is.close();

                /*
                 * Create a content uri for the copy
                 */
                Uri fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", fileCopy);
                // The authority must equal the one declared for the provider. The grant lets the
                // receiving app read the content Uri without storage permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);

                return intent;
            } catch (Exception e) {
                // Any failure, including a missing asset or provider, closes the streams and
                // gives null and no share.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException closeError) {
                }
                return null;
            }
        }

        return null;
    }

    /** ACTION: Set to wallpaper. */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            // From API 9, or when WallpaperHelper.isSupported() is true, the image goes through
            // the media store and a chooser; otherwise it is set directly with WallpaperManager.
            if (Build.VERSION.SDK_INT >= 9 || WallpaperHelper.isSupported()) {
                if (wallpaperEnabled) {
                    final String photoPath = getPhotoPath(index);
                    if (photoPath == "") {
                        // Nothing to set
                        return;
                    }

                    // Export a copy to pictures and look it up in the media store.

                    Uri exportedUri = exportImageToPictures(index, wallpaperEnabled);
                    // The export above passes wallpaperEnabled, which is true here, so the copy
                    // gets the "wallpaper" prefix. Its path is then matched against the media
                    // store.
                    File file = new File(exportedUri.getPath());

                    Uri wallpaperUri = null;
                    String path = file.getAbsolutePath();

                    String[] projection = {MediaStore.Images.Media._ID};
                    // Match on the file path
                    String selection = MediaStore.Images.Media.DATA + "=? ";
                    String[] selectionArgs = {path};
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

                    // When a row matches, its content Uri is used.
                    if (c != null && c.moveToFirst()) {
                        int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                        wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if (file.exists()) {
                        // We have a picture but it's not in the Cursor. Insert it.
                        ContentValues values = new ContentValues();
                        // The scan broadcast may not have finished, so a missing row is inserted
                        // directly.
                        values.put(MediaStore.Images.Media.DATA, path);
                        wallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (c != null) {
                        c.close();
                    }

                    if (wallpaperUri != null) {
                        final Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        String MIME_TYPE = "image/*";
                        wallpaperIntent.setDataAndType(wallpaperUri, MIME_TYPE);
                        wallpaperIntent.putExtra("mimeType", MIME_TYPE);

                        // Add read permissions to allow the grantee to set the wallpaper
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        // Prompt the user to select an app to set the wallpaper with.
                        final Intent intent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // These are the fallbacks when no app handles ATTACH_DATA:
                            // WallpaperHelper's setter if one exists, otherwise the asset is set
                            // directly.
                            if (WallpaperHelper.isSetterAvailable()) {
                                WallpaperHelper.openSetter(this);
                                return;
                            }
                            try {
                                if (photoPath != "") {
                                    // Set before setStream so the wallpaper-changed broadcast it
                                    // triggers finds the flag true.
                                    wallpaperPending = true;
                                    final InputStream is = getResources().getAssets().open(photoPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                }
                            } catch (IOException ioe) {
                                // Cleared so a later unrelated change does not show the success
                                // toast.
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException npe) {
                                // No content available
                            }
                        }
                    }
                }
            } else {
                // Use the Wallpaper Manager API
                final String photoPath = getPhotoPath(index);
                try {
                    if (photoPath != "") {
                        wallpaperPending = true;
                        final InputStream is = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void checkStoragePermissionThenSet() {
        // Request code 2 must equal the case in onRequestPermissionsResult; both the dialog path
        // and the direct request use it.
        permissionRequestCode = 2;
        // Check for permission to write to storage. Set wallpaper only if this has been granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                // Request the permission once the user accepts the explanation.
                DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Only the positive button requests the permission; the negative
                                // button just closes the dialog.
                                ActivityCompat.requestPermissions(Gallery103973_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, dialogListener)
                        .setNegativeButton(android.R.string.cancel, dialogListener);
                builder.create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
            // Permission has already been granted
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The request may have started on another page; the pager's current item at result
            // time is used.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted. Set the wallpaper
                    setAsWallpaper(pager.getCurrentItem());
                }
                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //
    // ViewPager.OnPageChangeListener
    //
    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    /** UI: On page scrolled. */
    @Override
    public void onPageScrolled(final int position, final float offset, final int offsetPixels) {

        // Show/hide caption on neighbors
        updateFragmentState(position, captionState, false);
        // The settled page and the next one can both be visible mid-scroll, so both get the
        // current caption state without animation.
        updateFragmentState(position + 1, captionState, false);
    }

    /** UI: On page selected. */
    @Override
    public void onPageSelected(final int position) {
        // Ensure caption on current page. Needed for second scroll onwards.
        updateFragmentState(position, captionState, false);
    }

}
