/*
 * Holds home-header state as strings in the inherited integer-keyed map, together with the raw
 * HeaderInfo it was filled from. fillHeaderInfo splits the header info into left, centre and right
 * item lists. It writes each recognised item's text and icon name into map keys through the
 * setters, and the getters read the same keys back. The model is Parcelable and writes both the
 * header info and the map, so it can be passed between components as one object.
 */
package com.brivenix.common.view.head;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderInfo;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;

import java.util.ArrayList;

/**
 * Description: 首页头部类型
 */

public class HomeHeadModel extends HeadVVMContract.ViewModel implements Parcelable {

    /**
     * The last HeaderInfo given to fillHeaderInfo, possibly null. It is returned by getHeaderInfo
     * and parcelled along with the map.
     */
    private HeaderInfo headerInfo;

    /**
     * Rebuilds models through the Parcel constructor, so unparcelling reads the fields in the
     * order writeToParcel wrote them.
     */
    public static final Creator<HomeHeadModel> CREATOR = new Creator<HomeHeadModel>() {
        @Override
        public HomeHeadModel createFromParcel(Parcel in) {
            return new HomeHeadModel(in);
        }

        @Override
        public HomeHeadModel[] newArray(int size) {
            return new HomeHeadModel[size];
        }
    };

    /**
     * Returns this model as the contract type so callers can chain further setters.
     */
    @Override
    public HeadVVMContract.ViewModel setTitleText(String titleText) {
        return setTitle(titleText);
    }

    /**
     * An empty model with null header info; it can be filled later by fillHeaderInfo or the
     * setters.
     */
    public HomeHeadModel() {

    }

    /**
     * Same as calling fillHeaderInfo on a new model; a null header info leaves the model empty.
     */
    public HomeHeadModel(HeaderInfo headerInfo) {
        fillHeaderInfo(headerInfo);
    }

    /**
     * Must read in the same order writeToParcel writes, header info first and then the map; both
     * reads use HeaderInfo's class loader.
     */
    protected HomeHeadModel(Parcel in) {
        headerInfo = in.readParcelable(HeaderInfo.class.getClassLoader());
        map = in.readSparseArray(HeaderInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the header info and then the map, the order the Parcel constructor reads them
        // back.
        dest.writeParcelable(headerInfo, flags);
        dest.writeSparseArray(map);
    }

    /**
     * Returns 0 because the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getTitleText() {
        // KEY_TEXT_TITLE_1 is shared by setTitle() and setTitleText().
        return get(KEY_TEXT_TITLE_1);
    }


    public HomeHeadModel setTitle(String text) {
        put(KEY_TEXT_TITLE_1, text);
        return this;
    }

    /**
     * The header info is stored even when null, but the map changes only for non-null info. Keys
     * that no item writes keep their earlier values.
     */
    @Override
    public HeadVVMContract.ViewModel fillHeaderInfo(HeaderInfo headerInfo) {
        this.headerInfo = headerInfo;

        if (headerInfo != null) {
            setHeaderBackgroundColor(headerInfo);
            // 头部信息列表
            ArrayList<HeaderItemInfo> leftItems = headerInfo.getHeaderLeftStyles();
            ArrayList<HeaderItemInfo> titleItems = headerInfo.getHeaderCenterStyles();
            ArrayList<HeaderItemInfo> rightItems = headerInfo.getHeaderRightStyles();

            applyLeftItems(leftItems);
            applyCenterItems(titleItems);
            applyRightItems(rightItems);

        }


        return this;
    }

    /**
     * Uses only items with id "left_1" or "left_2" and skips all others, as well as a null or
     * empty list. A repeated id overwrites the values of the earlier item.
     */
    private void applyLeftItems(ArrayList<HeaderItemInfo> leftItems) {

        if (leftItems != null && !leftItems.isEmpty()) {
            for (HeaderItemInfo itemInfo : leftItems) {
                String itemId = itemInfo.getItemId();
                if ("left_1".equals(itemId)) {
                    applyLeftFirstItem(itemInfo);
                } else if ("left_2".equals(itemId)) {
                    applyLeftSecondItem(itemInfo);
                }
            }
        }


    }

    /**
     * Both centre ids write the title, so the last of them in the list wins; for example, center_1
     * "A" followed by center_2 "B" leaves the title "B".
     */
    private void applyCenterItems(ArrayList<HeaderItemInfo> titleItems) {
        if (titleItems != null && !titleItems.isEmpty()) {
            for (HeaderItemInfo itemInfo : titleItems) {
                String itemId = itemInfo.getItemId();
                if ("center_1".equals(itemId)) {
                    applyCenterItem(itemInfo);
                } else if ("center_2".equals(itemId)) {
                    applyCenterItem(itemInfo);
                }
            }
        }
    }

    /**
     * Both right ids write the same two keys, so the last right item in the list decides them.
     */
    private void applyRightItems(ArrayList<HeaderItemInfo> rightItems) {
        if (rightItems != null && !rightItems.isEmpty()) {
            for (HeaderItemInfo itemInfo : rightItems) {
                String itemId = itemInfo.getItemId();
                if ("right_1".equals(itemId)) {
                    applyRightItem(itemInfo);
                } else if ("right_2".equals(itemId)) {
                    applyRightItem(itemInfo);
                }
            }
        }
    }

    private void applyLeftFirstItem(HeaderItemInfo itemInfo) {
        setCenterIcon(itemInfo.getIconName());
        setLeftBackIcon(itemInfo.getTextContent());
    }

    private void applyLeftSecondItem(HeaderItemInfo itemInfo) {
        setLeftIcon(itemInfo.getIconName());
        setLeftText(itemInfo.getTextContent());
    }

    private void applyCenterItem(HeaderItemInfo itemInfo) {
        setTitle(itemInfo.getTextContent());
    }

    private void applyRightItem(HeaderItemInfo itemInfo) {
        setLeft2Text(itemInfo.getTextContent());
        setLeft2Icon(itemInfo.getIconName());
    }

    @Override
    public HeaderInfo getHeaderInfo() {
        return this.headerInfo;
    }


    /**
     * Each getter and setter pair below reads and writes one fixed integer key of the inherited
     * map, and a getter returns what its matching setter last stored.
     */
    public String getCenterIcon() {
        return get(22);
    }

    public HomeHeadModel setCenterIcon(String centerIcon) {
        put(22, centerIcon);
        return this;
    }

    public String getLeftBackIcon() {
        return get(21);
    }

    public HomeHeadModel setLeftBackIcon(String backIcon) {
        put(21, backIcon);
        return this;
    }

    public String getLeftIcon() {
        return get(27);
    }

    public HomeHeadModel setLeftIcon(String leftIcon) {
        put(27, leftIcon);
        return this;
    }

    public String getLeftText() {
        return get(26);
    }

    public HomeHeadModel setLeftText(String leftText) {
        put(26, leftText);
        return this;
    }

    public String getLeft2Icon() {
        return get(42);
    }

    public HomeHeadModel setLeft2Icon(String left2Icon) {
        put(42, left2Icon);
        return this;
    }

    public String getLeft2Text() {
        return get(41);
    }

    public HomeHeadModel setLeft2Text(String left2Text) {
        put(41, left2Text);
        return this;
    }

    /**
     * Prints only the header info, not the map values; HomeHeadView logs models this way in
     * update().
     */
    @Override
    public String toString() {
        return "HomeHeadModel{" +
                "mHeaderInfo=" + headerInfo +
                '}';
    }
}
