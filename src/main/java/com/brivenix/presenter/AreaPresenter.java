/*
 * Drives an area picker: start loads all and hot areas through the use-case handler, shows them,
 * then asks the location helper for the current city and preselects the closest matching area.
 * Clicking an area checks it against the loaded list; on a match it may save the choice, then
 * either moves to the next screen or returns the area to the calling Activity. The allAreas list
 * is shared state read by both the location match and the service-area check, so both depend on a
 * finished load. Callbacks that touch the view first check it is non-null and active, and destroy
 * nulls the view so late callbacks do nothing.
 */
package com.brivenix.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivenix.features.baidu.LocationUtil;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.entity.SortModel;
import com.brivenix.model.usercase.GetAreasTask;
import com.brivenix.model.usercase.GetSelectedAreaTask;
import com.brivenix.model.usercase.SaveSelectedAreaTask;
import com.brivenix.presenter.contract.AreaContract;
import com.brivenix.scheduler.UseCase;
import com.brivenix.scheduler.UseCaseHandler;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 区域presenter
 */
public class AreaPresenter implements AreaContract.Presenter {
    private static final String TAG = "AreaPresenter";

    private UseCaseHandler useCaseHandler;
    private AreaContract.View view;
    private GetAreasTask areasTask;
    private GetSelectedAreaTask selectedAreaTask;
    private SaveSelectedAreaTask saveSelectedAreaTask;
    private AreaInfo areaInfo;

    /**
     * Starts empty and is replaced by the loaded list; before that, isInServiceArea finds nothing
     * and findAreaByName falls through to a new AreaInfo carrying the located name.
     */
    private ArrayList<SortModel> allAreas = new ArrayList<>();
    private ArrayList<SortModel> hotAreas = new ArrayList<>();
    /**
     * When true a valid click navigates onward; when false the area is handed back to the parent
     * Activity as its result and the Activity finishes.
     */
    private boolean toNextActivity;
    /**
     * When true a valid click also persists the area through saveSelectedAreaTask.
     */
    private boolean saveSelected;

    /**
     * 构造函数
     * @param view
     * @param useCaseHandler
     * @param areasTask
     */
    public AreaPresenter(AreaContract.View view,
                         UseCaseHandler useCaseHandler, GetAreasTask areasTask,
                         GetSelectedAreaTask selectedAreaTask, SaveSelectedAreaTask saveSelectedAreaTask,
                         AreaInfo areaInfo, boolean toNextActivity, boolean saveSelected) {
        this.useCaseHandler = useCaseHandler;
        this.view = view;
        this.areasTask = areasTask;
        this.selectedAreaTask = selectedAreaTask;
        this.saveSelectedAreaTask = saveSelectedAreaTask;
        this.areaInfo = areaInfo;
        this.toNextActivity = toNextActivity;
        this.saveSelected = saveSelected;
        // Registers itself during construction so the view holds its presenter before start runs.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadAreas();
    }

