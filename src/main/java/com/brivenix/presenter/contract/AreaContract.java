/*
 * Declares the view and presenter pair for an area picker: the view shows progress, reports
 * missing data, marks the selected area, receives the full and common area lists and moves on.
 */
package com.brivenix.presenter.contract;

import android.app.Activity;

import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.entity.SortModel;
import com.brivenix.ui.BasePresenter;
import com.brivenix.ui.BaseView;

import java.util.List;

public interface AreaContract {
    interface View extends BaseView<Presenter> {
        void showProgress();

        void hideProgress();

        boolean isActive();

        void navigateToNextActivity();

        void onDataNotAvailable(String msg);

        void setSelectedArea(AreaInfo selectedAreaInfo);
        void update(List<SortModel> allAreaList,List<SortModel> commonAreaList);
    }

    interface Presenter extends BasePresenter {
        void onAreaItemClicked(Activity act,AreaInfo info);
    }
}
