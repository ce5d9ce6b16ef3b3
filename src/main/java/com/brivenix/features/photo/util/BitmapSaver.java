package com.brivenix.features.photo.util;

import android.graphics.Bitmap;

import com.brivenix.app.BriveNix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves pictures in the app's own folder of the external storage, which the camera writes to
 * through the app's file provider (res/xml/file_paths.xml).
 */
public class BitmapSaver {
    /**
     * The authority of the app's file provider (AndroidManifest.xml), which hands DIR_PATH's files
     * to other apps.
     */
    public static final String AUTHORITY = "com.brivenix.fileprovider";
    public static final String DIR_PATH = new File(BriveNix.getInstance().getExternalFilesDir(null), "photo").getAbsolutePath();

    /**
     * @return the absolute path of the PNG file written, DIR_PATH/name.png
     */
    public static String saveBitmap(Bitmap bitmap, String name) throws IOException {
        File folder = new File(DIR_PATH);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("无法创建目录 " + DIR_PATH);
        }
        File file = new File(folder, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
