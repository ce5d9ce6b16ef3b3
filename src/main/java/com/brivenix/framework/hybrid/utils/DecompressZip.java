package com.brivenix.framework.hybrid.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a module's zip into its webroot folder, over the files already there.
 */
public class DecompressZip {

    /**
     * Absolute paths of the files the last upgrade unzip wrote; ModulesScaner excuses them when
     * the module manifest could not be read.
     */
    public static List<String> upgradeFileName;

    private InputStream zipStream;
    private String zipPath;
    private final String destDir;
    private boolean isUpgrade;

    /**
     * A preset zip (assets); unzip closes the stream.
     */
    public DecompressZip(InputStream zipStream, String destDir) {
        this.zipStream = zipStream;
        this.destDir = destDir;
    }

    /**
     * A downloaded zip file; with isUpgrade the written files are kept in upgradeFileName.
     */
    public DecompressZip(String zipPath, String destDir, boolean isUpgrade) {
        this.zipPath = zipPath;
        this.destDir = destDir;
        this.isUpgrade = isUpgrade;
    }

    /**
     * "0" on success, "1" when the zip can't be read or written or an entry points outside the
     * destination folder.
     */
    public String unzip() {
        List<String> written = new ArrayList<>();
        byte[] buffer = new byte[8192];
        // Closing the ZipInputStream also closes the preset stream or the opened file.
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(
                zipStream != null ? zipStream : new FileInputStream(zipPath)))) {
            // The separator is appended so that a sibling folder such as "webroot2" does not pass
            // the prefix check for "webroot".
            String destPath = new File(destDir).getCanonicalPath() + File.separator;
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                // Entries with ".." or absolute names resolve outside the folder. The unzip stops
                // here; files already written stay, and upgradeFileName is left as it was.
                if (!file.getCanonicalPath().startsWith(destPath)) {
                    return "1";
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Zips may list files without their directory entries, so the parent folder is
                // made here.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int count;
                    // read returns only the current entry's bytes and -1 at its end.
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                }
                written.add(file.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "1";
        }
        if (isUpgrade) {
            // Only a fully successful upgrade unzip replaces the list.
            upgradeFileName = written;
        }
        return "0";
    }
}
