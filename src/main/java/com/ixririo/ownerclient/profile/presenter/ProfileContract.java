/*
 * Pairs a screen-side callback interface with a presenter interface, both built on the shared base
 * contracts; the view adds navigation and countdown-text callbacks, and the presenter re-declares
 * its teardown hook.
 */
package com.ixririo.ownerclient.profile.presenter;

import com.ixririo.ownerclient.comm.BasePresenter2;
import com.ixririo.ownerclient.comm.BaseView2;

public interface ProfileContract {

    interface View<T> extends BaseView2 {

        void navigateToMain();

        @Override
        void showProgress();

        @Override
        void hideProgress();

        @Override
        void showError(String error);

        void navigateToRegister();

        void showCountdown(String countdown);

    }

    interface Presenter extends BasePresenter2 {

        @Override
        void onDestroy();

    }

}
