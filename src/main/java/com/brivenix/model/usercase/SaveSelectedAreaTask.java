/*
 * Runs the use case that passes the chosen AreaInfo to AreasRepository.saveSelectedArea and then
 * reports success with an empty ResponseValue. Success is sent as soon as the save call returns,
 * because saveSelectedArea gives back no result to check.
 */
package com.brivenix.model.usercase;

import android.support.annotation.NonNull;

import com.brivenix.common.utils.Preconditions;
import com.brivenix.model.AreasRepository;
import com.brivenix.model.entity.AreaInfo;
import com.brivenix.scheduler.UseCase;

/**
 * 保存用户选择的区域
 */

public class SaveSelectedAreaTask extends UseCase<SaveSelectedAreaTask.RequestValues, SaveSelectedAreaTask.ResponseValue> {
    private final AreasRepository mAreasRepository;

    public SaveSelectedAreaTask(AreasRepository repository) {
        // Fails at construction with the given message when the repository is null.
        this.mAreasRepository = Preconditions.checkNotNull(repository, "tasksRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(SaveSelectedAreaTask.RequestValues requestValues) {
        mAreasRepository.saveSelectedArea(requestValues.getAreaInfo());
        ResponseValue responseValue = new ResponseValue();
        getUseCaseCallback().onSuccess(responseValue);
    }

    public static class RequestValues implements UseCase.RequestValues {
        private AreaInfo mAreaInfo;

        /**
         * The area is marked NonNull but is not checked here, so whatever is passed reaches
         * saveSelectedArea as given.
         */
        public RequestValues(@NonNull AreaInfo area) {
            this.mAreaInfo = area;
        }

        public AreaInfo getAreaInfo() {
            return mAreaInfo;
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        public ResponseValue() {
        }
    }
}
