/*
 * Builds a city picker list whose first three rows are fixed: the located city, a grid of hot
 * cities and an all-cities header; rows from position 3 on are single cities. The all-city list
 * holds entries for those first three rows as well, and their pinyin values "0", "1" and "2" map
 * to labels in getAlpha. updateListView replaces both lists, rebuilds the letter index and
 * refreshes the view. The located city arrives later through updateLocationCity, which either
 * updates the row already drawn through tvLocate or leaves the state for the next draw. City taps
 * go to the SelectCityListener, which is also handed to each HotCityAdapter for the grid.
 */
package com.brivenix.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenix.R;
import com.brivenix.common.view.MyGridView;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.entity.SortModel;
import com.brivenix.ui.fragment.AreaFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class CityListAdapter extends BaseAdapter {

    private Context mContext;
    private List<SortModel> mAllCityList;
    private List<SortModel> mHotCityList;
    /**
     * Maps each first letter or row label to the index of the first entry that has it.
     */
    public HashMap<String, Integer> alphaIndexer;
    /**
     * Sized to the list, but filled only at the indexes where a new letter starts; other slots
     * stay null.
     */
    private String[] sections;
    /**
     * Types 0, 1 and 2 are the three fixed rows; type 3 is every city row.
     */
    private final int VIEW_TYPE_COUNT = 4;
    /**
     * The location TextView from the latest draw of row 0, kept so updateLocationCity can change
     * it in place.
     */
    private TextView tvLocate;
    private AreaFragment.SelectCityListener selectCityListener;
    private AreaFragment.SelectLocationListener listener;
    private boolean isLocationSuccess = false;
    private String currentCity;


    /**
     * The letter index is not built here, and getCount reads the list directly, so allCitys must
     * be non-null until updateListView runs.
     */
    public CityListAdapter(Context context, List<SortModel> allCitys, List<SortModel> hotCityList) {
        mContext = context;
        mAllCityList = allCitys;
        mHotCityList = hotCityList;
        alphaIndexer = new HashMap<String, Integer>();
    }


    public void updateListView(List<SortModel> allList, List<SortModel> hotList) {
        this.mAllCityList = (allList==null) ? new ArrayList<SortModel>() : allList;
        this.mHotCityList = (hotList==null) ? new ArrayList<SortModel>() : hotList;

        // Example: pinyin "0", "1", "2", "beijing", "baoding", "changsha" give labels 定位, 热门, 全部,
        // B, B, C, so B maps to 3, C maps to 5, and sections[4] stays null.
        sections = new String[mAllCityList.size()];
        alphaIndexer.clear();
        for (int i = 0; i < mAllCityList.size(); i++) {
            // 当前城市拼音首字母
            String currentStr = getAlpha(mAllCityList.get(i).getCityPinYin());
            // 上个城市拼音首字母
            String previousStr = (i - 1) >= 0 ? getAlpha(mAllCityList.get(i - 1).getCityPinYin()) : " ";
            // getAlpha never returns " ", so index 0 always starts a section.
            if (!previousStr.equals(currentStr)) {
                String name = getAlpha(mAllCityList.get(i).getCityPinYin());
                // alphaIndexer is cleared above, so only letters of this list are kept.
                alphaIndexer.put(name, i);
                sections[i] = name;
            }
        }

        // The view refreshes only after the index is rebuilt, so rows never read a half-built
        // index.
        this.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: positions 0, 1 and 2 keep their own type, while position 7 gives 3.
        return position > 2 ? 3 : position;
    }

    @Override
    public int getCount() {
        // updateListView replaces a null list with an empty one, so after that call this never
        // sees null.
        return mAllCityList.size();
    }

    @Override
    public SortModel getItem(int position) {
        // SortModel.EMPTY stands in when no list is set.
        return (mAllCityList==null) ? SortModel.EMPTY : mAllCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;

        switch (type) {
            case 0://定位城市
                // The fixed rows are inflated anew on every draw and ignore convertView, so row 0
                // always reflects the current isLocationSuccess state and replaces tvLocate.
                view = View.inflate(mContext, R.layout.item_location_city, null);
                tvLocate = (TextView) view.findViewById(R.id.tv_selected_city);
                // Until updateLocationCity succeeds, the row shows a loading text and has no click
                // handler.
                if (!isLocationSuccess) {
                    if (tvLocate != null) {
                        tvLocate.setText("定位中...");
                    }
                } else {
                    if (tvLocate != null) {
                        tvLocate.setText(currentCity);
                        tvLocate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.selectLocationCity();
                            }
                        });
                    }
                }
                break;
            case 1://热门城市
                view = View.inflate(mContext, R.layout.item_recent_visit_city, null);
                TextView hotCityHeaderText = (TextView) view.findViewById(R.id.tv_recent_visit_city);
                hotCityHeaderText.setText("热门城市");
                MyGridView hotCityGrid = (MyGridView) view.findViewById(R.id.gv_recent_visit_city);
                // A fresh grid adapter is built on each draw of row 1, so it picks up the current
                // hot list and listener.
                HotCityAdapter adapter =new HotCityAdapter(mContext, mHotCityList, selectCityListener);
                hotCityGrid.setAdapter(adapter);
                break;
            case 2://全部城市
                view = View.inflate(mContext, R.layout.item_all_city_textview, null);
                break;
            case 3://全部城市列表
                CityViewHolder cityViewHolder = null;
                // Only type 3 reuses views. With four view types, the convertView given here comes
                // from another city row and carries a CityViewHolder tag.
                if (convertView == null) {
                    cityViewHolder = new CityViewHolder();
                    view = View.inflate(mContext, R.layout.item_city_list, null);
                    cityViewHolder.alphaText = (TextView) view.findViewById(R.id.tv_alpha);
                    cityViewHolder.nameText = (TextView) view.findViewById(R.id.tv_city_name);
                    cityViewHolder.container = (LinearLayout) view.findViewById(R.id.ll_main);
                    view.setTag(cityViewHolder);
                } else {
                    view = convertView;
                    cityViewHolder = (CityViewHolder) view.getTag();
                }
                if (position >= 1) {
                    cityViewHolder.nameText.setText(mAllCityList.get(position).getName());
                    cityViewHolder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectCityListener != null) {
                                // The list is read when the row is tapped, using the position
                                // captured when it was bound.
                                selectCityListener.selectCity(mAllCityList.get(position).getAreaInfo());
                            }
                        }
                    });
                    // 当前城市拼音首字母
                    String currentStr = getAlpha(mAllCityList.get(position).getCityPinYin());
                    // 上个城市拼音首字母
                    String previousStr = (position - 1) >= 0 ? getAlpha(mAllCityList.get(position - 1).getCityPinYin()) : " ";
                    // Uses the same rule as updateListView. Example: "baoding" after "beijing"
                    // shares B, so its letter header is hidden; "changsha" after it shows C.
                    if (!previousStr.equals(currentStr)) {
                        cityViewHolder.alphaText.setVisibility(View.VISIBLE);
                        cityViewHolder.alphaText.setText(currentStr);
                    } else {
                        cityViewHolder.alphaText.setVisibility(View.GONE);
                    }
                }
        }
        return view;
    }


    class CityViewHolder {
        TextView alphaText;
        TextView nameText;
        LinearLayout container;
    }


    /**
     * 获得城市拼音首字母
     */
    private String getAlpha(String pinYin) {
        // Null or blank pinyin sorts under "#".
        if (pinYin == null) {
            return "#";
        }
        if (pinYin.trim().length() == 0) {
            return "#";
        }
        // Only the first non-blank character is tested; if it is a letter it is upper-cased, for
        // example "beijing" gives "B".
        char c = pinYin.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else if (pinYin.equals("0")) {
            return "定位";
        } else if (pinYin.equals("1")) {
            return "热门";
        } else if (pinYin.equals("2")) {
            return "全部";
        } else {
            return "#";
        }

    }

    /**
     * The location row shows the city from the fields when it is drawn next; a row already drawn
     * is updated at once.
     */
    public void updateLocationCity(AreaInfo info, final AreaFragment.SelectLocationListener listener) {
        this.listener = listener;
        // Setting the flag makes later draws of row 0 show the city and attach the click handler;
        // info must be non-null.
        isLocationSuccess = true;
        currentCity = info.getAreaName();
        // tvLocate is null until row 0 has been drawn; in that case getView applies the stored
        // fields when it draws the row.
        if (tvLocate != null) {
            tvLocate.setText(currentCity);
            tvLocate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.selectLocationCity();
                }
            });
        }
    }

    /**
     * 当前城市点击回调接口
     *
     */
    public void setSelectCityListener(AreaFragment.SelectCityListener selectCityListener) {
        this.selectCityListener = selectCityListener;
    }
}
