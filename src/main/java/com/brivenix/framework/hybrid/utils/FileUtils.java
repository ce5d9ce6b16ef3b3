package com.brivenix.framework.hybrid.utils;

import com.brivenix.framework.hybrid.AppGlobal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Debug log of the web view's page events (config IS_OPEN_SAVE_LOG): one line a call, appended
 * to web_log.txt in the app's cache folder.
 */
public class FileUtils {

    /**
     * Synchronized so that lines from threads of this process do not interleave.
     */
    public static synchronized void save(String line) {
        File file = new File(AppGlobal.getInstance().getCachePath(), "web_log.txt");
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            // Each line starts with the time in epoch milliseconds.
            writer.write(System.currentTimeMillis() + " " + line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
