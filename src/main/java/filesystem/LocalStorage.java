/*
 * Recursively empties a folder on disk while keeping the folder itself.
 */
package filesystem;

import java.io.File;

public class LocalStorage {

    /** Deletes everything under path; the folder itself stays. */
    public static void delete(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A directory is emptied first because File.delete fails on one that still has
                // entries.
                delete(file.getAbsolutePath());
            }
            file.delete();
        }
    }
}
