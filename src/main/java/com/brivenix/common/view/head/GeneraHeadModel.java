/*
 * Header data for the general head views, kept as values in the inherited map under the contract's
 * integer keys. fillHeaderInfo() copies the text and icon name of each item a HeaderInfo holds
 * into their slots, and the getters read them back. The setters return this so calls can be
 * chained.
 */
package com.brivenix.common.view.head;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivenix.framework.hybrid.entity.HeadVVMContract;
import com.brivenix.framework.hybrid.entity.HeaderInfo;
import com.brivenix.framework.hybrid.entity.HeaderItemInfo;

/**
 * Description: 通用头部数据
 */

public class GeneraHeadModel extends HeadVVMContract.ViewModel implements Parcelable {

    /**
     * The header info rides in the map, so that replaceItems() hands it on with the texts.
     */
    private static final int KEY_HEADER_INFO = 2;

    /**
     * Rebuilds through the Parcel constructor; subclasses declare their own CREATOR so unparceling
     * yields their type.
     */
    public static final Creator<GeneraHeadModel> CREATOR = new Creator<GeneraHeadModel>() {
        @Override
        public GeneraHeadModel createFromParcel(Parcel in) {
            return new GeneraHeadModel(in);
        }

        @Override
        public GeneraHeadModel[] newArray(int size) {
            return new GeneraHeadModel[size];
        }
    };

    public GeneraHeadModel() {

    }

    protected GeneraHeadModel(Parcel in) {
        // Reads with HeaderInfo's class loader so the HeaderInfo stored under KEY_HEADER_INFO can
        // be rebuilt from the parcel.
        map = in.readSparseArray(HeaderInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the map is written, so a subclass's state must live in the map to survive
        // parceling, as SearchHeadModel's extra keys do.
        dest.writeSparseArray(map);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the items that the header info holds overwrite their slots.
     */
    @Override
    public HeadVVMContract.ViewModel fillHeaderInfo(HeaderInfo info) {
        // Put before the null check, so a null info is passed to put() too, while every item slot
        // keeps its old value.
        put(KEY_HEADER_INFO, info);
        if (info != null) {
            setHeaderBackgroundColor(info);
            putItem(info, HeadVVMContract.ITEM_LEFT_1, KEY_TEXT_LEFT_1, KEY_RES_NAME_LEFT_1);
            putItem(info, HeadVVMContract.ITEM_LEFT_2, KEY_TEXT_LEFT_2, KEY_RES_NAME_LEFT_2);
            putItem(info, HeadVVMContract.ITEM_CENTER_1, KEY_TEXT_TITLE_1, KEY_RES_NAME_TITLE_1);
            putItem(info, HeadVVMContract.ITEM_CENTER_2, KEY_TEXT_TITLE_1, KEY_RES_NAME_TITLE_1);
            putItem(info, HeadVVMContract.ITEM_RIGHT_1, KEY_TEXT_RIGHT_1, KEY_RES_NAME_RIGHT_1);
            putItem(info, HeadVVMContract.ITEM_RIGHT_2, KEY_TEXT_RIGHT_2, KEY_RES_NAME_RIGHT_2);
        }
        return this;
    }

    private void putItem(HeaderInfo info, String itemId, int textKey, int iconKey) {
        // An item missing from the info leaves both its slots untouched, so earlier values remain;
        // e.g. an info holding only center_1 changes just the title text and icon.
        HeaderItemInfo item = info.getHeaderItemById(itemId);
        if (item != null) {
            put(textKey, item.getTextContent());
            put(iconKey, item.getIconName());
        }
    }

    @Override
    public HeaderInfo getHeaderInfo() {
        return get(KEY_HEADER_INFO);
    }

    @Override
    public String getTitleText() {
        return get(KEY_TEXT_TITLE_1);
    }

    @Override
    public HeadVVMContract.ViewModel setTitleText(String title) {
        // Delegates so that a subclass can override setTitleText with a narrower return type and
        // still reach the plain setter.
        return setTitleTextRaw(title);
    }

    public GeneraHeadModel setTitleTextRaw(String title) {
        put(KEY_TEXT_TITLE_1, title);
        return this;
    }

    public boolean isBackIcon() {
        return get(KEY_BOOL_SHOW_BACK, false);
    }

    public GeneraHeadModel setBackIcon(boolean show) {
        put(KEY_BOOL_SHOW_BACK, show);
        return this;
    }

    public String getLeftIcon() {
        return get(KEY_RES_NAME_LEFT_1);
    }

    public GeneraHeadModel setLeftIcon(String icon) {
        put(KEY_RES_NAME_LEFT_1, icon);
        return this;
    }

    public String getLeftText() {
        return get(KEY_TEXT_LEFT_1);
    }

    public String getLeftIcon2() {
        return get(KEY_RES_NAME_LEFT_2);
    }

    public String getLeftText2() {
        return get(KEY_TEXT_LEFT_2);
    }

    public String getCenterIcon() {
        return get(KEY_RES_NAME_TITLE_1);
    }

    public String getRightIcon() {
        return get(KEY_RES_NAME_RIGHT_1);
    }

    public String getRightText() {
        return get(KEY_TEXT_RIGHT_1);
    }

    public GeneraHeadModel setRightText(String text) {
        put(KEY_TEXT_RIGHT_1, text);
        return this;
    }

    public String getRightIcon2() {
        return get(KEY_RES_NAME_RIGHT_2);
    }

    public String getRightText2() {
        return get(KEY_TEXT_RIGHT_2);
    }
}
