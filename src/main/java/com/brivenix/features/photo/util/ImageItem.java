package com.brivenix.features.photo.util;

/**
 * One image of the device's media store: its file and, where the store has one, its thumbnail.
 */
public class ImageItem {
    private String imagePath;
    private String thumbnailPath;

    public ImageItem(String imagePath, String thumbnailPath) {
        this.imagePath = imagePath;
        this.thumbnailPath = thumbnailPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }
}
