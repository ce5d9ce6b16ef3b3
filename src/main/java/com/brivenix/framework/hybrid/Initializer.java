/*
 * Runs the start-up sequence on the calling thread: init stores the application context, hands
 * context and device id to JwnHybrid, then prepares module resources. initInfoTask sets the
 * security-log flag, passes AppGlobal's Handler to JwnDBController, gathers module ids, may clear
 * the module table, and loads core module manifests. It then reports one of three result codes to
 * a CheckInitAppListener. The listener built in initResources turns that code into either a module
 * update check or an error on the OnUpdateFinishedListener. AppGlobal's Handler is only set by its
 * setApplicationContext, so until that runs a null Handler is passed on.
 */
package com.brivenix.framework.hybrid;

import android.content.Context;

import com.brivenix.framework.basiclibrary.log.JLog;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.db.JwnDBController;
import com.brivenix.framework.hybrid.listener.CheckInitAppListener;
import com.brivenix.framework.hybrid.manager.ModulesManager;
import com.brivenix.framework.hybrid.manager.callback.OnUpdateFinishedListener;
import com.brivenix.framework.hybrid.manager.update.ModuleResourceUpdater;

public class Initializer {
    public final String TAG = Initializer.class.getSimpleName();

    private static Initializer mInitializer;
    private static boolean hasInit = false;
    private Context mApplication;

    private Initializer() {
    }

    /**
     * Synchronized on the class, so concurrent first calls still produce one instance.
     */
    public synchronized static Initializer getInstance() {
        if (mInitializer == null) {
            mInitializer = new Initializer();
        }
        return mInitializer;
    }

    protected final void init(Context application, String deviceId, OnUpdateFinishedListener listener) {
        // Keeps the application context rather than the passed component, so the stored reference
        // does not pin an Activity.
        mApplication = application.getApplicationContext();

        JwnHybrid.getInstance().init(mApplication, deviceId);
        initResources(listener);
    }

    /**
     * 初始化App所需要的资源文件
     */
    private void initResources(final OnUpdateFinishedListener listener) {
        initInfoTask(new CheckInitAppListener() {
            @Override
            public void onInitCompleted(int type) {
                // The flag is cleared before each result so that a true from an earlier run does
                // not carry over.
                JwnHybrid.getInstance().setResourceModified(false);

                switch (type) {
                    // There is no break here, so the code falls through: a version mismatch marks
                    // resources as modified and then runs the same update check as INIT_SUCCESS.
                    case CheckInitAppListener.INIT_FAIL_RESOURCEMODIFIED:
                        //APP版本和数据不一致，直接初始化
                        JwnHybrid.getInstance().setResourceModified(true);
                    case CheckInitAppListener.INIT_SUCCESS:
                        //APP版本和内存数据库版本号一致
                        new ModuleResourceUpdater(ModulesManager.getInstance().readModuleArrayFromConfig()).checkModulesUpdate(listener);
                        break;
                    // Reports UPDATE_FAILED with a null third argument and starts no update check.
                    case CheckInitAppListener.INIT_FAIL_EXITAPP:
                        //发生异常，初始化数据失败,热更新也拿不到数据
                        listener.error(OnUpdateFinishedListener.UPDATE_FAILED, "初始化失败", null);
                        break;
                }
            }
        });
    }

    private void initInfoTask(CheckInitAppListener listener, String... params) {

        try {
            // Only the exact lowercase string "true" enables it; null or any other text disables
            // it.
            JLog.IS_SECURITY_LOG = "true".equals(JwnConfigMgr.getConfig("IS_SECURITY_LOG"));

            JwnDBController.setHandler(AppGlobal.getInstance().getHandler());
            JwnDBController.getInstance();

            // Must come before initModulesDatabase, which reads the size of the preModules set
            // that this call fills.
            JwnHybrid.getInstance().loadPreModules();
            JwnHybrid.getInstance().initModulesDatabase();

            // This is false when loading a core module's manifest threw.
            boolean isConsistent = JwnHybrid.getInstance().initModulesConfig();

            if (!isConsistent) {
                // 1: 版本不一致
                listener.onInitCompleted(CheckInitAppListener.INIT_FAIL_RESOURCEMODIFIED);
            } else {
                // 0: 版本一致
                listener.onInitCompleted(CheckInitAppListener.INIT_SUCCESS);
            }
        } catch (Exception e) {
            // Any exception in the steps above ends here, including one thrown from inside the
            // listener's own callback, in which case the listener is called a second time with
            // INIT_FAIL_EXITAPP.
            e.printStackTrace();
            //发生异常
            listener.onInitCompleted(CheckInitAppListener.INIT_FAIL_EXITAPP);
        }
    }
}
