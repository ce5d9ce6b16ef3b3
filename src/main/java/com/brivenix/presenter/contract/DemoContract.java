/*
 * Declares a view-presenter pair whose view only shows or hides progress and reports whether it is
 * active.
 */
package com.brivenix.presenter.contract;

import com.brivenix.ui.BasePresenter;
import com.brivenix.ui.BaseView;

public interface DemoContract {
    interface View extends BaseView<Presenter> {
        void showProgress();

        void hideProgress();

        boolean isActive();
    }

    interface Presenter extends BasePresenter {
    }
}
