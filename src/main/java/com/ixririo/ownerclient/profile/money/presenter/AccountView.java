/*
 * View contract for AccountPresenter: updateData receives each successful response, and the
 * progress methods come from BaseView2.
 */
package com.ixririo.ownerclient.profile.money.presenter;

import com.ixririo.ownerclient.comm.BaseView2;

public interface AccountView<T> extends BaseView2 {


    void updateData(T data);
}
