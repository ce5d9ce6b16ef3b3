/*
 * Downloads one module's dependency table over HTTP and turns it into a ModuleDependsPacket, which
 * is handed to the success or error Action. execute builds the URL from the configured base, the
 * app version code and the module id, then sends a GET. The JSON callback parses the "depends"
 * array and picks a result code, and onFinished maps that code to one of the two actions. success
 * and error must be set before execute, because onFinished calls the stored actions directly. A
 * failed request is still reported as success with no dependencies, so the module update goes
 * ahead.
 */
package com.brivenix.framework.hybrid.manager.update;

import android.text.TextUtils;

import com.brivenix.framework.basiclibrary.utils.ApplicationUtil;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.entity.ModuleDependEntity;
import com.brivenix.framework.hybrid.entity.ModuleDependsPacket;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.framework.hybrid.manager.callback.Action;
import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.callback.ErrorCodeIOException;
import com.brivenix.okhttp.callback.JsonCallback;
import com.orhanobut.logger.Logger;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/************************************************************
 *
 * RelyJsonDownloadWork的作用为下载模块的依赖表(depends_mid.json)
 * 并解析出依赖模块列表
 *
 *      {
           "mid": "00er",
           "ver": "201610260552",
           "depends": [
                     {
                         "mid": "0000",
                         "minVersion": "20090908",
                          "md5": "27687a87cd57fc69456cac8d7900a011"
                     },
                     {
                          "mid": "00df",
                           "minVersion": "20090908"，
                          "md5": "27687a87cd57fc69456cac8d7900a011"
                     }
                 ]
          }
 *
 *************************************************************
 */
public class RelyJsonDownloadWork implements IWork<ModuleDependsPacket> {

    //有依赖模块的升级
    public static final int HAS_DEPENDS_MODULE_UPDATE = 0;
    //没有依赖模块的升级
    public static final int NO_DEPENDS_MODULE_UPDATE = 1;
    //在线json配置有异常
    public static final int ONLINE_JSON_CONFIG_ERROR = -2;
    //网络有异常
    public static final int NET_EXCEPTION_MODULE_UPDATE = -1;

    private static final String TAG = "RelyJsonDownloadWork";

    /**
     * Module whose dependency table is fetched; its mid builds the URL and is checked against the
     * mid in the response.
     */
    private ModuleInfo mModule;
    private Action mSuccessAction;
    private Action mErrorAction;

    public RelyJsonDownloadWork(ModuleInfo module) {
        mModule = module;
    }

    @Override
    public RelyJsonDownloadWork success(Action successAction) {
        mSuccessAction = successAction == null ? Action.DEFAULT : successAction;
        return this;
    }

    @Override
    public RelyJsonDownloadWork error(Action errorAction) {
        mErrorAction = errorAction == null ? Action.DEFAULT : errorAction;
        return this;
    }

    @Override
    public void execute() {
        String url = getRelyUrl();

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .executeOnThread(new JsonCallback() {
                    // Fallback packet carrying only this module's mid; it is used when the request
                    // fails and replaced when a response arrives.
                    ModuleDependsPacket packet = new ModuleDependsPacket(mModule.getMid());

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any request failure, including an HTTP 404, ends as
                        // NO_DEPENDS_MODULE_UPDATE on the success action with the fallback packet.
                        e.printStackTrace();
                        if(e != null && e instanceof ErrorCodeIOException
                                && 404 == ((ErrorCodeIOException)e).code()){
                        }
                        //不管如何，都要模块更新
                        onFinished(packet, NO_DEPENDS_MODULE_UPDATE);
                    }

                    @Override
                    public void onResponse(Call call, JSONObject json, int id) {
                        Logger.t(TAG).i("onHttpFinish-----获取模块依赖模块json信息 ：");
                        int finishCode = HAS_DEPENDS_MODULE_UPDATE;
                        try {
                            // The packet takes its mid from the response, not from mModule, so the
                            // check after the loop can compare the two.
                            packet = new ModuleDependsPacket(json.optString("mid"));
                            // getJSONArray throws when "depends" is absent or not an array, which
                            // sends control to the catch block. An empty array still yields
                            // HAS_DEPENDS_MODULE_UPDATE, with no entries added. Each entry's md5
                            // is not read.
                            JSONArray jsonArray = json.getJSONArray("depends");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                ModuleDependEntity entity = new ModuleDependEntity();
                                entity.setModuleMid(obj.optString("mid"));
                                entity.setMinVersion(obj.optString("minVersion"));
                                packet.getListDependsEntity().add(entity);
                            }

                            //解析结束后，验证线上配置是否有异常
                            if(!TextUtils.isEmpty(packet.getOriginMid())
                                    && !packet.getOriginMid().equals(mModule.getMid())){
                                // An empty response mid is accepted. Only a non-empty mid that
                                // differs, such as "00df" for module "00er", is reported as a
                                // config error, and the parsed packet is still passed along.
                                finishCode = ONLINE_JSON_CONFIG_ERROR;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any parse failure, including a null json, discards the partly filled
                            // packet and reports a network error with a null packet.
                            packet = null;
                            //解析出异常，直接网络异常
                            finishCode = NET_EXCEPTION_MODULE_UPDATE;
                        } finally {
                            // Runs once per response whatever the outcome, so each response
                            // produces exactly one callback.
                            onFinished(packet, finishCode);
                        }
                    }
                });
    }

    /**
     *获取模块依赖url
     */
    private String getRelyUrl(){
        // With version code 120 and mid "00er", the URL is the configured base followed by
        // "120/depends_00er.json?t=" and the current milliseconds. The timestamp makes every
        // request URL distinct, so an HTTP cache cannot answer with an older table.
        StringBuilder builder = new StringBuilder(JwnConfigMgr.getConfig("url_module_json_info_base"));
        String moduleId = mModule.getMid();
        builder.append(ApplicationUtil.getAppVersionCode(AppGlobal.getInstance().getApplicationContext())).append("/")
                .append("depends_").append(moduleId).append(".json");
        builder.append(  "?t=" + System.currentTimeMillis());

        return builder.toString();
    }

    /**
     * 模块更新完成反馈
     */
    private  void onFinished(ModuleDependsPacket packet, int code){
        // Codes 1 and 0 go to the success action, and -2 and -1 go to the error action; any other
        // code calls nothing.
        switch (code){
            case NO_DEPENDS_MODULE_UPDATE:
                mSuccessAction.doAction(code, "没有依赖模块", packet);
                break;
            case HAS_DEPENDS_MODULE_UPDATE:
                mSuccessAction.doAction(code, "有依赖模块", packet);
                break;
            case ONLINE_JSON_CONFIG_ERROR:
                mErrorAction.doAction(code, "在线json解析异常", packet);
                break;
            case NET_EXCEPTION_MODULE_UPDATE:
                mErrorAction.doAction(code, "网络异常，下载依赖表失败", packet);
                break;
        }
    }
}
