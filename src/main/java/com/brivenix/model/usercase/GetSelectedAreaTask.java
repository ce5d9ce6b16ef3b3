/*
 * Runs the use case that asks an AreasRepository for the user's selected area and reports it
 * through the use-case callback. executeUseCase wraps the loaded AreaInfo in a ResponseValue for
 * onSuccess, or forwards the repository's error code and message to onError. RequestValues carries
 * no data.
 */
package com.brivenix.model.usercase;

import android.support.annotation.NonNull;

import com.brivenix.common.utils.Preconditions;
import com.brivenix.model.AreaDataSource;
import com.brivenix.model.AreasRepository;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.scheduler.UseCase;

/**
 * 获取用户选择的区域
 */

public class GetSelectedAreaTask extends UseCase<GetSelectedAreaTask.RequestValues, GetSelectedAreaTask.ResponseValue> {
    private final AreasRepository mAreasRepository;

    public GetSelectedAreaTask(AreasRepository repository) {
        // Fails at construction with the given message when the repository is null.
        this.mAreasRepository = Preconditions.checkNotNull(repository, "tasksRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(GetSelectedAreaTask.RequestValues requestValues) {
        mAreasRepository.getSelectedArea(new AreaDataSource.LoadAreaCallback<AreaInfo>() {
            @Override
            public void onAreaLoaded(AreaInfo entity) {
                // A null entity makes the ResponseValue constructor throw, so onSuccess is reached
                // only with a non-null area.
                ResponseValue responseValue = new ResponseValue(entity);
                getUseCaseCallback().onSuccess(responseValue);
            }

            @Override
            public void onDataNotAvailable(int errorCode, String msg) {
                getUseCaseCallback().onError(errorCode, msg);
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues {
        public RequestValues() {
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        private AreaInfo mAreaInfo;

        /**
         * getSelectedArea returns the area checked here and never null.
         */
        public ResponseValue(@NonNull AreaInfo areaInfo) {
            mAreaInfo = Preconditions.checkNotNull(areaInfo, "areaInfo cannot be null!");
        }

        public AreaInfo getSelectedArea() {
            return mAreaInfo;
        }
    }
}
