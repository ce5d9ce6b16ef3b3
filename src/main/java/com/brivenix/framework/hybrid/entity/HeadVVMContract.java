/*
 * Defines the title-bar contract between a view and its data model. The view receives a ViewModel,
 * whose values live in a SparseArray keyed by int constants, and reports clicks through
 * OnHeaderItemClickedListener; DEFAULT_LISTENER is the fallback and only logs. Item region ids are
 * the string constants, grouped as left, center and right. A ViewModel is filled from a HeaderInfo
 * and can take over another model's entries through replaceItems.
 */
package com.brivenix.framework.hybrid.entity;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Locale;

public interface HeadVVMContract {
    /**
     * 标题栏左半部分
     * */
    public static final String ITEM_LEFT_1 = "left_1";
    public static final String ITEM_LEFT_2 = "left_2";
    public static final String ITEM_LEFT_3 = "left_3";

    /**
     * 标题栏右半部分
     * */
    public static final String ITEM_RIGHT_1 = "right_1";
    public static final String ITEM_RIGHT_2 = "right_2";
    public static final String ITEM_RIGHT_3 = "right_3";

    /**
     * 标题栏中间部分
     * */
    public static final String ITEM_CENTER_1 = "center_1";
    public static final String ITEM_CENTER_2 = "center_2";
    public static final String ITEM_CENTER_3 = "center_3";

    /**
     * 定义View如何工作
     * */
    interface View<M extends ViewModel> {
        /**
         * 显示,隐藏
         * */
        void show();
        void hide();

        /**
         *  更新数据
         * @param model 数据源
         * */
        void update(M model);

        void reset();


        boolean hasTitle();

        String getHeaderStyle();

        /**
         *  是否设置的是该样式
         *  @see #getHeaderStyle()
         * @param style 标题栏样式
         * */
        boolean isStyle(String style);

        /**
         *  获取数据源
         * */
        M getModel();

        /**
         *  设置标题栏必要的工具
         * */
        void setToolBar(android.view.View toolbar);

        /**
         *  设置按钮点击监听器
         * */
        void setOnHeaderItemClickedListener(OnHeaderItemClickedListener listener);

        /**
         * Android 状态栏设置
         * */
        void setStatusBarTintEnabled(boolean enabled);
        void setStatusBarTintColor(int colorId);

        void setActionBarColor(int colorId);

        void onStart();
        void onStop();

        void redDotState(int state);
    }

    /**
     *  数据转换
     * */
    abstract class ViewModel implements Parcelable {

        // 是否显示黑色后退键
        public static final int KEY_BOOL_SHOW_BACK = 11;

        // 标题栏背景色
        public static final int KEY_HEADER_BACKGROUND_COLOR = 1;
        // 标题
        public static final int KEY_TEXT_TITLE_1 = KEY_BOOL_SHOW_BACK + 20;
        public static final int KEY_RES_NAME_TITLE_1 = KEY_BOOL_SHOW_BACK + 21;
        public static final int KEY_SHOW_RESULT_1 = KEY_BOOL_SHOW_BACK + 22;
        public static final int KEY_CONTINUOUS_SEARCH_1 = KEY_BOOL_SHOW_BACK + 23;

        // 左边
        public static final int KEY_TEXT_LEFT_1 = KEY_BOOL_SHOW_BACK + 10;
        public static final int KEY_RES_NAME_LEFT_1 = KEY_BOOL_SHOW_BACK + 11;
        public static final int KEY_TEXT_LEFT_2 = KEY_BOOL_SHOW_BACK + 15;
        public static final int KEY_RES_NAME_LEFT_2 = KEY_BOOL_SHOW_BACK + 16;

        // 右边
        public static final int KEY_TEXT_RIGHT_1 = KEY_BOOL_SHOW_BACK + 30;
        public static final int KEY_RES_NAME_RIGHT_1 = KEY_BOOL_SHOW_BACK + 31;
        public static final int KEY_TEXT_RIGHT_2 = KEY_BOOL_SHOW_BACK + 35;
        public static final int KEY_RES_NAME_RIGHT_2 = KEY_BOOL_SHOW_BACK + 36;

        public static final int KEY_TEXT_SEARCH_INPUT = KEY_BOOL_SHOW_BACK + 37;

        private static final int INITIAL_CAPACITY = 20;

        /**
         * This is an unchecked cast, so X must match the type stored under key, or a
         * ClassCastException appears where the result is used. An absent key returns null.
         */
        protected final <X> X get(int key) {
            return (X) map.get(key);
        }

        /**
         * The default is returned only when the key is absent; a key stored with a null value
         * still yields null.
         */
        protected final <X> X get(int key, X valueIfKeyNotFound) {
            return (X) map.get(key, valueIfKeyNotFound);
        }

