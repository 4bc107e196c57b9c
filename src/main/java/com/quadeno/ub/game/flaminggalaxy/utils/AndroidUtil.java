/*
 * Copies a file through an 8 KB buffer; try-with-resources closes both streams even when copying
 * throws.
 */
package com.quadeno.ub.game.flaminggalaxy.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidUtil {

    public static void copyFile(File source, File dest) throws IOException {
        // The source opens first, so a missing source throws before dest is created or truncated.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }
}
