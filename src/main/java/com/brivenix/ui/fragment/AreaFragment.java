/*
 * Runs a city picker whose data comes from the presenter. update() fills the main list after three
 * header rows, setSelectedArea() fills the location row, and the search box filters the cities
 * last passed to update(). Taps in the main list, in the search results and on the location row
 * all go through one listener to the presenter's onAreaItemClicked. The presenter must be set
 * before onActivityCreated, which calls its start(). The view callbacks use the adapters made in
 * onCreateView.
 */
package com.brivenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenix.R;
import com.brivenix.common.view.MyLetterView;
import com.brivenix.framework.hybrid.manager.GlobalDialog;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.entity.SortModel;
import com.brivenix.presenter.contract.AreaContract;
import com.brivenix.ui.BaseFragment;
import com.brivenix.ui.activity.main.MainActivity;
import com.brivenix.ui.adapter.CityListAdapter;
import com.brivenix.ui.adapter.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：定位城市、热门城市、按字母排列的全部城市、字母索引和城市搜索，
 * 选中的城市都交给 presenter
 */
public class AreaFragment extends BaseFragment implements AreaContract.View {

    /**
     * The first three rows of the city list are the location row, the hot cities and the
     * "all cities" label; CityListAdapter knows them by these pinyin values.
     */
    private static final String[] HEADER_ROWS = {"0", "1", "2"};

    private AreaContract.Presenter mPresenter;
    private ListView lvCity;
    private ListView lvSearch;
    private CityListAdapter cityListAdapter;
    private SearchResultAdapter searchResultAdapter;
    private List<SortModel> allAreas = new ArrayList<>();
    private AreaInfo locatedArea;
    /**
     * Reads mPresenter when a city is clicked, not when the listener is created, so the presenter
     * may be set after this field.
     */
    private final SelectCityListener selectCityListener = new SelectCityListener() {
        @Override
        public void selectCity(AreaInfo info) {
            mPresenter.onAreaItemClicked(getActivity(), info);
        }
    };

    public static AreaFragment newInstance() {
        return new AreaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_area, container, false);
        lvCity = (ListView) root.findViewById(R.id.lv_city);
        // Starts empty; the rows arrive later through update().
        cityListAdapter = new CityListAdapter(getActivity(), new ArrayList<SortModel>(), new ArrayList<SortModel>());
        cityListAdapter.setSelectCityListener(selectCityListener);
        lvCity.setAdapter(cityListAdapter);

        lvSearch = (ListView) root.findViewById(R.id.lv_search);
        searchResultAdapter = new SearchResultAdapter(getActivity(), new ArrayList<SortModel>());
        searchResultAdapter.setSelectCityListener(selectCityListener);
        lvSearch.setAdapter(searchResultAdapter);

        MyLetterView letterView = (MyLetterView) root.findViewById(R.id.letter_view);
        letterView.setTextView((TextView) root.findViewById(R.id.tv_letter));
        letterView.setOnSlidingListener(new MyLetterView.OnSlidingListener() {
            @Override
            public void sliding(String s) {
                // alphaIndexer maps a letter to its first row; for a letter with no cities it
                // gives null and the list does not move.
                Integer position = cityListAdapter.alphaIndexer.get(s);
                if (position != null) {
                    lvCity.setSelection(position);
                }
            }
        });

        ((EditText) root.findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke after trimming, so a key of spaces alone counts as
                // empty.
                search(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data loading starts only once the activity exists, because the view methods the
        // presenter calls use getActivity().
        mPresenter.start();
    }

    /**
     * Cities whose name contains the key or whose pinyin starts with it.
     */
    private void search(String key) {
        List<SortModel> result = new ArrayList<>();
        for (SortModel area : allAreas) {
            String pinyin = area.getCityPinYin();
            // An empty key matches nothing. The name is matched anywhere and case-sensitively; the
            // pinyin is matched as a prefix, ignoring case. For example, the key "bei" matches
            // pinyin "Beijing".
            if (!TextUtils.isEmpty(key) && (area.getName().contains(key)
                    || (pinyin != null && pinyin.toLowerCase().startsWith(key.toLowerCase())))) {
                result.add(area);
            }
        }
        searchResultAdapter.addResult(result);
        // Shown for any non-empty key, even when nothing matched.
        lvSearch.setVisibility(TextUtils.isEmpty(key) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setPresenter(AreaContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showProgress() {
        GlobalDialog.showDialog(getActivity(), "", getString(R.string.loading));
    }

    @Override
    public void hideProgress() {
        GlobalDialog.closeDialog(getActivity());
    }

    @Override
    public void navigateToNextActivity() {
        MainActivity.start(getActivity());
        getActivity().finish();
    }

    @Override
    public void onDataNotAvailable(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSelectedArea(AreaInfo selectedAreaInfo) {
        // The location row's click reads this field, so it sends whichever area was set last.
        locatedArea = selectedAreaInfo;
        cityListAdapter.updateLocationCity(selectedAreaInfo, new SelectLocationListener() {
            @Override
            public void selectLocationCity() {
                selectCityListener.selectCity(locatedArea);
            }
        });
    }

    @Override
    public void update(List<SortModel> allAreaList, List<SortModel> commonAreaList) {
        // Search uses this list, which holds no header rows.
        allAreas = allAreaList;
        List<SortModel> rows = new ArrayList<>();
        // Each header row has empty name fields and only its pinyin marker, so the real cities
        // start at position 3 of the adapter's list.
        for (String header : HEADER_ROWS) {
            SortModel row = new SortModel();
            row.setAreaInfo(new AreaInfo("", "", header));
            rows.add(row);
        }
        rows.addAll(allAreaList);
        cityListAdapter.updateListView(rows, commonAreaList);
    }

    /**
     * 城市点击回调
     */
    public interface SelectCityListener {
        void selectCity(AreaInfo info);
    }

    /**
     * 定位城市点击回调
     */
    public interface SelectLocationListener {
        void selectLocationCity();
    }
}
