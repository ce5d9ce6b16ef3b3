/*
 * Shows name/value configuration entries as two-column rows. Entries are set with setData, which
 * copies them, and can be extended with addData afterwards. Each bind writes the text, resets both
 * colours to black and then calls the item's onInitItemView hook with the two views.
 */
package com.brivenix.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.model.entity.ConfigDetailedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:ENV环境 配置适配器
 */
public class EnvConfigAdapter extends BaseAdapter {

    private Activity activity;
    private List<ConfigDetailedItem> data;

    
    public EnvConfigAdapter(Activity activity) {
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
        ConfigViewHolder viewHolder;
        //判空
        if (convertView != null && convertView.getTag() instanceof ConfigViewHolder) {
            viewHolder = (ConfigViewHolder) convertView.getTag();
        } else {
            viewHolder = new ConfigViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_env_config, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_tv);
            viewHolder.valueView = (TextView) convertView.findViewById(R.id.value_tv);
            convertView.setTag(viewHolder);
        }
        ConfigDetailedItem configDetailedItem = data.get(position);
        viewHolder.nameView.setText(configDetailedItem.getName());
        viewHolder.valueView.setText(configDetailedItem.getValue());
        // The colour is set on every bind because views are recycled, and it runs before the hook,
        // so any colour the hook sets takes effect.
        viewHolder.nameView.setTextColor(Color.BLACK);
        viewHolder.valueView.setTextColor(Color.BLACK);
        
        // Runs last, so anything it changes on the two views overrides the text and colour set
        // above.
        configDetailedItem.onInitItemView(viewHolder.nameView, viewHolder.valueView);
        return convertView;
    }

    private class ConfigViewHolder {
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
