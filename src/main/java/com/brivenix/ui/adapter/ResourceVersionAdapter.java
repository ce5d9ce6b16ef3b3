/*
 * Shows name/value configuration entries, with the first three rows in red and all later rows in
 * black. setData copies the entries and addData appends more. After the text is set, each item's
 * onInitItemView hook gets the two views.
 */
package com.brivenix.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.model.entity.ConfigDetailedItem;

import java.util.ArrayList;
import java.util.List;

public class ResourceVersionAdapter extends BaseAdapter{
    private Activity activity;
    private List<ConfigDetailedItem> data;

    public ResourceVersionAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Before setData runs there are no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public ConfigDetailedItem getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VersionViewHolder viewHolder;
        //判空
        if (convertView != null && convertView.getTag() instanceof VersionViewHolder) {
            viewHolder = (VersionViewHolder) convertView.getTag();
        } else {
            viewHolder = new VersionViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.activity_resource_version_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.valueView = (TextView) convertView.findViewById(R.id.value_tv);
            convertView.setTag(viewHolder);
        }
        // The colour is set on every bind because recycled views keep the old one. Example:
        // positions 0 to 2 are red, and position 3 on are black.
        if(position<3){
            viewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.style_red));
            viewHolder.valueView.setTextColor(activity.getResources().getColor(R.color.style_red));
        }else {
            viewHolder.nameView.setTextColor(activity.getResources().getColor(R.color.black));
            viewHolder.valueView.setTextColor(activity.getResources().getColor(R.color.black));
        }
        ConfigDetailedItem configDetailedItem = data.get(position);
        viewHolder.nameView.setText(configDetailedItem.getName());
        viewHolder.valueView.setText(configDetailedItem.getValue());
        // Runs last, so anything it changes on the two views overrides the text and colour set
        // above.
        configDetailedItem.onInitItemView(viewHolder.nameView, viewHolder.valueView);
        return convertView;
    }

    private class VersionViewHolder {
        TextView nameView;
        TextView valueView;
    }

    public void setData(List<ConfigDetailedItem> data) {
        // Copies the list, so addData grows this copy and not the caller's list; a null argument
        // makes the constructor throw.
        this.data = new ArrayList<ConfigDetailedItem>(data);
    }

    public void addData(List<ConfigDetailedItem> data) {
        // Ignored until setData has run or when given null; the view is not refreshed here.
        if (this.data != null && data != null) {
            this.data.addAll(data);
        }
    }
}
