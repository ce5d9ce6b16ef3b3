package com.brivenix.model.entity.methodparam;

import com.google.gson.annotations.SerializedName;
import com.brivenix.framework.hybrid.plugin.Validable;

/**
 * A page's share request. The platform ("weixin_circle", "weixin_favorite"...) may be left empty;
 * the user then picks it.
 */
public class ShareInfo implements Validable {

    @SerializedName("platform")
    private String platform;

    /**
     * Null or empty when the page left the choice of platform to the user.
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * Allows the platform to be filled in after parsing.
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Always valid: no field is required.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
