/*
 * Lets the user pick device images into the photo slots passed in by intent. onCreate reads the
 * slots, sets the static maxCount and limited, clears the shared pick and wires the grids. Images
 * load at once, or after the read permission is granted. Picks from this grid and from
 * FolderAlbumActivity both go through SelectListener into the static selectedList, so only one
 * album's pick exists at a time. Done writes the picks into the slots through finishWithPhotos;
 * cancel returns RESULT_CANCELED.
 */
package com.brivenix.features.photo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brivenix.R;
import com.brivenix.features.photo.adapter.AlbumGridViewAdapter;
import com.brivenix.features.photo.adapter.FolderAdapter;
import com.brivenix.features.photo.util.ImageBucket;
import com.brivenix.features.photo.util.ImageItem;
import com.brivenix.model.entity.PhotoInfo;
import com.brivenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The album: every image of the device, newest first, or its folders. The user picks up to as
 * many pictures as there are photo slots in {@link #EXTRA_PHOTOS}; "done" fills the slots in the
 * order picked and returns them, RESULT_OK, under the same extra.
 */
public class AlbumActivity extends BaseActivity {
    public static final String EXTRA_PHOTOS = "photos_array_of_photo_info";
    public static final String EXTRA_LIMITED = "limited";
    /**
     * API 33 and above read images through READ_MEDIA_IMAGES; older versions use
     * READ_EXTERNAL_STORAGE.
     */
    private static final String READ_IMAGES = Build.VERSION.SDK_INT >= 33
            ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * The device's image folders, built when the album opens; FolderAdapter shows them.
     */
    public static List<ImageBucket> contentList = new ArrayList<>();
    /**
     * The pictures picked, in order; FolderAlbumActivity picks into the same list.
     */
    static ArrayList<ImageItem> selectedList = new ArrayList<>();
    /**
     * Equals the slot count. With three slots, at most three picks are allowed when limited; with
     * no slots, every pick is refused.
     */
    static int maxCount;
    /**
     * Taken from EXTRA_LIMITED and true when the extra is absent; false lets picks go past
     * maxCount.
     */
    static boolean limited;

    private ArrayList<PhotoInfo> photos;
    private final ArrayList<ImageItem> allImages = new ArrayList<>();
    private AlbumGridViewAdapter gridAdapter;
    private FolderAdapter folderAdapter;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        photos = getIntent().getParcelableArrayListExtra(EXTRA_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        maxCount = photos.size();
        limited = getIntent().getBooleanExtra(EXTRA_LIMITED, true);
        // The list is static, so without clearing it, picks from an earlier opening would carry
        // over.
        selectedList.clear();
        // Replaced at once so the folder grid never shows folders from an earlier opening.
        contentList = new ArrayList<>();

        final GridView grid = (GridView) findViewById(R.id.album_grid);
        final GridView folderGrid = (GridView) findViewById(R.id.album_folder_grid);
        final Button foldersButton = (Button) findViewById(R.id.album_folders);
        doneButton = (Button) findViewById(R.id.album_done);
        // The adapter gets allImages and selectedList themselves, so loadImages only has to fill
        // allImages and notify.
        gridAdapter = new AlbumGridViewAdapter(this, allImages, selectedList);
        gridAdapter.setOnItemClickListener(new SelectListener(this, allImages, doneButton));
        grid.setAdapter(gridAdapter);
        folderAdapter = new FolderAdapter(this);
        folderGrid.setAdapter(folderAdapter);

        foldersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible image grid means the tap switches to folders; the next tap switches
                // back.
                boolean showFolders = grid.getVisibility() == View.VISIBLE;
                grid.setVisibility(showFolders ? View.GONE : View.VISIBLE);
                folderGrid.setVisibility(showFolders ? View.VISIBLE : View.GONE);
                foldersButton.setText(showFolders ? R.string.album_all : R.string.album_folders);
            }
        });
        findViewById(R.id.album_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithPhotos();
            }
        });

        // Request code 1 is not checked in onRequestPermissionsResult; the result for the first
        // permission decides.
        if (ContextCompat.checkSelfPermission(this, READ_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{READ_IMAGES}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as refused and shows a toast
        // instead of images.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            Toast.makeText(this, R.string.album_no_permission, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a folder's screen may have changed the pick
        gridAdapter.notifyDataSetChanged();
        // Also sets the count label on first start, as zero of maxCount.
        showCount(this, doneButton);
    }

    private void loadImages() {
        // Thumbnail paths are keyed by image id; an image with no thumbnail row gets a null
        // thumbnail path.
        Map<String, String> thumbnails = new HashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }

        // Insertion order keeps folders in the order of their newest image, because images arrive
        // sorted by modification date, newest first.
        Map<String, ImageBucket> buckets = new LinkedHashMap<>();
        cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each image goes into both the full list and its folder as the same object, so a
                // picture picked in a folder screen is the same item this grid shows.
                ImageItem item = new ImageItem(cursor.getString(1), thumbnails.get(cursor.getString(0)));
                allImages.add(item);
                ImageBucket bucket = buckets.get(cursor.getString(2));
                if (bucket == null) {
                    bucket = new ImageBucket(cursor.getString(2));
                    buckets.put(bucket.bucketName, bucket);
                }
                bucket.imageList.add(item);
                // count tracks how many images were added to the folder.
                bucket.count++;
            }
            cursor.close();
        }
        contentList = new ArrayList<>(buckets.values());
        gridAdapter.notifyDataSetChanged();
        folderAdapter.notifyDataSetChanged();
    }

    /**
     * The slots, the first ones filled with the pictures picked; past the slots, new slots of the
     * first one's module.
     */
    private void finishWithPhotos() {
        // For example, two slots and three picks fill both slots, then add a third slot with the
        // first slot's module. With fewer picks than slots, the remaining slots stay as passed in.
        // With no slots, new slots get a null module.
        for (int i = 0; i < selectedList.size(); i++) {
            PhotoInfo info;
            if (i < photos.size()) {
                info = photos.get(i);
            } else {
                info = new PhotoInfo();
                info.setModule(photos.isEmpty() ? null : photos.get(0).getModule());
                photos.add(info);
            }
            info.setLocalPath(selectedList.get(i).getImagePath());
            info.setThumbnailPath(selectedList.get(i).getThumbnailPath());
        }
        // Every slot comes back, whether filled or not.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_PHOTOS, photos));
        finish();
    }

    static void showCount(Activity activity, TextView doneButton) {
        // Fills the label with the pick count and maxCount, for example 2 and 5;
        // FolderAlbumActivity uses it too.
        doneButton.setText(activity.getString(R.string.album_done, selectedList.size(), maxCount));
    }

    /**
     * Picks or drops a picture of the grid it listens to, up to maxCount when limited.
     */
    static class SelectListener implements AlbumGridViewAdapter.OnItemClickListener {
        private final Activity activity;
        /**
         * The list the grid shows; position indexes into it, so it must be the grid's own list.
         */
        private final List<ImageItem> items;
        private final Button doneButton;

        SelectListener(Activity activity, List<ImageItem> items, Button doneButton) {
            this.activity = activity;
            this.items = items;
            this.doneButton = doneButton;
        }

        @Override
        public void onItemClick(ToggleButton view, int position, boolean isChecked, Button btn) {
            // Checked before adding: with maxCount 3 and three already picked, a fourth check is
            // undone and a toast shows the limit.
            if (isChecked && limited && selectedList.size() >= maxCount) {
                view.setChecked(false);
                Toast.makeText(activity, activity.getString(R.string.album_max, maxCount), Toast.LENGTH_SHORT).show();
                return;
            }
            if (isChecked) {
                selectedList.add(items.get(position));
            } else {
                selectedList.remove(items.get(position));
            }
            // btn is shown on picked cells and hidden on dropped ones.
            btn.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            showCount(activity, doneButton);
        }
    }
}
