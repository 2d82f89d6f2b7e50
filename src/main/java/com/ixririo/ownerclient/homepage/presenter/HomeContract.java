/*
 * Declares the presenter and view pair for the home screens: the presenter adds only teardown to
 * BasePresenter2, and the view must show and hide progress, show errors and accept results through
 * updateData.
 */
package com.ixririo.ownerclient.homepage.presenter;

import com.ixririo.ownerclient.comm.BasePresenter2;
import com.ixririo.ownerclient.comm.BaseView2;

public interface HomeContract {

    interface ContractPresenter extends BasePresenter2 {

        @Override
        void onDestroy();
    }

    interface ContractView<T> extends BaseView2 {

        @Override
        void hideProgress();

        @Override
        void showError(String message);

        @Override
        void showProgress();

        void updateData(Object result);
    }
}
