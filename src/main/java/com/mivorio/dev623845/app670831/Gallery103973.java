/*
 * Shows a grid of photo thumbnails bundled in the app's assets and lets the user open, share or
 * set a photo as wallpaper. PhotoAdapter binds asset paths from a string array to view holders. A
 * tap calls openPhoto, and a long press builds a menu whose group id holds the action and whose
 * item id holds the adapter position. onContextItemSelected turns a menu choice into a share
 * chooser or, after a storage-permission check, into setAsWallpaper, which copies the asset to the
 * Pictures folder and offers an attach-data chooser. The wallpaperPending flag links direct
 * wallpaper setting to a WALLPAPER_CHANGED receiver that is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.mivorio.dev623845.app670831;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity behind the photo index; it receives taps from the grid's view holders through
 * PhotoClickListener.openPhoto.
 */
public class Gallery103973 extends MivorioActivity implements PhotoClickListener {
    /**
     * Context-menu group ids that carry the chosen action; the item id of the same entry carries
     * the photo's adapter position.
     */
    private static final int CONTEXT_WALLPAPER = 1;
    private static final int CONTEXT_SHARE = 3;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_WALLPAPER = 2;

    /**
     * These flags are static so the static nested PhotoViewHolder can read them when it decides
     * which menu entries to add.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = !ShareIntents.isWallpaperBlocked();
    private static SettingsHelper settingsHelper = new SettingsHelper();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * pendingRequestCode and pendingPosition keep the request and the photo across the
     * asynchronous permission prompt, so the result callback knows which photo to use.
     */
    int pendingRequestCode;
    private int pendingPosition;
    /**
     * Starts at -1 and is filled from MenuActions.getId in onCreate only while it still holds -1.
     */
    int galleryId = -1;
    private int savedIndex = -1;
    /**
     * Set just before the wallpaper is written directly, so that WallpaperReceiver shows a success
     * toast only for changes this activity started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both are computed from the display size in onCreate; until then they stay 0.
     */
    private int thumbSize = 0;
    private int spanCount = 0;
    /**
     * Picks the layout manager in onCreate: 0 gives a list, 1 gives a grid with spacing
     * decoration, and any other value gives a list.
     */
    private int layoutMode = 1;

    private Uri copyPhotoToPictures(int id, boolean asWallpaper) {
        Uri retValue = null;
        File dest = null;
        String sourcePath = getPhotoPath(id);
        if (sourcePath != "") {
            Uri photoUri = Uri.parse(sourcePath);
            if (photoUri != null) {
                String photoFileName = photoUri.getLastPathSegment();
                // The extension is the part from the last dot onward, for example ".jpg" for
                // "photo12.jpg".
                String photoFileExt = photoFileName.substring(photoFileName.lastIndexOf("."));
                if (asWallpaper) {
                    if (photoFileName != null && !"".equals(photoFileName)) {
                        photoFileExt = photoFileName.substring(photoFileName.lastIndexOf("."));
                        photoFileName = "wallpaper";
                    } else {
                        photoFileName = "wallpaper";
                        photoFileExt = ".jpg";
                    }
                } else if (photoFileName == null || "".equals(photoFileName)) {
                    photoFileName = "image";
                    photoFileExt = ".jpg";
                }

                // Determine a location for saving the file
                File location;
                // On SDK level 8 and above the public Pictures directory comes from the platform
                // API. Older levels build the same folder by hand under external storage.
                if (Build.VERSION.SDK_INT >= 8) {
                    location = new File(
                            Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Abstract Wallpaper");
                } else {
                    location = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" + File.separator +
                            "Abstract Wallpaper");
                }

                // Create the location
                if (!location.exists()) {
                    // mkdirs also creates missing parent folders; its result is not checked, so a
                    // folder that could not be created shows up later as an IOException during the
                    // copy.
                    location.mkdirs();
                }

                // Pick a file name in the location that is not taken yet
                String destUriString = location.getAbsolutePath();
                if (destUriString != null) {
                    destUriString = uniqueFileName(destUriString, photoFileName, photoFileExt);
                }

                // If we have a destination file, get a uri pointing to it
                if (destUriString != null) {
                    retValue = Uri.parse(destUriString);
                    if (retValue != null) {
                        // The Uri is parsed back to a plain path so that a File can be opened on
                        // it.
                        dest = new File(retValue.getPath());
                    }
                }

                // Copy the asset to the external storage location
                if (dest != null) {
                    Resources res = getResources();
                    AssetManager assets = res.getAssets();
                    try {
                        // openFd takes the same asset-relative path that getPhotoPath built.
                        AssetFileDescriptor assetFd = assets.openFd(sourcePath);
                        copyAssetStream(assetFd, dest);
                        // The scan broadcast asks the media scanner to index the new file, so
                        // MediaStore and gallery apps can find it.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                retValue);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is not kept, so callers find no file to offer.
                        dest.delete();
                    }
                }
            }
        }
        return retValue;
    }

