/*
 * Builds javascript: URL strings that set up the page side of the bridge. pretreatment returns the
 * text of the HybridKit.js asset behind that prefix. getInjectString returns a call to
 * HybridKit.inject with a module name and the public method names of a plugin class. PROTOCOL is
 * shared with Bridge, which checks incoming URLs against it.
 */
package com.brivenix.framework.hybrid.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.brivenix.framework.hybrid.plugin.IPlugin;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class JsInject {

    public static final String TAG = JsInject.class.getName();

    /**
     * Bridge.jsCallNative compares the decoded protocol field of each incoming URL with this
     * value.
     */
    public static final String PROTOCOL = "JWN";
    public static final String CALL_PROTOCOL = "call";
    public static final String DEFAULT_MODULE_NAME = "YD";

    public static final String PROTOCOL_HEADER = "javascript:";

    private static final String INJECT_GLOBAL_VALUE = "HybridKit";
    private static final String JsFileName = "HybridKit.js";

    /**
     * 注码前置处理
     * 处理：读取自定义JS文件
     */
    public static String pretreatment(Context context) {
        StringBuilder builder = new StringBuilder();
        //读取自定义JS字符串
        String customJs = getStringFromAssetsFile(context, JsFileName);
        // If the asset cannot be read, the result is only the javascript: prefix.
        return builder.append(JsInject.PROTOCOL_HEADER)
                .append(customJs)
                .toString();
    }

    /**
     * 获取注码
     *
     * @param iPlugin 注入的插件
     * @return 拼接好的代码串
     */
    public static String getInjectString(IPlugin iPlugin) {
        //获取模块名称
        String moduleName = iPlugin.getPluginName();
        //获取模块名称，如果为空使用默认值
        moduleName = TextUtils.isEmpty(moduleName) ? DEFAULT_MODULE_NAME : moduleName;
        return getInjectString(iPlugin.getClass(), moduleName);
    }

    /**
     * 获取代码串
     *
     * @param clazz      注入的类
     * @param moduleName 注入的模块名称
     */
    public static String getInjectString(Class clazz, String moduleName) {
        String firstEnd = PROTOCOL_HEADER + INJECT_GLOBAL_VALUE + ".inject(\""+moduleName+"\", [";
        StringBuffer stringBuffer = new StringBuffer("");
        stringBuffer.append(firstEnd);

        //反射后的方法集合
        Method[] methods = clazz.getMethods();
        //方法集合长度
        int length = methods.length;
        // If getMethods returned foo then bar for module YD, the result would be
        // javascript:HybridKit.inject("YD", ["foo", "bar"]); with the comma and space only between
        // names.
        for (int i = 0; i < length; i++) {
            //获取方法名称
            String name = methods[i].getName();
            //是否最后条目
            boolean isLast = (i == length - 1);
            //格式化需要注入的字符串
            String data;
            if (isLast) {
                data ="\"" + name +"\"";
            } else {
                data ="\"" + name + "\", ";
            }
            stringBuffer.append(data);
        }
        stringBuffer.append("]);");
        Logger.t(TAG).d("getInjectString:" + stringBuffer);
        return stringBuffer.toString();
    }

    /**
     * 获取assets文件夹中js文件内容
     *
     * @param context  上下文对象
     * @param fileName js文件名字
     */
    private static String getStringFromAssetsFile(Context context, String fileName) {
        String result = "";
        try (InputStream in = context.getResources().getAssets().open(fileName);
             BufferedReader bufReader = new BufferedReader(new InputStreamReader(in))) {
            String line = "";
            // Lines are joined without their line breaks, so the script text must still work as
            // one line, for instance with no // comments.
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }


}
