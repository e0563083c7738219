/*
 * Deletes or copies the direct files of a directory, and deletes a whole directory tree.
 */
package com.jalvivio.utils;

import java.io.File;
import java.io.IOException;

import org.springframework.util.FileCopyUtils;

public class FileUtils {
    public static void cleanDirectory(File directory){
        for (File file: directory.listFiles()) {
            // Subdirectories and their contents are left untouched.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static void copyDirectory(File sourceLocation , File targetLocation) throws IOException {
        for (File file: sourceLocation.listFiles()) {
            if (file.isFile()) {
                // Only top-level files are copied into the target directory, keeping their names.
                FileCopyUtils.copy(file, new File(targetLocation, file.getName()));
            }
        }
    }

    public static void deleteDirectory(File directory){
        for (File file: directory.listFiles()) {
            if (file.isFile()) {
                file.delete();
            } else {
                deleteDirectory(file);
            }
        }
        // Contents are removed depth-first because a directory can only be deleted once it is
        // empty.
        directory.delete();
    }
}