    private void loadAreas() {
        // Progress is hidden in both the success and the error branch, but only while the view is
        // still active.
        view.showProgress();
        useCaseHandler.execute(areasTask, new GetAreasTask.RequestValues(areaInfo), new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleAreas((GetAreasTask.ResponseValue) response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (view != null && view.isActive()) {
                    view.hideProgress();
                    view.onDataNotAvailable("加载失败");
                }
            }

            public void handleAreas(GetAreasTask.ResponseValue responseValue) {
                if (view != null && view.isActive()) {
                    view.hideProgress();

                    // The fields now point at the response's lists rather than filling the initial
                    // empty lists.
                    allAreas = responseValue.getAllAreas().getList();
                    hotAreas = responseValue.getHotAreas().getList();

                    view.update(allAreas, hotAreas);

                    // Location starts only after allAreas is filled, because findAreaByName
                    // matches against it.
                    locateCity();
                }
            }
        });
    }

    /**
     * 加载已选城市
     */
    private void loadSelectedArea() {
        useCaseHandler.execute(selectedAreaTask, new GetSelectedAreaTask.RequestValues(), new UseCase.UseCaseCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSelectedArea((GetSelectedAreaTask.ResponseValue) response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failed read of the saved city is only logged, then the device location is used
                // instead.
                Logger.t(TAG).i("加载已选城市失败code=%s,msg=%s，开始使用百度定位。", errorCode, errorMsg);
                if (view != null && view.isActive()) {
                    locateCity();
                }
            }

            public void handleSelectedArea(GetSelectedAreaTask.ResponseValue responseValue) {
                if (view != null && view.isActive()) {
                    AreaInfo selectedArea = responseValue.getSelectedArea();
                    view.setSelectedArea(selectedArea);
                }
            }
        });
    }

    /**
     * 定位城市
     */
    private void locateCity() {
        LocationUtil.getInstance().getLocalNames(new LocationUtil.OnReceivedLocationListener() {
            @Override
            public void onReceivedLocation(JSONObject jsObj) {
                // A null result, or a screen that is gone, leaves the current selection unchanged,
                // and the location client is not stopped here.
                if (jsObj == null || view == null || !view.isActive()) {
                    return;
                }
                Logger.t(TAG).json(jsObj.toString());
                // optString yields an empty string when the key is absent, which findAreaByName
                // turns into the placeholder "定位失败，请选择" area.
                String cityName = jsObj.optString("cityName");
                AreaInfo selectedCity = findAreaByName(cityName);
                view.setSelectedArea(selectedCity);

                // The location client is stopped only after a usable result has been shown.
                LocationUtil.getInstance().stop();
            }
        });
    }

    /**
     * 通过列表查找到相应的城市信息
     * @param cityName
     * @return
     */
    private AreaInfo findAreaByName(String cityName) {
        // Cuts the name at its last "市" and returns the AreaInfo of the first list entry whose
        // name contains the rest; for example "苏州市" becomes "苏州" and matches an entry named "苏州".
        // Without a match it returns a new AreaInfo holding the cut name, and an empty input
        // yields the "定位失败，请选择" placeholder.
        AreaInfo result = null;
        if (!TextUtils.isEmpty(cityName)) {
            if (cityName.contains("市")) {
                int indexCity = cityName.lastIndexOf("市");
                // Everything from the last "市" on is dropped, so any text after it is lost too.
                cityName = cityName.substring(0, indexCity);
            }

            for (SortModel area : allAreas) {
                String appAreaName = area.getName();
                if (!TextUtils.isEmpty(appAreaName)) {
                    if (appAreaName.contains(cityName)) {
                        return area.getAreaInfo();
                    }
                }
            }
            result = new AreaInfo();
            result.setAreaName(cityName);
        }else{
            result = new AreaInfo();
            result.setAreaName("定位失败，请选择");
        }
        return result;
    }

    /**
     * 是否是服务范围
     * @param cityName
     * @return
     */
    private boolean isInServiceArea(String cityName) {
        // Applies the same cut at the last "市" as findAreaByName before matching.
        if (!TextUtils.isEmpty(cityName) && cityName.contains("市")) {
            int indexCity = cityName.lastIndexOf("市");
            cityName = cityName.substring(0, indexCity);
        }

        boolean isInServiceArea = false;
        // The whole list is scanned with no early exit; the result is true if any entry whose name
        // contains the cut name has a non-null AreaInfo.
        for (SortModel appAreaModel : allAreas) {
            String appAreaName = appAreaModel.getName();
            if (!TextUtils.isEmpty(appAreaName)) {
                if (appAreaName.contains(cityName)) {
                    Logger.t(TAG).i("匹配到定位搜索到的城市：%s", appAreaName);
                    if (appAreaModel.getAreaInfo() != null) {
                        isInServiceArea = true;
                    }
                }
            }
        }
        return isInServiceArea;
    }

    @Override
    public void destroy() {
        // After destroy, a pending callback finds view null and leaves the screen alone.
        view = null;
        // Clearing the handler and tasks means no further loads can run after destroy.
        useCaseHandler = null;
        areasTask = null;
        areaInfo = null;
    }

    @Override
    public void onAreaItemClicked(Activity parent, AreaInfo areaInfo) {
        Logger.t(TAG).i("onAreaItemClicked：" + areaInfo);
        // AreaInfo.EMPTY is compared by identity, so only that exact instance is rejected.
        if (areaInfo == null || areaInfo == AreaInfo.EMPTY) {
            Logger.t(TAG).i("要保存的地区为空：" + areaInfo);
            return;
        }

        String areaName = areaInfo.getAreaName();
        // The clicked area is checked by name against the loaded list, not by its own fields.
        boolean isInServiceArea = isInServiceArea(areaName);
        if (isInServiceArea) {
            if (saveSelected) {
                // Saving runs asynchronously; navigation or finishing does not wait for it.
                saveSelectedArea(areaInfo);
            }
            if (toNextActivity) {
                view.navigateToNextActivity();
            } else {//直接返回数据给启动此页面的Activity
                Intent intent = new Intent();
                // The calling Activity reads the chosen area from the result Intent under
                // "KEY_AREA_INFO".
                intent.putExtra("KEY_AREA_INFO", areaInfo);
                parent.setResult(Activity.RESULT_OK, intent);
                parent.finish();
            }
        } else {
            // Uses the application context so the toast does not hold on to the parent Activity.
            Toast.makeText(parent.getApplicationContext(),
                    "您所选择的城市不在业务范围内，请重新选择，谢谢!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 保存选择的城市
     * @param areaInfo
     */
    private void saveSelectedArea(AreaInfo areaInfo) {
        // The save outcome is only logged; neither success nor failure reaches the view.
        useCaseHandler.execute(saveSelectedAreaTask, new SaveSelectedAreaTask.RequestValues(areaInfo),
                new UseCase.UseCaseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        handleSaveResult((SaveSelectedAreaTask.ResponseValue) response);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Logger.t(TAG).e("保存城市失败，%s", errorMsg);
                    }

                    public void handleSaveResult(SaveSelectedAreaTask.ResponseValue responseValue) {
                        Logger.t(TAG).i("保存城市成功");
                    }
                }
        );
    }
}
