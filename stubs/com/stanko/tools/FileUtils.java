/*
 * Stand-in for com.stanko.tools.FileUtils, a helper library that no registry serves.
 */
package com.stanko.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean makeDirsForFile(File file) {
        File parent = file.getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs());
    }

    public static void streamToFile(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            out.close();
        }
    }
}
