/*
 * Shows one folder's images from the static dataList in the album layout, with the folders and
 * cancel buttons hidden. Picks go through AlbumActivity.SelectListener into the album's static
 * selectedList, under the same limit and count label.
 */
package com.brivenix.features.photo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.features.photo.adapter.AlbumGridViewAdapter;
import com.brivenix.features.photo.util.ImageItem;
import com.brivenix.ui.BaseActivity;

import java.util.ArrayList;

/**
 * One folder of the album (extra "folderName"; its images in {@link #dataList}). Pictures are
 * picked into the album's pick; "done" goes back to the album.
 */
public class FolderAlbumActivity extends BaseActivity {
    /**
     * The grid reads this list by reference, so it must hold the folder's images before the screen
     * opens.
     */
    public static ArrayList<ImageItem> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        ((TextView) findViewById(R.id.album_title)).setText(getIntent().getStringExtra("folderName"));
        findViewById(R.id.album_folders).setVisibility(View.GONE);
        findViewById(R.id.album_cancel).setVisibility(View.GONE);

        Button doneButton = (Button) findViewById(R.id.album_done);
        AlbumActivity.showCount(this, doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the screen: the picks are already in the shared list, and the
                // album's onResume redraws them.
                finish();
            }
        });
        AlbumGridViewAdapter adapter = new AlbumGridViewAdapter(this, dataList, AlbumActivity.selectedList);
        adapter.setOnItemClickListener(new AlbumActivity.SelectListener(this, dataList, doneButton));
        ((GridView) findViewById(R.id.album_grid)).setAdapter(adapter);
    }
}
