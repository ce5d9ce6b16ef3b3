/*
 * Runs the use case that loads all cities and hot cities from an AreasRepository and returns both
 * as AreaListModel objects. executeUseCase passes a callback to getAreas. On success the callback
 * takes the "all" and "hot" lists from the map, wraps each through AreaSortHelper and sends both
 * in one ResponseValue to the use-case callback. On failure it forwards the repository's error
 * code and message unchanged.
 */
package com.brivenix.model.usercase;

import android.support.annotation.NonNull;

import com.brivenix.common.utils.Preconditions;
import com.brivenix.model.AreaDataSource;
import com.brivenix.model.AreasRepository;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.model.entity.AreaListModel;
import com.brivenix.scheduler.UseCase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取全部城市和热门城市列表
 */

public class GetAreasTask extends UseCase<GetAreasTask.RequestValues, GetAreasTask.ResponseValue> {
    private final AreasRepository mAreasRepository;

    private final AreaSortHelper areaSortHelper = new AreaSortHelper();

    public GetAreasTask(AreasRepository repository) {
        // Fails at construction with the given message when the repository is null.
        this.mAreasRepository = Preconditions.checkNotNull(repository, "tasksRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final GetAreasTask.RequestValues requestValues) {
        mAreasRepository.getAreas(new AreaDataSource.LoadAreasCallback<AreaInfo>() {
            @Override
            public void onAreasLoaded(HashMap<String, ArrayList<AreaInfo>> areas) {
                // Both keys must be present: parse2SortModelList iterates its list, so a missing
                // "all" or "hot" entry throws NullPointerException before onSuccess is reached.
                ArrayList<AreaInfo> data = areas.get("all");
                ArrayList<AreaInfo> hot = areas.get("hot");
                AreaListModel areaInfos = areaSortHelper.parse2SortModel(data);
                AreaListModel hotAreas = areaSortHelper.parse2SortModel(hot);
                ResponseValue responseValue = new ResponseValue(areaInfos, hotAreas);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {
                getUseCaseCallback().onError(errorCode, msg);
            }
        });
    }

    /**
     * Carries the area passed at construction, which getAreaInfo returns.
     */
    public static class RequestValues implements UseCase.RequestValues {
        private AreaInfo upperArea;

        public RequestValues(AreaInfo upperArea) {
            this.upperArea = upperArea;
        }

        public AreaInfo getAreaInfo() {
            return upperArea;
        }
    }

    /**
     * Holds the all-cities and hot-cities models; the constructor throws when either one is null.
     */
    public static class ResponseValue implements UseCase.ResponseValue {
        private AreaListModel allAreaInfo;
        private AreaListModel hotAreaInfos;

        public ResponseValue(@NonNull AreaListModel areaInfos, AreaListModel hotAreaInfos) {
            this.allAreaInfo = Preconditions.checkNotNull(areaInfos, "areaInfos cannot be null!");
            this.hotAreaInfos = Preconditions.checkNotNull(hotAreaInfos, "areaInfos cannot be null!");
        }

        public AreaListModel getAllAreas() {
            return allAreaInfo;
        }

        public AreaListModel getHotAreas() {
            return hotAreaInfos;
        }
    }
}
