/*
 * Shows city search results as a list of names. Each bound name gets a click handler that sends
 * that city's AreaInfo to the listener given by setSelectCityListener. addResult swaps in a new
 * result list and refreshes the view.
 */
package com.brivenix.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.model.entity.SortModel;
import com.brivenix.ui.fragment.AreaFragment;

import java.util.List;

/**
 * 搜索结果列表
 */
public class SearchResultAdapter extends BaseAdapter {

    /**
     * Held by reference and must be non-null, since getCount and getItem read it without a check.
     */
    private List<SortModel> mSearchList;
    private Context mContext;
    private LayoutInflater mInflater;
    private AreaFragment.SelectCityListener selectCityListener;

	public SearchResultAdapter(Context context, List<SortModel> list) {
		this.mSearchList = list;
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}


    @Override
    public int getCount() {
        return mSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SearchViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new SearchViewHolder();
            convertView = mInflater.inflate(R.layout.item_search_list, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_city_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (SearchViewHolder) convertView.getTag();
        }
        viewHolder.nameView.setText(mSearchList.get(position).getName());
        // The handler calls the listener without a null check, so setSelectCityListener must have
        // run before any tap.
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCityListener.selectCity(mSearchList.get(position).getAreaInfo());
                }
        });
        return convertView;
    }

    public void addResult(List<SortModel> list){
        // Replaces the list instead of appending to it; nothing happens if either the new list or
        // the current one is null.
        if (list != null && mSearchList != null){
            mSearchList = list;
            notifyDataSetChanged();
        }
    }


    class SearchViewHolder {
        TextView nameView;
    }

    /**
     * 搜索结果城市点击回调接口
     */
    public void setSelectCityListener(AreaFragment.SelectCityListener selectCityListener) {
        this.selectCityListener = selectCityListener;
    }
}
