package com.brivenix.framework.hybrid.webview.client;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.brivenix.framework.hybrid.entity.JsErrorMsgInfo;
import com.brivenix.framework.hybrid.plugin.IPlugin;
import com.brivenix.framework.hybrid.webview.BaseWebView;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 负责通过暴露的 JS api interface 调起 java 方法
 *
 */
public class InvokeNativeForCallProtocol {
    private final String TAG = InvokeNativeForCallProtocol.class.getName();
    private static InvokeNativeForCallProtocol invokeNativeForCallProtocol;
    // plugin map name(h5与java映射的class name) -> PluginMethodsVO(插件的mMethodsMap)
    protected HashMap<String, PluginMethodsVO> mClassMap = new HashMap<String, PluginMethodsVO>();
    public static InvokeNativeForCallProtocol getInstance() {
        return new InvokeNativeForCallProtocol();
    }

    private InvokeNativeForCallProtocol() {
    }

    /**
     * 添加支持js调用的native对象
     *
     * @param object        对象
     * @param protocolName  映射名称
     */
    public void addJavascriptInterfaceSafe(IPlugin object, String protocolName) {
        // Null plugins, empty names and names already present are ignored, so the first plugin
        // registered under a name is kept.
        if (object != null && !TextUtils.isEmpty(protocolName)) {
            if (!mClassMap.containsKey(protocolName)) {
                PluginMethodsVO methodsVO = new PluginMethodsVO(object);
                mClassMap.put(protocolName, methodsVO);
                loadOtherMethodsMap(methodsVO);
            }
        }
    }

    private void loadOtherMethodsMap(PluginMethodsVO methodsVO) {
        if (methodsVO == null) {
            return;
        }
        HashMap<String, Method> map = methodsVO.mMethodsMap;
        Class clazz = methodsVO.plugin.getClass();
        // Only methods declared on the plugin class itself are indexed, not inherited ones;
        // methods with the same key, such as overloads differing only in int versus long,
        // overwrite each other in the map.
        Method[] methods = clazz.getDeclaredMethods();
        String methodKey = null;
        for (Method method : methods) {
            methodKey = genJavaMethodSign(method);
            if (methodKey != null)
                map.put(methodKey, method);
        }
    }

    /**
     * 生成 java 的方法签名：方法名 + 每个参数类型的后缀
     */
    private String genJavaMethodSign(Method method) {
        // Example: show(String msg, int id) gives show_S_N; any type not listed, including boxed
        // numbers, adds _P.
        String name = method.getName();
        Class<?>[] params = method.getParameterTypes();
        for (Class paramType : params) {
            if (paramType == String.class) {
                name += "_S";
            } else if (paramType == int.class || paramType == long.class || paramType == float.class || paramType == double.class) {
                name += "_N";
            } else if (paramType == boolean.class) {
                name += "_B";
            }else if(paramType == JSONObject.class){
                name += "_O";
            }else{
                name += "_P";
            }
        }
        return name;
    }



