/*
 * Fetches a module's update descriptor, decides whether the module needs a new version and reports
 * the result through the success or error Action. execute skips outer page modules and then
 * requests the descriptor. The callback fills a JsonResult and checks the environment and the
 * validity flag. parseEntity maps the "data" node by version key, compares the module's current
 * version with the latest one listed under "0000", and picks the entry to download. onFinished
 * routes the result code to an action; success and error must be set before execute.
 */
package com.brivenix.framework.hybrid.manager.update;

import android.text.TextUtils;

import com.brivenix.framework.basiclibrary.utils.ApplicationUtil;
import com.brivenix.framework.hybrid.AppGlobal;
import com.brivenix.framework.hybrid.cfg.JwnConfigMgr;
import com.brivenix.framework.hybrid.entity.ModuleInfo;
import com.brivenix.framework.hybrid.entity.ModuleVersionEntity;
import com.brivenix.framework.hybrid.manager.ModulesManager;
import com.brivenix.framework.hybrid.manager.callback.Action;
import com.brivenix.framework.hybrid.utils.RSAUtils;
import com.brivenix.framework.hybrid.utils.UrlUtils;
import com.brivenix.okhttp.OkHttpUtils;
import com.brivenix.okhttp.callback.JsonCallback;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateJsonDownloadWork implements IWork<ModuleVersionEntity> {

    //建议模块更新
    public static final int SUGGEST_MODULE_UPDATE = 1;
    //强制模块更新
    public static final int FORCE_MODULE_UPDATE = 2;
    //无新版本
    public static final int NO_NEW_MODULE_UPDATE = 0;
    //模块请求异常
    public static final int MODULE_REQUEST_EXCEPTION = 3;
    //网络有异常
    public static final int NET_EXCEPTION_MODULE_UPDATE = -1;

    private static final String TAG = "UpdateJsonDownloadWork";

    private ModuleInfo mModule;
    private Action mSuccessAction;
    private Action mErrorAction;
    public UpdateJsonDownloadWork(ModuleInfo module){
        mModule = module;
    }

    @Override
    public UpdateJsonDownloadWork success(Action successAction) {
        mSuccessAction = successAction == null ? Action.DEFAULT : successAction;
        return this;
    }

    @Override
    public UpdateJsonDownloadWork error(Action errorAction) {
        mErrorAction = errorAction == null ? Action.DEFAULT : errorAction;
        return this;
    }

    @Override
    public void execute() {
        boolean isOuterModule = ModulesManager.getInstance().isOuterModule(mModule.getMid());
        if(isOuterModule){
            Logger.t(TAG).w("要检测更新的模块为外部页面模块,不需要更新");
            // Outer page modules report no new version, passing the ModuleInfo rather than a
            // ModuleVersionEntity as payload.
            mSuccessAction.doAction(NO_NEW_MODULE_UPDATE, "要检测更新的模块为外部页面模块,不需要更新", mModule);
            return;
        }

        String url = getUpdateUrl();
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .executeOnThread(new JsonCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        UpdateJsonDownloadWork.JsonResult src = new UpdateJsonDownloadWork.JsonResult();
                        src.code = NET_EXCEPTION_MODULE_UPDATE;
                        src.msg = e.getMessage();
                        onFinished(src);
                     }

                    @Override
                    public void onResponse(Call call, JSONObject json, int id) {
                        UpdateJsonDownloadWork.JsonResult src = new UpdateJsonDownloadWork.JsonResult();
                        src.moduleJson = json;
                        src.flag = json.optString("flag");
                        src.env = json.optString("env");
                        //强制更新标示
                        src.isForce = "Y".equalsIgnoreCase(json.optString("force"));

                        // The environment check runs first. In production, a descriptor whose env
                        // is not "PRODUCT" in any letter case is rejected before the flag or data
                        // are read.
                        if(isWrongEnv(src)){
                            src.code = MODULE_REQUEST_EXCEPTION;
                            src.msg = "模块更新json中的环境不正确，不是生产环境的";
                        }else{
                            // A flag other than "1" leaves code at its default 0, so the result is
                            // NO_NEW_MODULE_UPDATE with a null message and a null entity.
                            if("1".equals(src.flag)){
                                parseEntity(src);
                            }
                        }
                        onFinished(src);
                    }
                });
    }

    /**
     * 获取模块更新配置
     */
    private String getUpdateUrl(){
        StringBuilder builder = new StringBuilder(JwnConfigMgr.getConfig("url_module_json_info_base"));
        String currentVersionName = ApplicationUtil.getAppVersionName(AppGlobal.getInstance().getApplicationContext());
        // Unlike the dependency table, this URL uses the app version name after UrlUtils
        // processing. It then appends "/", the mid, ".json" and a timestamp query that keeps each
        // request URL distinct.
        currentVersionName = UrlUtils.getAppVersionName(currentVersionName);
        builder.append(currentVersionName).append("/")
                .append(mModule.getMid())
                .append(".json");
        builder.append(  "?t=" + System.currentTimeMillis());
        return builder.toString();
    }

    /**
     * 模块更新完成反馈
     */
    private  void onFinished(JsonResult result){
        // Error codes pass a null payload. Success codes pass result.entity, which is null for
        // NO_NEW_MODULE_UPDATE.
        switch (result.code){
            case  NET_EXCEPTION_MODULE_UPDATE:
            case  MODULE_REQUEST_EXCEPTION:
                mErrorAction.doAction(result.code, result.msg, null);
                break;
            case  SUGGEST_MODULE_UPDATE:
            case  FORCE_MODULE_UPDATE:
            case  NO_NEW_MODULE_UPDATE:
                mSuccessAction.doAction(result.code, result.msg, result.entity);
                break;
        }
    }


    /**
     * 解析模块更新配置
     */
    private void  parseEntity(JsonResult result){
        Map<String, JSONObject> map = null;
        try {
            // A missing "data" node, or any child under it that is not an object, throws here and
            // ends as MODULE_REQUEST_EXCEPTION.
            map = parseJson2Map(result.moduleJson);
        } catch (JSONException e) {
            result.code = MODULE_REQUEST_EXCEPTION;
            result.msg = "模块更新json，解析异常";
            e.printStackTrace();
            return;
        }
        // The "0000" entry is the default: it supplies the latest version and is the fallback for
        // any current version without its own entry.
        if(!map.containsKey("0000")){
            result.code = MODULE_REQUEST_EXCEPTION;
            result.msg = "模块更新json，配置内容异常，不包含0000的资源版本配置";
            return;
        }

        String currentVersion = "";
        String latestVersion = "";
        // A module with no recorded version is treated as "0000", which parses to 0 and so is
        // older than any listed latest version.
        if(mModule.getVersion() == null){
            //没有记录或者模块不存在
            currentVersion = "0000";
        }else{
            currentVersion =  mModule.getVersion();
        }
        ModuleVersionEntity versionEntity;
        //获取最新版本
        latestVersion = getLatestVersion(map);
        //获取要返回的资源
        if(result.isForce){
            // A forced update always takes the "0000" entry, whatever the current version.
            // Otherwise the entry keyed by the current version is used, falling back to "0000".
            versionEntity = getEntityByVersion("0000", map);
        }else{
            versionEntity =  getEntityByVersion(currentVersion, map);
        }


        // The up-to-date check comes before the null-entity check, so a missing entry is only an
        // error when an update is due. Versions compare as numbers: a current "201610260552"
        // against a latest "201701010000" is smaller, so an update is returned.
        if(TextUtils.isEmpty(latestVersion)){
            result.code = MODULE_REQUEST_EXCEPTION;
            result.msg = "模块更新json，配置内容异常，没有配置最新版本";
        }else if (Long.parseLong(currentVersion) >= Long.parseLong(latestVersion)){
            //当前已是最新版本
            result.code =  NO_NEW_MODULE_UPDATE;
            result.msg = "模块更新json，当前已是最新版本，不需要更新";
        }else if(null == versionEntity){
            result.code = MODULE_REQUEST_EXCEPTION;
            result.msg = "模块更新json，配置内容异常，没有找到可以供选择的版本";
        }else{
            //出现软件更新情况
            result.code = result.isForce ? FORCE_MODULE_UPDATE : SUGGEST_MODULE_UPDATE;
            result.msg = result.isForce ? "强制升级" : "建议升级";
            // The force flag is stored on the returned entity as well as in the result code.
            versionEntity.setIsForce(result.isForce);
            result.entity =  versionEntity;
        }

    }


    /**
     * 获取最新版本
     * @param map
     * @return
     */
    private String getLatestVersion(Map<String, JSONObject> map){
        // Returns "" when the "0000" entry is missing or lacks a required field, which parseEntity
        // reports as having no latest version configured.
        ModuleVersionEntity versionEntity =  getEntityByVersion("0000", map);
        if(versionEntity != null){
            return versionEntity.getLastVersion();
        }else{
            return "";
        }

    }

    /**
     * 获取指定版本的资源，找不到时使用0000的配置
     * @param
     * @return
     */
    private ModuleVersionEntity getEntityByVersion(String key, Map<String, JSONObject> map){

        if(map == null || key == null){
            return null;
        }

        // Returns null only when the key or map is null, or when the chosen entry, its own or the
        // "0000" fallback, is absent or fails to parse.
        JSONObject versionJson = map.get(key);
        if(versionJson != null){
            return parse2VersionEntity(versionJson);
        }else{
            return parse2VersionEntity(map.get("0000"));
        }
    }

    /**
     * 生产环境下判断更新json的环境是否不正确
     * @param json
     * @return
     */
    private boolean isWrongEnv(JsonResult json){
        if(JwnConfigMgr.isPrdEnv()){
            return !"PRODUCT".equalsIgnoreCase(json.env);
        }else{
            return false;
        }
    }


    /**
     * 将data节点转换成版本到配置的Map
     * @param json
     * @return
     * @throws JSONException
     */
    private Map<String, JSONObject> parseJson2Map(JSONObject json) throws JSONException {
        JSONObject dataJson = json.getJSONObject("data");
        Iterator<String> it = dataJson.keys();
        Map<String, JSONObject> map = new HashMap<>();

        while (it.hasNext()){
            String key = it.next();
            JSONObject jsonChild = dataJson.getJSONObject(key);
            map.put(key, jsonChild);
        }
        return map;
    }

    /**
     * 转换资源对象
     * @param json
     * @return
     */
    private ModuleVersionEntity parse2VersionEntity(JSONObject json){
        if(json == null){
            return null;
        }

        try {
            // All four fields are required. A missing field, or a failure while decoding md5 with
            // RSAUtils.RSADecodeSection, yields null instead of a partial entity.
            String updateUrl = json.getString("updateUrl");
            String moduleName = json.getString("modulesName");
            String md5 =  json.getString("md5");
            md5 =   RSAUtils.RSADecodeSection(md5);
            String lastVersion = json.getString("lastVersion");
            return new ModuleVersionEntity(
                    moduleName, "", updateUrl, lastVersion, md5
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Mutable carrier filled by the callback and by parseEntity. code starts at 0, which equals
     * NO_NEW_MODULE_UPDATE, so an unset code reads as no update.
     */
    private class JsonResult{
        //json数据
        public JSONObject moduleJson;
        //更新结果码
        int code;
        //更新结果信息
        String msg;
        //最新升级版本
        ModuleVersionEntity entity;
        //有效性标示
        String flag = "";
        //环境标示
        String env = "";
        //是否强制更新
        boolean isForce = false;
    }

}
