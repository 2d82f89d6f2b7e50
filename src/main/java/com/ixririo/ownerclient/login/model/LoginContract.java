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
        void login(String s, String s1);

        void register(String s, String s1, String s2);

        void retrieveCode(String s, int type);

        @Override
        void onDestroy();
    }
}
