/*
 * Presenter for the finance view that registers itself on construction and drops the view in
 * destroy; start does nothing.
 */
package com.brivenix.presenter;

import com.brivenix.presenter.contract.main.FinanceContract;

public class FinancePresenter implements FinanceContract.Presenter {

    private FinanceContract.View financeView;

    public FinancePresenter(FinanceContract.View financeView) {
        this.financeView = financeView;
        this.financeView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        this.financeView = null;
    }
}
