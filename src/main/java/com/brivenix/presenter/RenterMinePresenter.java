/*
 * Holds a RenterMineContract view and registers with it in the constructor; start does nothing,
 * and destroy only drops the view reference.
 */
package com.brivenix.presenter;

import com.brivenix.presenter.contract.main.RenterMineContract;

public class RenterMinePresenter implements RenterMineContract.Presenter {

    private RenterMineContract.View view;

    public RenterMinePresenter(RenterMineContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        view = null;
    }

}
