package com.brivenix.features.photo;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.brivenix.features.photo.activity.AlbumActivity;
import com.brivenix.model.entity.PhotoInfo;

import java.util.ArrayList;

/**
 * Starts the album for the given photo slots. The fragment gets the result: RESULT_OK with
 * {@link AlbumActivity#EXTRA_PHOTOS}, the slots with the chosen pictures' paths.
 */
public class PhotoManager {
    private static final PhotoManager instance = new PhotoManager();

    public static PhotoManager getInstance() {
        return instance;
    }

    private PhotoManager() {
    }

    /**
     * @param photos  the slots to fill, each with its photoId and module
     * @param limited whether the choice stops at the number of slots; past them, chosen pictures
     *                come back in new slots of the first slot's module
     */
    public void takePhotos(Fragment fragment, ArrayList<PhotoInfo> photos, boolean limited, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AlbumActivity.class);
        // The list's size is the pick limit, so an empty list allows no pick while limited.
        intent.putParcelableArrayListExtra(AlbumActivity.EXTRA_PHOTOS, photos);
        intent.putExtra(AlbumActivity.EXTRA_LIMITED, limited);
        // Started from the fragment so that the result reaches the fragment's onActivityResult
        // with requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }
}
