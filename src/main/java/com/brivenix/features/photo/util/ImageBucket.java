package com.brivenix.features.photo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the device's images, as the album lists it.
 */
public class ImageBucket {
    public int count;
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<>();

    public ImageBucket(String bucketName) {
        this.bucketName = bucketName;
    }
}
