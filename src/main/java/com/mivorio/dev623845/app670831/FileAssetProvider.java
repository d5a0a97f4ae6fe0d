/*
 * A read-only content provider that serves files from the app's assets, each named by the URI path
 * without its leading slash. Every entry is reported as image/jpeg. The open methods return the
 * asset's descriptor or throw FileNotFoundException with a localized message. query returns one
 * row of name, size when known, type and data. insert returns null, and delete and update report 0
 * rows.
 */
package com.mivorio.dev623845.app670831;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Set in onCreate and used by every open and by query.
     */
    private AssetManager assets;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Implementation
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private static String getUnableToOpenMessage(Uri uri) {
        // Formats the URI into the localized string resource through the application instance.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The type is the same for every URI; the path is not inspected.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: a URI with path "/images/a.jpg" opens the asset "images/a.jpg".
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                // openFd throws IOException for an asset stored compressed in the package, which
                // is reported here as FileNotFoundException.
                return assets.openFd(assetPath);
            } catch (IOException e) {
                throw new FileNotFoundException(getUnableToOpenMessage(uri));
            }
        }
        throw new FileNotFoundException(getUnableToOpenMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                return assets.openFd(assetPath);
            } catch (IOException e) {
                throw new FileNotFoundException(getUnableToOpenMessage(uri));
            }
        }
        throw new FileNotFoundException(getUnableToOpenMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        String assetPath = uri.getPath().substring(1);
        // 0 also stands for an unknown size, so an empty asset and an unreadable one are both
        // reported without a SIZE column.
        long size = 0;
        if (assetPath != null) {
            try {
                AssetFileDescriptor afd = assets.openFd(assetPath);
                if (afd != null) {
                    size = afd.getLength();
                    try {
                        // Closed right after reading the length so no descriptor is held.
                        afd.close();
                    } catch (IOException e) {
                        // the size is already known; a failed close is ignored
                    }
                }
            } catch (IOException e) {
                // unreadable asset: reported without a size
            }
        }

        String[] columns;
        // The projection argument is ignored; columns depend only on whether a size is known.
        if (size == 0)
            columns = new String[]{OpenableColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        else
            columns = new String[]{OpenableColumns.DISPLAY_NAME,
                    OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        if (size == 0)
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        else
            matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()});
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
