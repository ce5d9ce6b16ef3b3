/*
 * Creates a new header view model of the contract's ViewModel type.
 */
package com.brivenix.common.view.head;

import com.brivenix.framework.hybrid.entity.HeadVVMContract;

/**
 * Description: 默认头部工厂
 */

public interface HeadModelFactory<T extends HeadVVMContract.ViewModel> {

    T createHeadModel();

}
