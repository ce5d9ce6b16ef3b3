/*
 * Describes a header that Gson parses from JSON through the SerializedName keys and that moves
 * between Android components as a Parcelable. It holds a style string, a background color given by
 * name or by value, and three lists of HeaderItemInfo for the left, center and right regions. A
 * lookup by item id picks the region list from the id and searches it linearly. createHeader
 * builds a minimal header that holds only a title item.
 */
package com.brivenix.framework.hybrid.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.brivenix.framework.hybrid.plugin.Validable;
import com.brivenix.framework.hybrid.utils.HeaderUtils;

import java.util.ArrayList;

public class HeaderInfo implements Parcelable, Validable {
    @SerializedName("header_style")
    private String style;
    @SerializedName("header_background_color_value")
    private String headerBackgroundColorValue;
    @SerializedName("header_background_color_name")
    private String headerBackgroundColorName;

    /**
     * The region lists may be null when the JSON omits them or the header was built in code;
     * findHeaderItemInGroups checks for that.
     */
    @SerializedName("header_left_style")
    ArrayList<HeaderItemInfo> headerLeftStyles;
    @SerializedName("header_center_style")
    ArrayList<HeaderItemInfo> headerCenterStyles;
    @SerializedName("header_right_style")
    ArrayList<HeaderItemInfo> headerRightStyles;

    public static final Parcelable.Creator<HeaderInfo> CREATOR = new Parcelable.Creator<HeaderInfo>() {
        @Override
        public HeaderInfo createFromParcel(Parcel in) {
            return new HeaderInfo(in);
        }

        @Override
        public HeaderInfo[] newArray(int size) {
            return new HeaderInfo[size];
        }
    };

    public HeaderInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Changing one side without
     * the other misaligns every later field.
     */
    protected HeaderInfo(Parcel in) {
        style = in.readString();
        headerBackgroundColorValue = in.readString();
        headerBackgroundColorName = in.readString();
        headerLeftStyles = in.createTypedArrayList(HeaderItemInfo.CREATOR);
        headerCenterStyles = in.createTypedArrayList(HeaderItemInfo.CREATOR);
        headerRightStyles = in.createTypedArrayList(HeaderItemInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(style);
        dest.writeString(headerBackgroundColorValue);
        dest.writeString(headerBackgroundColorName);

        // writeTypedList accepts a null list and records it as absent, and createTypedArrayList
        // then returns null, so unset regions come back as null rather than empty.
        dest.writeTypedList(headerLeftStyles);
        dest.writeTypedList(headerCenterStyles);
        dest.writeTypedList(headerRightStyles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getHeaderBackgroundColorValue() {
        return headerBackgroundColorValue;
    }

    public void setHeaderBackgroundColorValue(String headerBackgroundColorValue) {
        this.headerBackgroundColorValue = headerBackgroundColorValue;
    }

    public String getHeaderBackgroundColorName() {
        return headerBackgroundColorName;
    }

    public void setHeaderBackgroundColorName(String headerBackgroundColorName) {
        this.headerBackgroundColorName = headerBackgroundColorName;
    }


    public ArrayList<HeaderItemInfo> getHeaderLeftStyles() {
        return headerLeftStyles;
    }

    public void setHeaderLeftStyles(ArrayList<HeaderItemInfo> headerLeftStyles) {
        this.headerLeftStyles = headerLeftStyles;
    }

    public ArrayList<HeaderItemInfo> getHeaderCenterStyles() {
        return headerCenterStyles;
    }

    public void setHeaderCenterStyles(ArrayList<HeaderItemInfo> headerCenterStyles) {
        this.headerCenterStyles = headerCenterStyles;
    }

    public ArrayList<HeaderItemInfo> getHeaderRightStyles() {
        return headerRightStyles;
    }

    public void setHeaderRightStyles(ArrayList<HeaderItemInfo> headerRightStyles) {
        this.headerRightStyles = headerRightStyles;
    }

    @Override
    public String toString() {
        return "HeaderInfo{" +
                "style='" + style + '\'' +
                ", headerBackgroundColorValue='" + headerBackgroundColorValue + '\'' +
                ", headerBackgroundColorName='" + headerBackgroundColorName + '\'' +
                ", headerLeftStyles=" + headerLeftStyles +
                ", headerCenterStyles=" + headerCenterStyles +
                ", headerRightStyles=" + headerRightStyles +
                '}';
    }

    /**
     * 查找对应的item
     *
     * @param itemKey key
     */
    public HeaderItemInfo getHeaderItemById(final String itemKey) {
        // HeaderUtils decides which region the key belongs to, and only that region's list is
        // searched. An empty key, or one that matches no region, returns null.
        HeaderItemInfo headerItemInfo = null;

        if (!TextUtils.isEmpty(itemKey)) {
            if (HeaderUtils.isLeftHeaderItem(itemKey)) {
                headerItemInfo = findHeaderItemInGroups(itemKey, headerLeftStyles);
            } else if (HeaderUtils.isCenterHeaderItem(itemKey)) {
                headerItemInfo = findHeaderItemInGroups(itemKey, headerCenterStyles);
            } else if (HeaderUtils.isRightHeaderItem(itemKey)) {
                headerItemInfo = findHeaderItemInGroups(itemKey, headerRightStyles);
            }
        }
        return headerItemInfo;
    }

    /**
     * 查找对应的HeaderItemInfo
     *
     * @param itemKey   item key
     * @param headerList 容器
     */
    private HeaderItemInfo findHeaderItemInGroups(final String itemKey, final ArrayList<HeaderItemInfo> headerList) {
        // The search returns the first item whose id equals itemKey, so with duplicate ids the
        // later items are never found. A null or empty list returns null.
        if (!TextUtils.isEmpty(itemKey) && headerList != null && !headerList.isEmpty()) {
            for (HeaderItemInfo info : headerList) {
                if (itemKey.equals(info.getItemId())) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Builds a header with a single center item, the title.
     */
    public static HeaderInfo createHeader(String title) {
        // Only the center list is set, holding one item with ITEM_CENTER_1 as id and the title as
        // text; style, colors and the left and right lists stay null.
        HeaderInfo header = new HeaderInfo();
        ArrayList<HeaderItemInfo> centerInfos = new ArrayList<>();
        HeaderItemInfo info = new HeaderItemInfo();
        info.setItemId(HeadVVMContract.ITEM_CENTER_1);
        info.setTextContent(title);
        centerInfos.add(info);
        header.setHeaderCenterStyles(centerInfos);
        return header;
    }

    /**
     * Always reports valid; no field is checked.
     */
    @Override
    public boolean isValid() {
        return true;
    }
}
