/*
 * Pairs a view that adds IDialog and isActive to BaseView with a presenter that declares nothing
 * beyond BasePresenter.
 */
package com.brivenix.presenter.contract.main;

import com.brivenix.framework.hybrid.utils.IDialog;
import com.brivenix.ui.BasePresenter;
import com.brivenix.ui.BaseView;

public interface HomeContract {
    interface View extends IDialog, BaseView<Presenter> {

        boolean isActive();
    }

    interface Presenter extends BasePresenter {


    }
}
