package com.brivenix.framework.hybrid.utils;

/**
 * Tells which side of the title bar a header item id (HeadVVMContract.ITEM_*: "left_1",
 * "center_2", "right_1"...) is on.
 */
public class HeaderUtils {

    public static boolean isLeftHeaderItem(String itemId) {
        // The underscore is part of the prefix, so "leftover" is on no side. Null is on no side.
        return itemId != null && itemId.startsWith("left_");
    }

    public static boolean isCenterHeaderItem(String itemId) {
        return itemId != null && itemId.startsWith("center_");
    }

    public static boolean isRightHeaderItem(String itemId) {
        return itemId != null && itemId.startsWith("right_");
    }
}
