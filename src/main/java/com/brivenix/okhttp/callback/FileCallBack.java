/*
 * Streams the response body into the target file in 2048-byte chunks and returns that file as the
 * parsed result; an existing file of that name is overwritten.
 */
package com.brivenix.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves the body to destFileDir/destFileName and hands on that file.
 */
public abstract class FileCallBack extends Callback<File> {
    private String destFileDir;
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            // If mkdirs fails, the FileOutputStream below throws, and the exception leaves
            // parseNetworkResponse.
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        byte[] buf = new byte[2048];
        int len;
        // try-with-resources closes both the body stream and the file stream, even when a read or
        // write throws.
        try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        }
        return file;
    }
}
