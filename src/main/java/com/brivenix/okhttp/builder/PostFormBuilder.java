/*
 * Collects params, headers and files for a form POST and builds a PostFormRequest with id 0 from
 * them. Files keep the order they were added in. addPictureFile wraps each one as a
 * PictureFileInput, a FileInput subtype with no fields of its own, so the request side can tell
 * pictures apart by type.
 */
package com.brivenix.okhttp.builder;

import com.brivenix.okhttp.request.PostFormRequest;
import com.brivenix.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private List<FileInput> files = new ArrayList<>();

    @Override
    public RequestCall build() {
        return new PostFormRequest(url, tag, params, headers, files, 0).build();
    }

    /**
     * 添加图片文件，上传前压缩
     */
    public PostFormBuilder addPictureFile(String name, String filename, File file) {
        files.add(new PictureFileInput(name, filename, file));
        return this;
    }

    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            // The constructor's name argument is stored as key.
            this.key = name;
            this.filename = filename;
            this.file = file;
        }
    }

    public static class PictureFileInput extends FileInput {
        public PictureFileInput(String name, String filename, File file) {
            super(name, filename, file);
        }
    }
}
