package com.jalbebex.registration;

import java.io.File;

/**
 * Files the camera set-up flow keeps between its steps in the app's external files folder. They
 * belong to the logged-in user's session and are removed on log-out and password change.
 */
public class SetupDataCache {

    /** Folder (under the app's external files) holding the set-up session's files. */
    public static final String SESSION_DATA_FOLDER = "setup_session";

    /**
     * Deletes the set-up session folder under the given folder with everything in it. A null
     * folder, or one without session data, does nothing.
     */
    public void clear_session_data(File externalFilesDir) {
        if (externalFilesDir == null) {
            return;
        }
        // Only the session folder is removed; other files under externalFilesDir stay.
        deleteRecursive(new File(externalFilesDir, SESSION_DATA_FOLDER));
    }

    private static void deleteRecursive(File file) {
        if (!file.exists()) {
            return;
        }
        // Children are deleted first, because File.delete fails on a directory that is not empty.
        // listFiles gives null for a plain file, which is then deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // The result is not checked; a file that cannot be deleted is left in place and the walk
        // carries on.
        file.delete();
    }
}