    /**
     * Android JS调用Native函数
     */
    public String callNative(WebView view, String url) {
        Logger.t(TAG).i("callNative url: " + url);
        String methodName = null;
        String[] params = null;
        Object[] inputParams = null;
        // On API level 10 and below nothing is parsed, and the prompt still gets an empty string.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (url.startsWith("call://")) {
                Logger.t(TAG).i("call method :" + url);
                int callIndex = url.indexOf("call://");
                String className = null;
                try {
                    methodName = url.substring(callIndex + "call://".length(), url.indexOf("("));
                    if (methodName.indexOf(".") > 0) {
                        className = methodName.substring(0, methodName.indexOf("."));
                        methodName = methodName.substring(methodName.indexOf(".") + 1, methodName.length());
                    }
                    int start = url.indexOf("(");
                    int end = url.lastIndexOf(")");
                    String _params = url.substring(start + 1, end);
                    String[] srcParams;
                    if (_params.length() > 0) {
                        // Arguments are quoted strings joined by "|": ("a"|"b") splits into "a and
                        // b", then only the outer quotes of the first and last pieces are
                        // stripped, giving a and b.
                        srcParams = _params.split("\"\\|\"");
                        if (srcParams.length == 1) {
                            // A single argument keeps what lies between its first and last quote,
                            // so ("a") gives a.
                            srcParams[0] = srcParams[0].substring(srcParams[0].indexOf("\"") + 1, srcParams[0].lastIndexOf("\""));
                        } else {
                            String firstParam = srcParams[0];
                            String endParam = srcParams[srcParams.length - 1];
                            firstParam = firstParam.substring(firstParam.indexOf("\"") + 1);
                            endParam = endParam.substring(0, endParam.lastIndexOf("\""));
                            srcParams[0] = firstParam;
                            srcParams[srcParams.length - 1] = endParam;
                        }
                    } else {
                        // Empty parentheses mean no arguments; params and inputParams stay null,
                        // which leads to a zero-argument key.
                        srcParams = null;
                    }

                    if (srcParams != null) {
                        // 参数类型均按字符串处理
                        params = new String[srcParams.length];
                        inputParams = new Object[srcParams.length];
                        for (int i = 0; i < inputParams.length; i++) {
                            // Every argument is typed string, so only methods whose parameters are
                            // all String can be matched.
                            params[i] = "string";
                            try {
                                // A doubled bar inside an argument becomes a single bar, e.g. x||y
                                // becomes x|y.
                                inputParams[i] = srcParams[i].replaceAll("\\|\\|", "\\|");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    } else {
                        params = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String intentMethodName = getIntentMethodName(methodName, params);

                BaseWebView baseWebView = (BaseWebView) view;

                // Failures are sent to the page as onError with a JSON JsErrorMsgInfo: an empty
                // plugin name, no plugin under that name, or no method matching the key.
                if (!TextUtils.isEmpty(className)) {
                    PluginMethodsVO container = mClassMap.get(className);
                    if (container != null) {
                        IPlugin plugin = container.plugin;
                        Method method = getMethod(container.mMethodsMap, methodName, params);
                        if (method == null) {
                            baseWebView.callJSDirectly("onError", new Gson().toJson(new JsErrorMsgInfo(url, className, intentMethodName, "没有该方法")));
                            Logger.t(TAG).e("not method :" + intentMethodName);
                        } else {
                            try {
                                // With no arguments inputParams is null, which Method.invoke
                                // accepts for a zero-parameter method; exceptions from the plugin
                                // are printed and not reported to the page.
                                method.invoke(plugin, inputParams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        baseWebView.callJSDirectly("onError", new Gson().toJson(new JsErrorMsgInfo(url, className, intentMethodName, "没有加载名字为*****" + className + "*****的插件")));
                        Logger.t(TAG).e("Native没有加载名字为*****" + className + "*****的插件");
                    }
                } else {
                    baseWebView.callJSDirectly("onError", new Gson().toJson(new JsErrorMsgInfo(url, className, intentMethodName, "插件名字为空，请检查H5代码:" + url)));
                    Logger.t(TAG).e("插件名字为空，请检查H5代码:%s", url);
                }

            } else {
                Logger.t(TAG).i("no call :" + url);
            }
        }
        return "";
    }

    /**
     * 获得方法的所有名字+参数类型
     *
     * @param methodName 方法名
     * @param params     参数类型
     * @return 方法名+参数类型
     */
    private String getIntentMethodName(String methodName, String[] params) {
        // Builds a readable signature for error messages, e.g. open with two arguments gives
        // open(string,string); a null method name gives an empty string.
        String intentMethodName = "";
        if (methodName == null) {
            return "";
        }
        if (params == null || params.length == 0) {
            return methodName + "()";
        }
        StringBuilder stringBuilder = new StringBuilder(methodName);
        stringBuilder.append("(");
        for (String param : params) {
            stringBuilder.append(param).append(",");
        }
        // Removes the comma after the last type.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        stringBuilder.append(")");
        intentMethodName = stringBuilder.toString();
        return intentMethodName;
    }

    private Method getMethod(HashMap<String, Method> mMethodsMap, String methodName, String[] params) {
        if (TextUtils.isEmpty(methodName)) {
            return null;
        }

        // Uses the same suffixes as genJavaMethodSign: string adds _S, number _N, boolean _B,
        // object _O, function _F and anything else _P, so open with (string,string) looks up
        // open_S_S.
        String key = methodName;
        if (params != null && params.length > 0) {
            int intParamsIndex = 0;
            for (int index = 0; index < params.length; index++) {
                String p = params[index];
                if ("string".equals(p)) {
                    key += "_S";
                } else if ("number".equals(p)) {
                    key += "_N";
                    intParamsIndex = intParamsIndex * 10 + index + 1;
                } else
                    if ("boolean".equals(p)) {
                        key += "_B";
                    } else if("object".equals(p)){
                        key += "_O";
                    }else if("function".equals(p))
                        key += "_F";
                    else{
                        key += "_P";
                    }
            }
        }
        return mMethodsMap.get(key);
    }

    /**
     * 插件及其方法的映射
     */
    class PluginMethodsVO {
        /**
         * Keyed by genJavaMethodSign output.
         */
        HashMap<String, Method> mMethodsMap;	// 插件所有的方法Map
        IPlugin plugin;		// 本插件

        PluginMethodsVO(IPlugin o) {
            mMethodsMap = new HashMap<String, Method>();
            plugin = o;
        }
    }


}
