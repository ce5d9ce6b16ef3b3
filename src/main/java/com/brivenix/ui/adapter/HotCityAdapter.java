/*
 * Fills the hot-city grid inside CityListAdapter's second row. Each bound name gets a click
 * handler that sends that city's AreaInfo to the SelectCityListener passed in at construction.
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
 * 热门城市列表
 * 
 */
public class HotCityAdapter extends BaseAdapter {

	private List<SortModel> mHotCityList;
	private Context mContext;
	private LayoutInflater mInflater;
	private AreaFragment.SelectCityListener selectCityListener;

	public HotCityAdapter(Context context, List<SortModel> list, AreaFragment.SelectCityListener selectCityListener) {
		this.mHotCityList = list;
		this.mContext = context;
		this.selectCityListener = selectCityListener;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The list must be non-null; there is no null check.
		return mHotCityList.size();
	}

	@Override
	public Object getItem(int position) {
		return mHotCityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HotCityViewHolder viewHolder;
		// Inflates and caches the name view once per new row; recycled rows read it back from the
		// tag.
		if (convertView == null) {
			viewHolder = new HotCityViewHolder();
			convertView = mInflater.inflate(R.layout.item_city, null);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_city_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HotCityViewHolder) convertView.getTag();
		}
		viewHolder.nameView.setText(mHotCityList.get(position).getName());
		// A new handler is attached on every bind, capturing the current position, so a recycled
		// view reports the city it now shows.
		viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener, taps do nothing.
				if (selectCityListener != null){
                    selectCityListener.selectCity(mHotCityList.get(position).getAreaInfo());}
			}
		});
		return convertView;
	}

	class HotCityViewHolder {
		TextView nameView;
	}
}
