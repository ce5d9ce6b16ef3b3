/*
 * Creates a header view of the contract's View type for the given Activity.
 */
package com.brivenix.common.view.head;

import android.app.Activity;

import com.brivenix.framework.hybrid.entity.HeadVVMContract;

/**
 * Description: 默认头部工厂
 */

public interface HeadFactory<T extends HeadVVMContract.View> {

    T create(Activity activity);

}
