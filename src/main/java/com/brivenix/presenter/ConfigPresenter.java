/*
 * Presenter for ConfigContract: the constructor registers itself with a non-null view, while start
 * and destroy do nothing.
 */
package com.brivenix.presenter;

import com.brivenix.presenter.contract.ConfigContract;

public class ConfigPresenter implements ConfigContract.Presenter {
    public ConfigPresenter(ConfigContract.View view) {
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
