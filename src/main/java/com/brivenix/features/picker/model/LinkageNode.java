package com.brivenix.features.picker.model;

import com.brivenix.framework.hybrid.plugin.Validable;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

import java.util.List;

/**
 * A node of a linkage picker's tree (e.g. city, district, business circle), as the assets
 * business_circle_city/&lt;cityId&gt;.json hold it: {"id":..,"name":..,"children":[..]}.
 */
public class LinkageNode implements Validable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("children")
    private List<LinkageNode> children;

    public String getName() {
        return name;
    }

    public List<LinkageNode> getChildren() {
        return children;
    }

    /**
     * A tree to pick from: the node has children.
     */
    @Override
    public boolean isValid() {
        return children != null && !children.isEmpty();
    }

    public JSONObject toJSONObject() {
        return PickedItemInfo.object("id", id, "name", name);
    }
}