    private static String uniqueFileName(String directory, String filename, String extension) {
        String resultName = filename + extension;
        File test = new File(directory, resultName);
        int index = 0;
        while (test.exists()) {
            index++;
            resultName = filename + index + extension;
            test = new File(directory, resultName);
        }
        return "file://" + directory + File.separator + resultName;
    }

    /**
     * Streams the asset into dst through an 8 KB buffer. Read or write failures are logged and
     * rethrown to the caller, and both streams are closed in finally.
     */
    private static void copyAssetStream(AssetFileDescriptor src, File dst) throws IOException {
        InputStream inFile = null;
        OutputStream outFile = null;
        try {
            byte[] buffer = new byte[8192];
            inFile = new BufferedInputStream(src.createInputStream());
            outFile = new BufferedOutputStream(new FileOutputStream(dst));
            int length;
            // read returns -1 only at end of stream; each pass writes exactly the bytes that were
            // read, so a short last chunk is not padded.
            while ((length = inFile.read(buffer)) != -1) {
                outFile.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (inFile != null) {
                try {
                    inFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            if (outFile != null) {
                try {
                    outFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    /**
     * Maps a grid position to an asset path through R.array.Gallery103973_photo_files, the
     * full-photo list, which uses the same positions as the thumbnail list in PhotoAdapter. An
     * empty entry gives "", which every caller treats as "no photo".
     */
    private String getPhotoPath(int id) {
        Resources resources = getResources();
        String[] files = resources.getStringArray(R.array.Gallery103973_photo_files);
        if (!"".equals(files[id])) {
            final String BASE_PATH = "Gallery103973/gallery_670831_623845_103973/";
            // For example, entry "a.jpg" becomes
            // "Gallery103973/gallery_670831_623845_103973/a.jpg".
            return BASE_PATH + files[id];
        }
        return "";
    }

    /**
     * Sets photo id as wallpaper. When the SDK check or WallpaperHelper allows it, the photo is
     * copied out, given a MediaStore content Uri and handed to a "set as" chooser. Otherwise the
     * asset is streamed straight into WallpaperManager.
     */
    private void setAsWallpaper(int id) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= 9 || WallpaperHelper.isSupported()) {
                if (canSetWallpaper) {
                    String sourcePath = getPhotoPath(id);
                    if (sourcePath != "") {
                        // The copy is named "wallpaper" plus the source extension, so MediaStore
                        // can be searched by its file path.
                        Uri pictureUri = copyPhotoToPictures(id, canSetWallpaper);
                        File pictureFile = new File(pictureUri.getPath());
                        String filePath = pictureFile.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        Uri uri = null;
                        // Looks for an existing MediaStore row whose DATA column equals the copied
                        // file's absolute path, so a file that has already been scanned is reused
                        // and not inserted again.
                        Cursor cursor = cr.query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{filePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            // The content Uri is built as the images collection Uri plus the row
                            // id, for example .../images/media/42.
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (pictureFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                            // When the scanner has not indexed the file yet but it exists on disk,
                            // a new row holding only its path is inserted to get a content Uri.
                            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (uri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user pick a wallpaper
                            // or contact-photo handler. The read and write grant flags let that
                            // handler open the content Uri.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(
                                    intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chosen handler in its own task, not on top of
                            // this activity's back stack.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // Try setting the picture as the wallpaper directly instead
                                if (WallpaperHelper.isSetterAvailable()) {
                                    WallpaperHelper.openSetter(this);
                                } else {
                                    try {
                                        if (sourcePath != "") {
                                            try {
                                                // Open the photo asset
                                                wallpaperPending = true;
                                                InputStream source = getResources().getAssets().open(sourcePath);
                                                WallpaperManager wpm = WallpaperManager.getInstance(this);
                                                // Set the wallpaper to the image
                                                try {
                                                    wpm.setStream(source);
                                                } finally {
                                                    // The asset stream is closed whether or not
                                                    // setStream succeeds.
                                                    source.close();
                                                }
                                            } catch (IOException exception) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Branch for platforms where the chooser route is not used: the asset is written
                // straight to the wallpaper, with the same pending-flag and failure-toast handling
                // as the fallback above.
                String sourcePath = getPhotoPath(id);
                if (sourcePath != "") {
                    try {
                        // Open the photo asset
                        wallpaperPending = true;
                        InputStream source = getResources().getAssets().open(sourcePath);
                        WallpaperManager wpm = WallpaperManager.getInstance(this);
                        // Set the wallpaper to the image
                        try {
                            wpm.setStream(source);
                        } finally {
                            source.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Opens the full-photo activity at the tapped position. The class is looked up by name; when
     * it cannot be found nothing is opened and no error is shown.
     */
    @Override
    public final void openPhoto(int position) {
        final String CONTENT_CLASS =
                "com.mivorio.dev623845.app670831.Gallery103973_Content";
        try {
            Class<?> activityClass = Class.forName(CONTENT_CLASS);
            Intent galleryIntent = new Intent(this, activityClass);
            // CLEAR_TOP reuses an existing instance of the content activity in this task and drops
            // activities above it, so repeated taps do not stack viewers.
            galleryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content activity reads the starting photo from the "index_position" extra.
            galleryIntent.putExtra("index_position", position);
            ActivityLauncher.start(this, galleryIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean hasNavigation() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        // Activity classes for the app's navigation come from a resource array, not from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery103973_activity_title);
    }

    @Override
    protected final boolean shouldShowIntro() {
        // Whether the intro shows depends on SettingsHelper's answer for the key "none".
        return settingsHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setupLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAds() {
        super.loadAds();
        // Fills the contentAdLayout container from the layout set in setupLayout; onCreate loads
        // the same container again.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the action from the menu group id and the photo position from the item id, as set by
     * PhotoViewHolder.onCreateContextMenu. An item id of -1 means the holder had no adapter
     * position, so the call goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id;
        if ((id = item.getItemId()) != -1) {
            switch (item.getGroupId()) {
                case CONTEXT_WALLPAPER:
                    if (canSetWallpaper) {
                        pendingRequestCode = PERMISSIONS_REQUEST_WALLPAPER;
                        // The position is stored before the permission check because, if a prompt
                        // is needed, the work resumes later in onRequestPermissionsResult.
                        pendingPosition = id;
                        // Test if app can write to external storage
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // The rationale dialog appears only when the platform reports that the
                            // user has declined before. OK starts the permission request, and
                            // Cancel does nothing, so the wallpaper is not set.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String rationale = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener requestListener =
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case DialogInterface.BUTTON_POSITIVE:
                                                        ActivityCompat.requestPermissions(Gallery103973.this,
                                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                                pendingRequestCode);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(rationale)
                                        .setPositiveButton(android.R.string.ok, requestListener)
                                        .setNegativeButton(android.R.string.cancel, requestListener);
                                builder.create().show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingRequestCode);
                            }
                        } else {
                            // With permission already granted, the wallpaper is set at once,
                            // without a round trip through the permission callback.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    // Wallpaper and share choices return true even when the action is disabled, so
                    // the event is consumed and not passed on.
                    return true;
                case 2:
                    return true;
                case CONTEXT_SHARE:
                    if (canShare) {
                        Intent sendIntent = null;
                        if (canShare) {
                            // Sharing does not copy the file: the stream extra is a content Uri
                            // made of the app provider's authority followed by the asset path, and
                            // the type is always image/jpeg.
                            sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String path = getPhotoPath(id);
                            if (path != "") {
                                String pathPrefix = "content://com.mivorio.dev623845.app670831.provider.FileAssetProvider/";
                                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(pathPrefix + path));
                                sendIntent = Intent.createChooser(sendIntent,
                                        getString(R.string.share_using));
                            } else {
                                // An empty asset path clears the intent, so nothing is started for
                                // a position without a photo.
                                sendIntent = null;
                            }
                        }
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Registers the wallpaper receiver, sets up the activity, then sizes the grid from the
     * display. A cell starts at a third of the shorter side, the column count is rounded up so the
     * cells cover the full width, and the cell width is then recomputed. For a 1080x1000 display:
     * 333 px, 1080/333 = 3, which is below 3.24 so 4 columns, and 1080/4 = 270 px thumbnails.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Watch for wallpaper change events
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver stays registered for the whole activity lifetime, matching the unregister
        // call in onDestroy, so a wallpaper set just before pausing is still reported.
        registerReceiver(wallpaperReceiver, filter);
        if (galleryId == -1) {
            galleryId = MenuActions.getId(this);
        }
        // initActivity runs before findViewById because the layout is set through setupLayout;
        // until then there is no recycler to find.
        initActivity();
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Calculate the grid and thumbnail sizes
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Round the column count up so the thumbnails fill the whole width
            spanCount = display.getWidth() / thumbSize;
            if (spanCount < ((double) display.getWidth() / (double) thumbSize)) {
                spanCount++;
            }
            // The final width is a whole division, so up to spanCount-1 pixels of the width may
            // stay unused.
            thumbSize = (display.getWidth() / spanCount);
            recyclerView.setHasFixedSize(true);
            // Specify a layout manager
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // Specify a layout adapter
            adapter = new PhotoAdapter(this, thumbSize, this);
            if (layoutMode == 1) {
                // Spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop observing wallpaper changes
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Continues the wallpaper request stored in pendingPosition once storage permission is
     * granted. A denial or an empty result array, as when the prompt is cancelled, leaves the
     * photo unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WALLPAPER:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(
                        requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Called for each WALLPAPER_CHANGED broadcast. It shows a success toast and clears the flag
     * only when this activity started a direct write, so changes made by other apps or through the
     * chooser show no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one square thumbnail cell per entry of R.array.Gallery103973_photo_index_files. The
     * array is read once in the constructor, so the item count is fixed for the adapter's
     * lifetime.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ViewerSettings imageLoader = null;
        int fileListId = R.array.Gallery103973_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            // ViewerSettings.getInstance provides the loader that returns or schedules thumbnail
            // drawables.
            imageLoader = ViewerSettings.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileListId);
            thumbSize = size;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() { return photoFiles.length; }

        /**
         * Builds the asset path for this position and asks the loader for a drawable, passing a
         * ThumbnailTask for the ImageView. The path is stored in the view's tag first. When a
         * drawable is returned at once it is shown and the tag is cleared.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final String FILE_PREFIX = "Gallery103973/gallery_670831_623845_103973/";
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                String thumbPath = FILE_PREFIX + photoFiles[position];
                // Load the thumbnail
                ThumbnailTask task = new ThumbnailTask(photoViewHolder.thumbnail, thumbPath);
                // The tag marks which path this recycled ImageView is waiting for, and it is set
                // before the loader is called.
                photoViewHolder.thumbnail.setTag(thumbPath);
                BitmapDrawable drawable = imageLoader.getDrawable(thumbPath, task);
                if (drawable != null) {
                    photoViewHolder.thumbnail.setImageDrawable(drawable);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Each cell inflates index_grid_entry and gets the adapter's thumbnail size and click
         * listener.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate a layout for this view holder
            View layout = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(layout, thumbSize, clickListener);
        }

        /**
         * Holds one cell's thumbnail and sends taps and long presses for its current adapter
         * position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View view, int size, PhotoClickListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                // Initialize context menu listener
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The thumbnail is forced to a size-by-size square, matching the width
                    // computed in onCreate, so the grid rows line up.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition is read at click time, not when the holder is created,
                    // because recycled holders show different positions.
                    final int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position goes into each item's id and the action into its group id;
                // onContextItemSelected splits them apart again. For example, a long press on cell
                // 5 with both actions enabled adds (1, 5) and (3, 5).
                final int id = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(CONTEXT_WALLPAPER, id, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(CONTEXT_SHARE, id, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