        @SuppressWarnings({"ConstantConditions", "unchecked"})
        protected final void put(int key, Object value) {
            // SparseArray.append is a fast path for keys larger than every existing key and
            // otherwise acts like put, so storing an existing key again overwrites it.
            map.append(key, value);
        }

        /**
         * It is shared by the get and put helpers and copied by replaceItems; being protected,
         * subclasses may also read it directly.
         */
        protected SparseArray map = new SparseArray(INITIAL_CAPACITY);

        public abstract ViewModel fillHeaderInfo(HeaderInfo info);

        public abstract HeaderInfo getHeaderInfo();

        public abstract String getTitleText();

        public abstract ViewModel setTitleText(final String title);

        /**
         * The color name wins over the color value. If both are empty or headerInfo is null,
         * nothing is stored and any earlier color stays.
         */
        protected void setHeaderBackgroundColor(HeaderInfo headerInfo) {
            if (headerInfo == null) {
                return;
            }
            String headerBackgroundColor_Name = headerInfo.getHeaderBackgroundColorName();
            String headerBackgroundColor_Value = headerInfo.getHeaderBackgroundColorValue();
            if (!TextUtils.isEmpty(headerBackgroundColor_Name)) {
                setHeaderBackgroundColor(headerBackgroundColor_Name);
            } else if (!TextUtils.isEmpty(headerBackgroundColor_Value)) {
                setHeaderBackgroundColor(headerBackgroundColor_Value);
            }
        }

        public void setHeaderBackgroundColor(String colorStr) {
            put(KEY_HEADER_BACKGROUND_COLOR, colorStr);
        }

        /**
         * @param map 颜色名称到颜色值的映射，非 # 开头的颜色名从中查找
         * */
        public int getHeaderBackgroundColor(HashMap<String, Integer> map) {
            int ret = 0;
            // An empty default means a model with no stored color returns 0.
            String color_name = getHeaderBackgroundColor("");
            if (!TextUtils.isEmpty(color_name)) {
                // A leading '#' marks an inline hex color. "#336699" has length 7 and becomes
                // 0xFF336699 with full alpha added; "#80336699" has length 9 and keeps its own
                // alpha; "#123" throws IllegalArgumentException. Non-hex digits make
                // Long.parseLong throw NumberFormatException first.
                if (color_name.charAt(0) == '#') {
                    // Use a long to avoid rollovers on #ffXXXXXX
                    long color = Long.parseLong(color_name.substring(1), 16);
                    if (color_name.length() == 7) {
                        // Set the alpha value
                        color |= 0x00000000ff000000;
                    } else if (color_name.length() != 9) {
                        throw new IllegalArgumentException("Unknown color");
                    }

                    ret = (int) color;

                } else {
                    // Anything without '#' is a color name, looked up lowercased with Locale.ROOT
                    // in the map parameter, which shadows the map field. An unknown name leaves
                    // the result at 0.
                    Integer colorId = map.get(color_name.toLowerCase(Locale.ROOT));
                    if (colorId != null) {
                        ret = colorId.intValue();
                    }
                }
            }
            return ret;
        }

        public String getHeaderBackgroundColor(String colorStrDef) {
            return get(KEY_HEADER_BACKGROUND_COLOR, colorStrDef);
        }

        /**
         * 清除原有的,重新将现有内容放入新的对象中
         * */
        public final void replaceItems(ViewModel t) {
            // The self check matters because clearing map first would erase the source before
            // copying. A null source leaves this model unchanged.
            if (t == null || this == t) {
                return;
            }
            // Entries are copied by reference after clearing, so this model ends with exactly t's
            // keys and shares their value objects.
            map.clear();
            for (int i = 0, len = t.map.size(); i < len; ++i) {
                int key = t.map.keyAt(i);
                Object obj = t.map.valueAt(i);
                map.put(key, obj);
            }
        }
    }

    interface OnHeaderItemClickedListener {
        /**
         * @param view  返回当前被点击的view,有可能为null
         * */
        void onHeaderItemClick(final String regionId, android.view.View view, HeaderItemInfo headerItemInfo);
    }

    /**
     * This fallback logs the clicked region id at debug level and does nothing else.
     */
    OnHeaderItemClickedListener DEFAULT_LISTENER = new OnHeaderItemClickedListener() {
        @Override
        public void onHeaderItemClick(final String regionId, final android.view.View view, final HeaderItemInfo headerItemInfo) {
            Logger.t("HeadVVMContract.View.DEFAULT.LISTENER").d("默认的点击监听,%s", regionId);
        }
    };

}
