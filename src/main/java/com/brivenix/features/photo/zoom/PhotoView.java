package com.brivenix.features.photo.zoom;

import android.content.Context;

/**
 * The preview's zoomable picture: pinch and double tap zoom, from the PhotoView library.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {
    public PhotoView(Context context) {
        super(context);
    }
}
