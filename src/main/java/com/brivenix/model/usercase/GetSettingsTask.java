/*
 * Runs the use case that reads the setting list from a SettingDataSource and returns it in a
 * ResponseValue through the use-case callback. The callback passed to getSettings implements only
 * onSettingsLoaded, so this task reports success and has no error path of its own. RequestValues
 * carries no data.
 */
package com.brivenix.model.usercase;

import android.support.annotation.NonNull;

import com.brivenix.common.utils.Preconditions;
import com.brivenix.model.SettingDataSource;
import com.brivenix.model.entity.SettingInfo;
import com.brivenix.scheduler.UseCase;

import java.util.List;

public class GetSettingsTask extends UseCase<GetSettingsTask.RequestValues, GetSettingsTask.ResponseValue> {
    private final SettingDataSource mSettingRepository;

    public GetSettingsTask(SettingDataSource settingRepository) {
        // Fails at construction with the given message when the data source is null.
        this.mSettingRepository = Preconditions.checkNotNull(settingRepository, "settingRepository cannot be null!");
    }

    @Override
    protected void executeUseCase(final GetSettingsTask.RequestValues requestValues) {
        mSettingRepository.getSettings(new SettingDataSource.LoadSettingsCallback() {

            @Override
            public void onSettingsLoaded(List<SettingInfo> settings) {
                // A null list fails the check in the ResponseValue constructor, so onSuccess is
                // reached only with a non-null list.
                ResponseValue responseValue = new ResponseValue(settings);
                getUseCaseCallback().onSuccess(responseValue);
            }
        });
    }

    public static class RequestValues implements UseCase.RequestValues {
        public RequestValues() {
        }
    }

    public static class ResponseValue implements UseCase.ResponseValue {
        private List<SettingInfo> mSettingInfoList;

        public ResponseValue(@NonNull List<SettingInfo> settingInfoList) {
            mSettingInfoList = Preconditions.checkNotNull(settingInfoList, "settingInfos cannot be null!");
        }

        public List<SettingInfo> getSettings() {
            return mSettingInfoList;
        }
    }
}
