/*
 * Lets an object parsed from a JS argument say whether it is usable.
 */
package com.brivenix.framework.hybrid.plugin;

/**
 * Description : 实体类是否有效的标准
 */

public interface Validable {
    /**
     * checkParamObjectFormat reports an error when this returns false.
     */
    boolean isValid();
}
