/*
 * Opens a pager of pictures at the one whose url matches coverUrl. start puts the list and the url
 * in the intent. onCreate finds the index and hands the list and that index, as a string, to a
 * PreviewFragment. The fragment reports the picture shown through onPhotoSelected.
 */
package com.brivenix.features.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.features.photo.fragment.PreviewFragment;
import com.brivenix.model.entity.methodparam.PhotoPreviewInfo;
import com.brivenix.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Shows pictures one page each (PreviewFragment), with the description of the one shown.
 */
public class PreviewActivity extends BaseActivity implements PreviewFragment.OnFragmentInteractionListener {
    private static final String EXTRA_COVER_URL = "cover_url";

    public static void start(Activity activity, ArrayList<PhotoPreviewInfo> pictures) {
        start(activity, pictures, null);
    }

    /**
     * @param coverUrl the url of the picture to open at; the first one when no picture has it
     */
    public static void start(Activity activity, ArrayList<PhotoPreviewInfo> pictures, String coverUrl) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putParcelableArrayListExtra(PreviewFragment.EXTRA_PICTURE_LIST, pictures);
        intent.putExtra(EXTRA_COVER_URL, coverUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second one.
        if (savedInstanceState == null) {
            ArrayList<PhotoPreviewInfo> pictures = getIntent().getParcelableArrayListExtra(PreviewFragment.EXTRA_PICTURE_LIST);
            String coverUrl = getIntent().getStringExtra(EXTRA_COVER_URL);
            // Stays null when coverUrl is null, no url matches, or the list is missing.
            String position = null;
            for (int i = 0; pictures != null && i < pictures.size(); i++) {
                // The first match wins: a matching url at index 2 gives "2".
                if (coverUrl != null && coverUrl.equals(pictures.get(i).getUrl())) {
                    position = String.valueOf(i);
                    break;
                }
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.preview_container, PreviewFragment.newInstance(pictures, position)).commit();
        }
    }

    /**
     * The fragment calls this for the picture in view, and its description replaces the label
     * text.
     */
    @Override
    public void onPhotoSelected(PhotoPreviewInfo photoPreviewInfo) {
        ((TextView) findViewById(R.id.preview_description)).setText(photoPreviewInfo.getContentDescription());
    }
}
