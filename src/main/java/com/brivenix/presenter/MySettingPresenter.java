/*
 * Loads saved settings into the view's switches and saves changed switches one at a time, running
 * both tasks through UseCaseHandler with callbacks. start reads every setting and calls
 * switchSetting for each one. saveSetting writes one setting and, for the notification-sound
 * switch only, passes the new value on to NotificationInitSampleHelper. destroy clears every
 * collaborator, so no presenter call may follow it, though callbacks already under way still run.
 */
package com.brivenix.presenter;

import android.support.annotation.NonNull;

import com.brivenix.features.im.custom.NotificationInitSampleHelper;
import com.brivenix.model.entity.SettingInfo;
import com.brivenix.model.usercase.GetSettingsTask;
import com.brivenix.model.usercase.SaveSettingTask;
import com.brivenix.presenter.contract.MySettingContract;
import com.brivenix.scheduler.UseCase;
import com.brivenix.scheduler.UseCaseHandler;
import com.orhanobut.logger.Logger;

import java.util.List;

public class MySettingPresenter implements MySettingContract.Presenter {
    private static final String TAG = MySettingPresenter.class.getSimpleName();

    private MySettingContract.View view;

    private SaveSettingTask saveSettingTask;
    private GetSettingsTask settingsTask;
    private UseCaseHandler useCaseHandler;

    private NotificationInitSampleHelper notificationHelper;

    public MySettingPresenter(@NonNull MySettingContract.View view, UseCaseHandler useCaseHandler, GetSettingsTask settingsTask, SaveSettingTask saveSettingTask) {
        this.view = view;
        this.view.setPresenter(this);

        // The helper is built here with a null argument instead of being injected like the tasks.
        notificationHelper = new NotificationInitSampleHelper(null);
        this.useCaseHandler = useCaseHandler;
        this.settingsTask = settingsTask;
        this.saveSettingTask = saveSettingTask;
    }

    @Override
    public void start() {
        // Loading is skipped when the view is gone or inactive, and task errors are ignored, so
        // the switches keep their current states.
        if (view != null && view.isActive()) {
            useCaseHandler.execute(settingsTask, null, new UseCase.UseCaseCallback<GetSettingsTask.ResponseValue>() {
                @Override
                public void onSuccess(GetSettingsTask.ResponseValue response) {
                    handleSettings(response);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }

                public void handleSettings(GetSettingsTask.ResponseValue response) {
                    List<SettingInfo> settings = response.getSettings();
                    // A null list, or a view that destroy cleared, leaves the switches as they are.
                    if (settings != null && view != null) {
                        Logger.t(TAG).i("加载设置信息成功，%s", settings);
                        // Settings reach the view one by one, in list order.
                        for (SettingInfo set : settings) {
                            view.switchSetting(set);
                        }
                    }
                }
            });
        }
    }

    /**
     * All collaborators are cleared, so saveSetting after destroy hits a null reference; a late
     * callback leaves the view alone.
     */
    @Override
    public void destroy() {
        view = null;
        notificationHelper = null;
        settingsTask = null;
        saveSettingTask = null;
        useCaseHandler = null;
    }

    @Override
    public void saveSetting(@NonNull SettingInfo set) {
        // Kept for the callback, which may come after destroy has cleared the field.
        final NotificationInitSampleHelper notificationHelper = this.notificationHelper;
        // No view check is made before executing, and the request wraps the given setting
        // unchanged.
        useCaseHandler.execute(saveSettingTask, new SaveSettingTask.RequestValues(set), new UseCase.UseCaseCallback<SaveSettingTask.ResponseValue>() {
            @Override
            public void onSuccess(SaveSettingTask.ResponseValue response) {
                handleSavedSetting(response);
            }

            // A failed save is ignored and the view is not told.
            @Override
            public void onError(int errorCode, String errorMessage) {

            }

            public void handleSavedSetting(SaveSettingTask.ResponseValue response) {
                SettingInfo s = response.getSetting();
                Logger.t(TAG).i("保存设置成功，%s", s);
                // Only the notification-sound switch has a side effect. Its string value goes
                // through Boolean.valueOf, which ignores case, so "TRUE" gives true while "1" or
                // null gives false.
                if (MySettingContract.SWITCHER_NAME_NOTIFICATION_SOUND.equals(s.getName())) {
                    notificationHelper.setNeedSound(Boolean.valueOf(s.getValue()));
                }
            }
        });
    }
}
