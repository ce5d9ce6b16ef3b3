/*
 * Presenter for the home view that registers itself on construction and drops the view in destroy;
 * start does nothing.
 */
package com.brivenix.presenter;

import com.brivenix.presenter.contract.main.HomeContract;

public class HomePresenter implements HomeContract.Presenter {

    private HomeContract.View homeView;

    public HomePresenter(HomeContract.View homeView) {
        this.homeView = homeView;
        this.homeView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        this.homeView = null;
    }
}
