/*
 * Returns one identifier per app process, cached in a static field, and keeps it in step between
 * private preferences and a file in shared storage. The first call reads the preferences value and
 * lets a readable shared file value replace it when the two differ. When nothing is found, it
 * requires the storage or media permissions, reads the files again or derives a new value, and
 * saves it to preferences. The chosen value is then written in the background to each of the four
 * Documents and Downloads locations whose file is empty.
 */
package com.app.main;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.PermissionChecker;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DeviceIdentifier {
    private DeviceIdentifier() {
    }

    /**
     * An empty string marks the value as not yet computed; once filled, every later call returns
     * it without touching storage.
     */
    private static String uniqueIdentifier = "";

    public static synchronized String getUniqueIdentifier(Context context) {

        // The context is only checked on the first call; later calls return the cached value even
        // when given null.
        if (TextUtils.isEmpty(uniqueIdentifier)) {
            if (context == null) {
                throw new IllegalArgumentException("The context can not be empty!");
            }
            // The application context is passed because the background task keeps a reference to
            // it after this call returns.
            uniqueIdentifier = generateUniqueIdentifier(context.getApplicationContext());
            System.out.println("Device unique identifier: " + uniqueIdentifier);
        }
        return uniqueIdentifier;
    }

    private static synchronized String generateUniqueIdentifier(Context context) {
        String prefsName = context.getPackageName() + ".prefs";
        String keyName = context.getPackageName() + ".deviceid";

        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        String id = sharedPrefs.getString(keyName, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (hasPermission(context, Manifest.permission.READ_MEDIA_IMAGES) && hasPermission(context, Manifest.permission.READ_MEDIA_VIDEO)) {
                String fileId = IdentifierCore.readUUIDFromFile(context);
                // The file value wins only when preferences already held a different value; with
                // no stored value, the later block reads the files anyway. The preferences entry
                // is not rewritten in this case.
                if (fileId != null && id != null && !id.equals(fileId)) {
                    id = fileId;
                }
            }
        } else {
            if (hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    &&
                    hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String fileId = IdentifierCore.readUUIDFromFile(context);
                if (fileId != null && id != null && !id.equals(fileId)) {
                    id = fileId;
                }
            }
        }
        if (IdentifierCore.isNullOrEmpty(id)) {
            // Check that the required storage or media permissions are granted.
            // If they are not granted, a RuntimeException is thrown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Unlike the earlier read, which needs both media permissions, either one is
                // enough here; only having neither throws.
                boolean isImage = hasPermission(context, Manifest.permission.READ_MEDIA_IMAGES);
                boolean isVideo = hasPermission(context, Manifest.permission.READ_MEDIA_VIDEO);
                if (!isImage && !isVideo) {
                    throw new RuntimeException("Please determine whether have been granted 'android.permission.READ_MEDIA_IMAGES' permission.");
                }
            } else {
                if (!hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    throw new RuntimeException("Please determine whether have been granted 'android.permission.READ_EXTERNAL_STORAGE' permission.");
                }
                if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    throw new RuntimeException("Please determine whether have been granted 'android.permission.WRITE_EXTERNAL_STORAGE' permission.");
                }
            }
            // Attempt to read a UUID from a file.
            id = IdentifierCore.readUUIDFromFile(context);
            // If the UUID is empty, generate a new UUID; it is then stored in the preferences.
            if (IdentifierCore.isNullOrEmpty(id)) {
                id = IdentifierCore.generateUUID(context);
            }
            // apply() saves asynchronously, so later process starts find this value in preferences
            // first.
            sharedPrefs.edit().putString(keyName, id).apply();
        }

        // Check the UUID files on a background thread
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new UUIDRunnable(context, id));
        // shutdown() lets the queued check finish and then ends the thread; the id is returned
        // without waiting for the file writes.
        executor.shutdown();
        return id;
    }

    private static final class UUIDRunnable implements Runnable {
        private final Context context;
        private final String uniqueIdentifier;

        UUIDRunnable(Context context, String uniqueIdentifier) {
            this.context = context;
            this.uniqueIdentifier = uniqueIdentifier;
        }

        @Override
        public void run() {
            IdentifierCore.checkUUID(context, uniqueIdentifier);
        }
    }

    public static Boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so there is no runtime state to
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
