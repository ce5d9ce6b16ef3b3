/*
 * Declares a settings pair: the presenter saves a SettingInfo and the view switches one, both
 * taking non-null arguments.
 */
package com.brivenix.presenter.contract;

import android.support.annotation.NonNull;

import com.brivenix.model.entity.SettingInfo;
import com.brivenix.ui.BasePresenter;
import com.brivenix.ui.BaseView;

public interface MySettingContract {
    /**
     * Names shared by view and presenter to tell the two setting switches apart.
     */
    public static final String SWITCHER_NAME_GUIDING = "switcher_name_guiding";
    public static final String SWITCHER_NAME_NOTIFICATION_SOUND = "switcher_name_notification_sound";

    interface View extends BaseView<Presenter> {
        void switchSetting(@NonNull SettingInfo settingInfo);
        boolean isActive();
    }

    interface Presenter extends BasePresenter {
        void saveSetting(@NonNull SettingInfo settingInfo);
    }
}
