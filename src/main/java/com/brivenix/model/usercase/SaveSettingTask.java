/*
 * Runs the use case that writes one updated SettingInfo through SettingDataSource.saveSetting and
 * returns the same object in the ResponseValue. Both the request and the response reject a null
 * setting when they are constructed. Success is reported as soon as saveSetting returns.
 */
package com.brivenix.model.usercase;

import android.support.annotation.NonNull;

import com.brivenix.common.utils.Preconditions;
import com.brivenix.model.SettingDataSource;
import com.brivenix.model.entity.SettingInfo;
import com.brivenix.scheduler.UseCase;

/**
 * 更新设置数据
 */

public class SaveSettingTask extends UseCase<SaveSettingTask.RequestValues, SaveSettingTask.ResponseValue> {
    private final SettingDataSource mSettingRepository;

    public SaveSettingTask(@NonNull SettingDataSource repository) {
        // Fails at construction with the given message when the repository is null.
        this.mSettingRepository = Preconditions.checkNotNull(repository, "SettingRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        SettingInfo updatedSettingInfo = requestValues.getSetting();
        mSettingRepository.saveSetting(updatedSettingInfo);

        // The response carries the instance the caller supplied, not a value read back from the
        // repository.
        getUseCaseCallback().onSuccess(new ResponseValue(updatedSettingInfo));
    }

    /**
     * The class and its field are final, so the setting chosen at construction cannot be replaced
     * or overridden.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private final SettingInfo mSettingInfo;

        public RequestValues(@NonNull SettingInfo updatedSetting) {
            this.mSettingInfo = Preconditions.checkNotNull(updatedSetting, "SettingInfo cannot be null!");
        }

        public SettingInfo getSetting() {
            return mSettingInfo;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final SettingInfo mSettingInfo;

        public ResponseValue(@NonNull SettingInfo settingInfo) {
            this.mSettingInfo = Preconditions.checkNotNull(settingInfo, "SettingInfo cannot be null!");
        }

        public SettingInfo getSetting() {
            return mSettingInfo;
        }
    }
}
