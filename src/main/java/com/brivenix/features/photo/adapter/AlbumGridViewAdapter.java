/*
 * Backs a photo-picking grid in which each cell shows a thumbnail of one ImageItem from dataList,
 * plus a toggle and a button whose states mirror whether that item is in selectedDataList. Toggle
 * taps do not change the selection here. ToggleClickListener forwards the cell position, the
 * toggle's new checked state and the cell's button to the OnItemClickListener set through
 * setOnItemClickListener, and that listener decides what to add or remove. The selection list is
 * held by reference, so cells only show its changes when getView runs again, for example after
 * setData or notifyDataSetChanged.
 */
package com.brivenix.features.photo.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivenix.R;
import com.brivenix.app.BriveNix;
import com.brivenix.features.photo.util.ImageItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择照片
 */
public class AlbumGridViewAdapter extends BaseAdapter {

    /**
     * 回调接口
     */
    private OnItemClickListener mOnItemClickListener;
    private ArrayList<ImageItem> dataList;
    private Context mContext;
    /**
     * Screen metrics are filled once in the constructor, and only dipToPx reads their density.
     */
    private DisplayMetrics dm;
    private ArrayList<ImageItem> selectedDataList;
    final String TAG = getClass().getSimpleName();

    /**
     * The context must be an Activity, because its window manager supplies the display metrics;
     * any other Context fails the cast.
     */
    public AlbumGridViewAdapter(Context context, ArrayList<ImageItem> dataList, ArrayList<ImageItem> selectedDataList) {
        mContext = context;
        this.dataList = dataList;
        this.selectedDataList = selectedDataList;
        dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    public void setData(ArrayList<ImageItem> dataList) {
        /**
         * 如果dataList为空，使用一个新的ArrayList对象，反之使用传递进来的dataList
         */
        this.dataList = dataList == null ? new ArrayList<ImageItem>() : dataList;
        /**
         * 然后通知数据适配器填充列表项
         */
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList == null ? null : dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        AlbumItemHolder holder = null;
        if (view == null) {
            holder = new AlbumItemHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, viewGroup, false);
            holder.imageView = (ImageView) view.findViewById(R.id.image_view);
            holder.toggleButton = (ToggleButton) view.findViewById(R.id.toggle_button);
            holder.chooseButton = (Button) view.findViewById(R.id.choosedbt);
            view.setTag(holder);
        } else {
            holder = (AlbumItemHolder) view.getTag();
        }

        /**
         * 二元条件运算符
         * ？：
         */
        final String path = dataList != null && dataList.size() > i ? dataList.get(i).getImagePath() : "camera_default";
        // A position past the end of dataList yields the marker path, so the cell shows the
        // no-pictures drawable; a real path that contains the same marker text also gets that
        // drawable.
        if (path.contains("camera_default")) {
            Picasso.with(BriveNix.getInstance()).load(R.drawable.plugin_camera_no_pictures).resize(100, 100).centerInside().into(holder.imageView);
        } else {
            ImageItem item = dataList.get(i);
            // The tag holds the full image path even when a thumbnail is what gets loaded.
            holder.imageView.setTag(item.getImagePath());
            // Falls back to the full image when no thumbnail path is recorded; Picasso then scales
            // either one to fit within 100x100 pixels, keeping the aspect ratio.
            String thumbnail = !TextUtils.isEmpty(item.getThumbnailPath()) ? item.getThumbnailPath() : item.getImagePath();
			Picasso.with(BriveNix.getInstance()).load(new File(thumbnail)).resize(100, 100).centerInside().into(holder.imageView);
        }

        // Tags carry the position for ToggleClickListener and are rewritten on every bind, because
        // a recycled view still carries the tag of its previous position.
        holder.toggleButton.setTag(i);
        holder.chooseButton.setTag(i);

        // A new listener is made on each bind so that it captures this cell's own choose button.
        holder.toggleButton.setOnClickListener(new ToggleClickListener(holder.chooseButton));
        //根据是否已选中设置状态
        if (selectedDataList.contains(dataList.get(i))) {
            // The checked state is restored from the selection list on every bind; contains relies
            // on ImageItem's equals to match items.
            holder.toggleButton.setChecked(true);
            holder.chooseButton.setVisibility(View.VISIBLE);
        } else {
            holder.toggleButton.setChecked(false);
            holder.chooseButton.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Receives the toggle, its position, its checked state after the click and the cell's button,
     * so the handler can show or hide that button itself.
     */
    public interface OnItemClickListener {
        void onItemClick(ToggleButton view, int position, boolean isChecked, Button btn);
    }

    private class AlbumItemHolder {
        /**
         * ImageView 的实例
         */
        public ImageView imageView;
        /**
         * 按钮的实例
         */
        public ToggleButton toggleButton;
        public Button chooseButton;
        public TextView textView;
    }

    private class ToggleClickListener implements View.OnClickListener {
        Button chooseButton;

        public ToggleClickListener(Button chooseButton) {
            this.chooseButton = chooseButton;
        }

        @Override
        public void onClick(View view) {
            if (view instanceof ToggleButton) {
                ToggleButton toggleButton = (ToggleButton) view;
                int position = (Integer) toggleButton.getTag();
                // The click is dropped when no listener is set or when the tagged position is
                // beyond the current list size.
                if (dataList != null && mOnItemClickListener != null && position < dataList.size()) {
                    mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseButton);
                }
            }

        }
    }

    /**
     * Rounds to the nearest pixel: with density 2.0, 10 dp gives 20.0 + 0.5, which truncates to
     * 20; with density 1.5, 3 dp gives 4.5 + 0.5 = 5.
     */
    public int dipToPx(int i) {
        return (int) (i * dm.density + 0.5f);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
