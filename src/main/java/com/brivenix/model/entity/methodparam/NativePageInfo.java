package com.brivenix.model.entity.methodparam;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivenix.framework.hybrid.plugin.Validable;

/**
 * The native screen a page asks to open: its route name (ActivityRouter) and the data handed to
 * the screen's start method.
 */
public class NativePageInfo implements Validable {

    @SerializedName("pageName")
    private String pageName;
    @SerializedName("data")
    private Object data;

    public String getPageName() {
        return pageName;
    }

    public Object getData() {
        return data;
    }

    /**
     * Valid with a page name.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(pageName);
    }
}
