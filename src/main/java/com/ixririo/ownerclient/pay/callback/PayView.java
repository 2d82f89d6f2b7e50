/*
 * Callback contract through which a presenter hands data, error text and progress changes to a
 * screen.
 */
package com.ixririo.ownerclient.pay.callback;

/**
 * 描述：支付相关view
 */

public interface PayView<T> {

    void initView(T data);
    void inform(T data);

    void showError(String errorMsg);

    void showProgress();
    void hideProgress();
}
