package com.ixririo.ownerclient.comm;

/**
 * T is the data type passed to initView; BaseActivity implements it raw, so it takes Object.
 */
public interface BaseView2<T> {

    /**
     * init the views in the param
     */
    void initView(T data);

    /**
     * show ur progress ui when begin to load
     */
    void showProgress();

    /**
     * hide ur progress ui when load done
     */
    void hideProgress();

    /**
     * show ur error view or toast when error occurs
     */
    void showError(String error);
}
