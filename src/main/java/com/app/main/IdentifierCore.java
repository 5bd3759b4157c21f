package com.app.main;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Reads and writes one identifier file kept in several public locations. Each location is a
 * fallback for the others.
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
final class IdentifierCore {

    /**
     * The same file name is used in every location, both on the MediaStore path and on the
     * direct-file path.
     */
    static final String DEVICE_FILE = "system_id";
    // system file location
    private static final String PATH_SYSTEM = "System/";
    private static final String PATH_DOCUMENTS = Environment.DIRECTORY_DOCUMENTS + "/"; //Documents
    private static final String PATH_DOWNLOADS = Environment.DIRECTORY_DOWNLOADS + "/"; //Download

    /**
     * Writes the UUID to every location where it is missing.
     */
    static void checkUUID(Context context, String uuid) {
        // From Android Q, public folders are reached through MediaStore relative paths instead of
        // direct File access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Each of the four locations is filled independently, so a file deleted from one place
            // is restored from the value passed in. Existing non-empty files are never
            // overwritten, even if their content differs.
            if (isNullOrEmpty(
                    MediaStoreManager.readFileFromDocuments(
                            context,
                            getRelativePath(PATH_DOCUMENTS, true)))) {

                MediaStoreManager.insertFileIntoDocuments(
                        context,
                        getRelativePath(PATH_DOCUMENTS, true), uuid);
            }
            if (isNullOrEmpty(
                    MediaStoreManager.readFileFromDocuments(
                            context,
                            getRelativePath(PATH_DOCUMENTS, false)))) {

                MediaStoreManager.insertFileIntoDocuments(
                        context,
                        getRelativePath(PATH_DOCUMENTS, false), uuid);
            }

            if (isNullOrEmpty(
                    MediaStoreManager.readFileFromDownloads(
                            context,
                            getRelativePath(PATH_DOWNLOADS, true)))) {

                MediaStoreManager.insertFileIntoDownloads(
                        context,
                        getRelativePath(PATH_DOWNLOADS, true), uuid);
            }

            if (isNullOrEmpty(
                    MediaStoreManager.readFileFromDownloads(
                            context,
                            getRelativePath(PATH_DOWNLOADS, false)))) {
                MediaStoreManager.insertFileIntoDownloads(
                        context,
                        getRelativePath(PATH_DOWNLOADS, false), uuid);
            }
        } else {
            if (isNullOrEmpty(
                    readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS,
                            true)))) {
                writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS,
                        true), uuid);
            }

            if (isNullOrEmpty(
                    readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS,
                            false)))) {
                writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS,
                        false), uuid);
            }

            if (isNullOrEmpty(
                    readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS,
                            true)))) {
                writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        true), uuid);
            }

            if (isNullOrEmpty(
                    readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS,
                            false)))) {
                writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        false), uuid);
            }
        }
    }

    /**
     * write UUID to file
     */
    static void writeUUID2File(Context context, String uuid) {
        // Unlike checkUUID, this writes all four locations unconditionally.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStoreManager.insertFileIntoDocuments(
                        context,
                        getRelativePath(PATH_DOCUMENTS, true), uuid);

                MediaStoreManager.insertFileIntoDocuments(
                        context,
                        getRelativePath(PATH_DOCUMENTS, false), uuid);


                MediaStoreManager.insertFileIntoDownloads(
                        context,
                        getRelativePath(PATH_DOWNLOADS, true), uuid);

                MediaStoreManager.insertFileIntoDownloads(
                        context,
                        getRelativePath(PATH_DOWNLOADS, false), uuid);
        } else {
            // Writes go through writeFile, which overwrites any existing file.
            writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS,
                    true), uuid);

            writeFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS,
                    false), uuid);


            writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    true), uuid);

            writeFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS,
                    false), uuid);
        }
    }

    /**
     * Generates a UUID from the Android ID, or a random one if the Android ID is unusable.
     */
    static String generateUUID(Context context) {
        // The Android ID can be null, which is handled below.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid;
        // derive a stable UUID from a valid Android ID
        if ((androidId != null) && (!"9774d56d682e549c".equals(androidId))) {
            // Name-based UUIDs are deterministic, so the same Android ID always yields the same
            // identifier, even after the app data is cleared.
            uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
        } else {    // missing or known-invalid Android ID
            // A random UUID is not reproducible; without a saved copy a new identifier results.
            uuid = UUID.randomUUID();
        }
        // Upper-cased so that comparisons with stored values use a single letter case, e.g.
        // "3f2a..." becomes "3F2A...".
        return uuid.toString().toUpperCase();
    }


    /**
     * If system is true, return the System folder in the public directory;
     * If system is False, returns the public directory.
     */
    private static File getPublicDir(String type, boolean system) {
        // "true" selects the System subfolder inside the public directory; "false" selects the
        // public directory itself.
        if (system) {
            return new File(Environment.getExternalStoragePublicDirectory(type), PATH_SYSTEM);
        } else {
            return Environment.getExternalStoragePublicDirectory(type);
        }
    }


    private static String getRelativePath(String type, boolean system) {
        if (system) {
            // Produces relative paths such as Environment.DIRECTORY_DOCUMENTS + "/System/", as
            // used by MediaStore.
            return type + PATH_SYSTEM;
        } else {
            return type;
        }
    }

    /**
     * Treats null and "" alike. Whitespace-only content counts as present.
     */
    static boolean isNullOrEmpty(String uuid) {
        return uuid == null || uuid.length() == 0;
    }

    /**
     * Reads a file from the specified path and returns its contents as a string.
     *
     * @param rootPath The root path from which to read the file.
     * @return The contents of the file as a string.
     */
    static String readFile(File rootPath) {
        // Creating the directory while reading means that a failed mkdirs, e.g. without write
        // access, yields null.
        if (!rootPath.exists()) {
            // Create the parent directory if it does not exist.
            if (!rootPath.mkdirs()) {
                return null;
            }
        }
        // The file is looked for directly inside the given path, where writeFile puts it.
        File file = new File(rootPath, DEVICE_FILE);

        if (file.exists() && file.isFile()) {
            try {
                // Read the file as a string and return it
                return readInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                // A missing or unreadable file ends in null instead of an exception.
                e.printStackTrace();
            }
        }
        // Callers treat null and an empty result the same way through isNullOrEmpty.
        return null;
    }

    /**
     * Reads an input stream and returns its contents as a string.
     *
     * @param inputStream The input stream to read from.
     * @return The contents of the input stream as a string.
     */
    static String readInputStream(InputStream inputStream) {
        // Returns "" rather than null for an empty stream or on a read error, so errors look like
        // an absent value.
        StringBuilder fileContent = new StringBuilder();
        BufferedReader br = null;
        try {
            // Read the input stream line by line using a BufferedReader.
            br = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = br.readLine()) != null) {

                // Lines are joined with CRLF and no trailing separator, so a single-line file
                // comes back exactly as written, without its newline.
                if (fileContent.length() > 0) {
                    fileContent.append("\r\n");
                }
                fileContent.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileContent.toString();
    }

    /**
     * Read the UUID from a file.
     *
     * @return The UUID read from the file.
     */
    static String readUUIDFromFile(Context context) {
        // Locations are tried in a fixed order: Documents/System, Documents, Download/System,
        // Download. The first non-empty value wins.
        String id = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            id = MediaStoreManager.readFileFromDocuments(context,
                    getRelativePath(PATH_DOCUMENTS, true));
            if (isNullOrEmpty(id)) {
                id = MediaStoreManager.readFileFromDocuments(context,
                        getRelativePath(PATH_DOCUMENTS, false));
            }
            if (isNullOrEmpty(id)) {
                id = MediaStoreManager.readFileFromDownloads(context,
                        getRelativePath(PATH_DOWNLOADS, true));
            }
            if (isNullOrEmpty(id)) {
                id = MediaStoreManager.readFileFromDownloads(context,
                        getRelativePath(PATH_DOWNLOADS, false));
            }
        } else {
            id = readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS,
                    true));
            if (isNullOrEmpty(id)) {
                id = readFile(getPublicDir(Environment.DIRECTORY_DOCUMENTS,
                        false));
            }
            if (isNullOrEmpty(id)) {
                id = readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        true));
            }
            if (isNullOrEmpty(id)) {
                id = readFile(getPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        false));
            }
        }
        // Null or empty when no location holds a value.
        return id;
    }

    /**
     * Writes the given UUID to a file in the given directory.
     *
     * @param dir  The directory to write the file into.
     * @param uuid The UUID to write to the file.
     */
    static void writeFile(File dir, String uuid) {

        // A failed mkdirs makes the write a silent no-op.
        if (!dir.exists()) {
            // Create the directory if it does not exist.
            if (!dir.mkdirs()) {
                return;
            }
        }

        File file = new File(dir, DEVICE_FILE);

        FileWriter fw = null;
        try {
            // Write the UUID to the file.
            fw = new FileWriter(file, false);
            fw.write(uuid);
            fw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fw != null)
                    fw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Write the given string to the specified output stream.
     *
     * @param outputStream The output stream to write to.
     * @param uuid    The string to write to the output stream.
     * @throws IOException If an I/O error occurs.
     */
    static void writeOutputStream(OutputStream outputStream, String uuid) throws IOException {
        if (outputStream != null) {
            // Encodes with the platform default charset. A null stream is ignored, while a null
            // uuid throws.
            outputStream.write(uuid.getBytes());
            outputStream.flush();
        }
    }

}
