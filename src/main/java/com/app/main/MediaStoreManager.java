/*
 * Reads and writes the device identifier text file in shared storage through MediaStore on Android
 * Q and later. Each of the four entry points picks a collection and passes it, with a relative
 * folder path, to one shared reader or one shared writer. The reader finds the first row whose
 * relative path equals the given one and whose display name starts with
 * IdentifierCore.DEVICE_FILE, then returns its text. The writer inserts a new plain-text row under
 * that name and streams the identifier into it. No state is kept between calls.
 */
package com.app.main;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * From Android Q the identifier file in the public Documents and Download folders is reached
 * through MediaStore: the files collection for Documents, the Downloads collection for Download.
 */
@RequiresApi(api = Build.VERSION_CODES.Q)
final class MediaStoreManager {

    /**
     * The files collection of the external volume covers every shared folder, so the relative path
     * in the query, not this Uri, decides which folder is read.
     */
    private static Uri documents() {
        return MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL);
    }

    static String readFileFromDocuments(Context context, String relativePath) {
        return readFile(context, documents(), relativePath);
    }

    static void insertFileIntoDocuments(Context context, String relativePath, String uuid) {
        insertFile(context, documents(), relativePath, uuid);
    }

    static String readFileFromDownloads(Context context, String relativePath) {
        return readFile(context, MediaStore.Downloads.EXTERNAL_CONTENT_URI, relativePath);
    }

    static void insertFileIntoDownloads(Context context, String relativePath, String uuid) {
        insertFile(context, MediaStore.Downloads.EXTERNAL_CONTENT_URI, relativePath, uuid);
    }

    /**
     * Null when no file of that name is at that relative path. MediaStore may add an extension
     * matching the MIME type to the name, so the name is matched as a prefix.
     */
    private static String readFile(Context context, Uri collection, String relativePath) {
        ContentResolver resolver = context.getContentResolver();
        String selection = MediaStore.MediaColumns.RELATIVE_PATH + "=? AND "
                + MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?";
        String[] args = {relativePath, IdentifierCore.DEVICE_FILE + "%"};
        try (Cursor cursor = resolver.query(collection, new String[]{MediaStore.MediaColumns._ID}, selection, args, null)) {
            // A null cursor and an empty result both mean the file is absent. When several rows
            // match, only the first one in the provider's default order is read.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            // The row id appended to the same collection Uri addresses that single file for
            // opening.
            Uri uri = ContentUris.withAppendedId(collection, cursor.getLong(0));
            InputStream inputStream = resolver.openInputStream(uri);
            // openInputStream may return null, and that is reported the same way as a missing
            // file.
            return inputStream == null ? null : IdentifierCore.readInputStream(inputStream);
        } catch (IOException e) {
            // Open and read failures also end in null, so a caller cannot tell a failed read from
            // an absent file.
            e.printStackTrace();
            return null;
        }
    }

    private static void insertFile(Context context, Uri collection, String relativePath, String uuid) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, IdentifierCore.DEVICE_FILE);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        ContentResolver resolver = context.getContentResolver();
        try {
            // Each call inserts a new row and does not look for an existing one. A null Uri means
            // the provider refused the insert, and nothing is written.
            Uri uri = resolver.insert(collection, values);
            if (uri == null) {
                return;
            }
            // The stream is closed after the write by try-with-resources. If the write fails, the
            // row inserted above stays in place.
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                IdentifierCore.writeOutputStream(outputStream, uuid);
            }
        } catch (IOException e) {
            // Failures are only logged, so the caller gets no signal that the identifier was not
            // stored.
            e.printStackTrace();
        }
    }
}
