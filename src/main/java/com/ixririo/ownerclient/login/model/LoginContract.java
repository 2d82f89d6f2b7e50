/*
 * Defines the login screen's contract: a Model that stores user info, login state and a remembered
 * password; a View that gets countdown, progress and error callbacks; and a Presenter that runs
 * login, registration and verification-code requests. The activities implement View and pass
 * themselves to LoginPresenter.
 */
package com.ixririo.ownerclient.login.model;

import com.ixririo.ownerclient.comm.BasePresenter2;
import com.ixririo.ownerclient.comm.BaseView2;
import com.ixririo.ownerclient.profile.UserData;

public interface LoginContract {

    interface Model {

        void saveUserInfo(UserData user);

        void saveLoginState(Boolean isLogin);

        void saveRememberPass(UserData user);
    }

    interface View<T> extends BaseView2 {
        void showCountdown(String code);

        @Override
        void showProgress();

        @Override
        void hideProgress();

        @Override
        void showError(String error);

    }

    interface Presenter extends BasePresenter2 {
        void login(String mobile, String password);

        void register(String mobile, String password, String verifyCode);

        void retrieveCode(String mobile, int type);

        @Override
        void onDestroy();
    }
}
