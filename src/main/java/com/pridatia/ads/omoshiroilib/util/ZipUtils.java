/*
 * Extracts a zip file into a destination folder. It recreates the archive's directory entries and
 * writes each file entry through a single 8 KB buffer that is reused for every entry.
 */
package com.pridatia.ads.omoshiroilib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives.
 */
public final class ZipUtils {

    /**
     * Unpacks every entry of zipPath under destDir, keeping the folders of the archive.
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            // getNextEntry also closes the previous entry, so each loop starts at the beginning of
            // the next entry's data.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry can arrive without any folder entry, as ZipServer's archives do, so
                // its parent folders are made first.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // read returns -1 at the end of the current entry, which ends the copy; the
                    // try block closes each output file before the next entry.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                }
            }
        }
    }
}
