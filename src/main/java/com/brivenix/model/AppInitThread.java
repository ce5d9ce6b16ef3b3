/*
 * Runs the app's startup sequence on whatever thread executes it. It first calls
 * ApplicationUtil.init and derives a device id, then hands that id to the hybrid resource task.
 * The task's result code decides whether the success action or the failure action runs. Success
 * restores the stored user type, loads the current user and starts the settings load. Both paths
 * end by posting a RequestParam with the result code and message on the default EventBus, so
 * subscribers learn the outcome whichever way it went.
 */
package com.brivenix.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.brivenix.app.AppConfig;
import com.brivenix.common.utils.AppNavigator;
import com.brivenix.common.utils.DeviceFingerprint;
import com.brivenix.common.utils.DeviceInfo;
import com.brivenix.event.RequestParam;
import com.brivenix.framework.basiclibrary.utils.ApplicationUtil;
import com.brivenix.framework.hybrid.JwnHybrid;
import com.brivenix.framework.hybrid.manager.GlobalDialog;
import com.brivenix.framework.hybrid.manager.ModulesManager;
import com.brivenix.framework.hybrid.manager.callback.Action;
import com.brivenix.framework.hybrid.manager.callback.OnUpdateFinishedListener;
import com.brivenix.model.db.local.SettingLocalDataSource;
import com.brivenix.model.entity.SettingInfo;
import com.brivenix.model.sp.AppStateSp;
import com.brivenix.services.LoginService;
import com.brivenix.services.UserRole;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppInitThread implements Runnable {
    private static final String TAG = "AppInitThread";
    private final Context mContext;
    private long time;

    public AppInitThread(Context context) {
        this.mContext = context;
        time = System.currentTimeMillis();
    }

    @Override
    public void run() {
        // Logs the device JSON before any initialization, so this call does not depend on
        // ApplicationUtil.init having run.
        Logger.t(TAG).i("umeng 数据统计使用的deviceInfo:" +DeviceInfo.getDeviceJson(mContext));
        //初始化环境
        ApplicationUtil.init(mContext);
        // The device id is computed here, once per run, and passed into the resource task rather
        // than read again later.
        DeviceFingerprint.DeviceIdGenerator deviceIdGenerator = new DeviceFingerprint.DeviceIdGenerator();
        String deviceId = deviceIdGenerator.getDeviceId(mContext);

        Logger.t(TAG).i("deviceId=%s",deviceId);
        Logger.t(TAG).i("资源初始化开始");

        // The first action is the success path and the second the failure path; initHybridRes
        // chooses between them from the listener's result code.
        initHybridRes(deviceId, new Action<Object>() {
            @Override
            public void doAction(int code, String msg, Object o) {
                Logger.t(TAG).i("资源初始化成功,msg:%s",msg);
                // The user type is restored before the current user is loaded, and both happen
                // before the settings load starts. The event is posted only after all three calls
                // return.
                initAppState();
                loadUserLoginInfo();
                initSettings();
                // The event carries the code chosen in initHybridRes, so a subscriber can tell
                // full success from "failed but can enter" by the code alone.
                sendResultMsg(new RequestParam(code, msg));
            }
        }, new Action<Object>() {
            @Override
            public void doAction(int code, String msg, Object o) {
                Logger.t(TAG).i("资源初始化失败,msg:%s",msg);
                sendResultDelay(new RequestParam(code, msg));
            }
        });
    }

    private void initAppState() {
        // The stored user type is read from AppStateSp under a fixed key and copied into the
        // UserRole singleton.
        String userType = AppStateSp.getInstance().getValue("use_state_of_jwn_app", "");
        UserRole.getInstance().setUserType(userType);
    }

    private void initHybridRes(String deviceId, Action<Object> success, Action<Object> failed) {
        JwnHybrid.getInstance().initResTask(mContext, deviceId, new OnUpdateFinishedListener() {
            @Override
            public void onUpdateFinished(int code, String msg, Object object) {
                Logger.t(TAG).i("资源初始化结果,code："+code+" ,msg:"+msg);
                // Code 1, or a home module that is already initialized, enters the switch; any
                // other case fails at once. Traced: code 1 reaches the default branch (success);
                // code 2 with the home module ready gives success with
                // CODE_INIT_FAILED_BUT_CAN_ENTER; code 3 always fails. Code 2 without the home
                // module fails through the else branch.
                if (code == 1 || ModulesManager.getInstance().isHomeModuleInited()) {
                    switch (code) {
                        case 2:
                            success.doAction(AppConfig.BroadCastAction.Code.CODE_INIT_FAILED_BUT_CAN_ENTER, "资源检查初始化失败", object);
                            break;
                        case 3:
                            failed.doAction(AppConfig.BroadCastAction.Code.CODE_INIT_FAILED_CAN_NOT_ENTER, "资源升级失败 请重新启动应用", object);
                            break;
                        default:
                            success.doAction(AppConfig.BroadCastAction.Code.CODE_INIT_SUCCESS, "初始化成功", object);
                            break;
                    }
                } else {
                    failed.doAction(AppConfig.BroadCastAction.Code.CODE_INIT_FAILED_CAN_NOT_ENTER, "主模块初始化失败", object);
                }
            }

            @Override
            public void onUpdateDialog() {
                // Shown on the activity currently on top of the navigator's stack while the
                // resource task reports an upgrade in progress.
                GlobalDialog.showDialog(AppNavigator.ActivityStack.getInstance().getCurrentActivity(), "提示", "正在升级中......");
            }
        });
    }

    private void loadUserLoginInfo() {
        Logger.t(TAG).i("加载用户信息");
        LoginService.getInstance().loadCurrentUser();
    }

    private void initSettings() {
        Logger.t(TAG).i("加载app设置");
        // The repository singleton is created with the local settings source on first use; later
        // calls reuse that instance, whatever source they pass.
        SettingRepository.getInstance(SettingLocalDataSource.getInstance(mContext)).getSettings(new SettingDataSource.LoadSettingsCallback() {
            @Override
            public void onSettingsLoaded(List<SettingInfo> settingInfos) {
                Logger.t(TAG).i("初始化app 设置完成,%s",settingInfos);
            }
        });
    }


    private void sendResultDelay(@NonNull RequestParam request) {
        Logger.t(TAG).i("准备延迟发送初始化通知");
        sendResultMsg(request);
    }

    private void sendResultMsg(RequestParam request) {
        Logger.t(TAG).i("发送初始化结果通知");
        // Delivered to every EventBus subscriber registered for RequestParam.
        EventBus.getDefault().post(request);
    }

}
