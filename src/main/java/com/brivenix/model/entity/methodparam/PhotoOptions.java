package com.brivenix.model.entity.methodparam;

import com.google.gson.annotations.SerializedName;

/**
 * The largest size a photo is scaled to before it is sent to a page as base64; keys the page
 * leaves out keep the defaults.
 */
public class PhotoOptions {

    /**
     * 720 by 1280 apply only when a key is absent. A sent 0 replaces them like any other value.
     */
    @SerializedName("width")
    private int width = 720;
    @SerializedName("height")
    private int height = 1280;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
