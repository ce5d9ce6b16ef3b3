/*
 * Placeholder presenter for DemoContract: registers with a non-null view; start and destroy are
 * empty.
 */
package com.brivenix.presenter;

import com.brivenix.presenter.contract.DemoContract;

public class DemoPresenter implements DemoContract.Presenter {
    public DemoPresenter(DemoContract.View view) {
        if (view != null) {
            view.setPresenter(this);
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }
}
