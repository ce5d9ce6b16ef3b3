/*
 * Lists image folders for a photo picker, one row per bucket in the static
 * AlbumActivity.contentList, showing the bucket's first image, name and count. The adapter holds
 * no data of its own, so its count and content follow whatever contentList holds when the list
 * redraws. Tapping a folder image hands that bucket's imageList to FolderAlbumActivity through its
 * static dataList. It then starts that activity with the bucket name as the folderName extra and
 * reveals the row's chooseBack marker.
 */
package com.brivenix.features.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.features.photo.activity.AlbumActivity;
import com.brivenix.features.photo.activity.FolderAlbumActivity;
import com.brivenix.features.photo.util.ImageItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 相片上层文件夹
 */
public class FolderAdapter extends BaseAdapter {
    private Context mContext;
    final String TAG = getClass().getSimpleName();
    private Intent mIntent;
    private DisplayMetrics dm;

    /**
     * The context must be an Activity, since init reads both its intent and its window metrics.
     */
    public FolderAdapter(Context context) {
        init(context);
    }

    //初始化
    public void init(Context context) {
        mContext = context;
        // The launching intent is kept and passed to each FolderClickListener.
        mIntent = ((Activity) mContext).getIntent();
        /**
         * DisplayMetrics类的作用是描述一些与显示有关的信息，包括像素计算、尺寸等。
         *  此类中所有的成员变量都是共有的，可以直接访问其值。
         */
        dm = new DisplayMetrics();
        //获取当前手机的尺寸大小，赋值给DisplayMetrics对象
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    public int getCount() {
        return AlbumActivity.contentList == null ? 0 : AlbumActivity.contentList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the bucket at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_folder, null);
            holder = new FolderItemHolder();
            //取得 View中的各个控件的实例
            holder.fileBack = (ImageView) view.findViewById(R.id.file_back);
            holder.fileImage = (ImageView) view.findViewById(R.id.file_image);
            holder.chooseBack = (ImageView) view.findViewById(R.id.choose_back);
		    holder.name = (TextView) view.findViewById(R.id.name);
        	holder.fileNum = (TextView) view.findViewById(R.id.filenum);
            holder.fileImage.setAdjustViewBounds(true);
            // FIT_XY stretches the cover image to the view's bounds and ignores its aspect ratio.
            holder.fileImage.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setTag(holder);  //为view设置标签
        } else {
            holder = (FolderItemHolder) view.getTag(); //取得标签
        }

        // This marker remains only when a bucket has no imageList, and it selects the default
        // drawable below.
        String path = "android_hybrid_camera_default";
        // Name and count are set only when imageList is non-null, and its first element serves as
        // the cover.
        if (AlbumActivity.contentList.get(i).imageList != null) {
            path = AlbumActivity.contentList.get(i).imageList.get(0).getImagePath();
            holder.name.setText(AlbumActivity.contentList.get(i).bucketName);
		    holder.fileNum.setText(AlbumActivity.contentList.get(i).count+"");
        }
        //如果path路径中包含 字符串“android_hybrid_camera_default”
        if (path.contains("android_hybrid_camera_default")) {
            //加载默认图
            holder.fileImage.setImageResource(R.drawable.plugin_camera_no_pictures);
        } else {

            // Loads the thumbnail when one is recorded and the full image otherwise, scaled to fit
            // within 100x100 pixels.
            ImageItem item = AlbumActivity.contentList.get(i).imageList.get(0);
			holder.fileImage.setTag(item.getImagePath());
            String thumbnail = !TextUtils.isEmpty(item.getThumbnailPath()) ? item.getThumbnailPath() : item.getImagePath();
			Picasso.with(BriveNix.getInstance()).load(new File(thumbnail)).resize(100, 100).centerInside().into(holder.fileImage);
        }
        // A new listener on each bind captures the current position, so a recycled row opens the
        // bucket it now shows.
        holder.fileImage.setOnClickListener(new FolderClickListener(i, mIntent, holder.chooseBack));

        return view;
    }

    /**
     * 点击事件监听
     */
    private class FolderClickListener implements View.OnClickListener {
        private int position;
        private Intent intent;
        private ImageView chooseBack;

        public FolderClickListener(int position, Intent mIntent, ImageView chooseBack) {
            this.position = position;
            this.intent = mIntent;
            this.chooseBack = chooseBack;
        }

        @Override
        public void onClick(View view) {
            // FolderAlbumActivity reads this static list, so it is assigned before startActivity;
            // the cast needs imageList to be an ArrayList at runtime.
            FolderAlbumActivity.dataList = (ArrayList<ImageItem>) AlbumActivity.contentList.get(position).imageList;
            Intent intentFile = new Intent();
            intentFile.putExtra("folderName", AlbumActivity.contentList.get(position).bucketName);
            intentFile.setClass(mContext, FolderAlbumActivity.class);
            mContext.startActivity(intentFile);
            // Nothing in this adapter hides the marker again.
            chooseBack.setVisibility(View.VISIBLE);
        }
    }

    private class FolderItemHolder {
        /**
         * ImageView 对象
         */
        public ImageView fileBack;
        public TextView name,fileNum;
        /**
         * ImageView 对象
         */
        public ImageView fileImage;
        /**
         * ImageView 对象
         */
        public ImageView chooseBack;
    }

    /**
     * A single holder field is reused by every getView call and points only at the row currently
     * being bound.
     */
    FolderItemHolder holder = null;

    /**
     * Rounds dp to the nearest pixel: with density 3.0, 8 dp gives 24.0 + 0.5, which truncates to
     * 24.
     */
    public int dipToPx(int i) {
        return (int) (i * dm.density + 0.5f);
    }

}
