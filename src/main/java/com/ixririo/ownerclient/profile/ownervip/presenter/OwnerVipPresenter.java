/*
 * Loads the VIP screens' data and hands each result to a BaseView2. Every public retrieve method
 * may show a progress indicator, takes a request from the shared HttpService and subscribes an
 * OwnerVipSubscriber to it, passing along its own name, parameter types and arguments. The
 * subscriber looks at every response: it drops null, stops on code 993, shows a toast for any
 * other non-zero CommData code, and otherwise calls the view's initView. It also hides the
 * progress indicator on completion or on error. onDestroy clears both fields, so the retrieve
 * methods are only usable before it runs.
 */
package com.ixririo.ownerclient.profile.ownervip.presenter;

import android.util.Log;

import com.ixririo.ownerclient.comm.BasePresenter2;
import com.ixririo.ownerclient.comm.BaseView2;
import com.ixririo.ownerclient.comm.http.ApiSubscriber;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.ViewUtils;

import java.lang.ref.WeakReference;

public class OwnerVipPresenter implements BasePresenter2 {
    private BaseView2 mPresenterView;
    private HttpService httpInstance;

    public OwnerVipPresenter(BaseView2 presenterView) {
        mPresenterView = presenterView;
        httpInstance = HttpService.getInstance();
    }

    /**
     * @param bool true 显示 false 隐藏
     * @describe: 获取VIP会员信息
     */

    public void retrieveVipData(boolean bool) {
        if (bool) {
            mPresenterView.showProgress();
        }

        // The name and the Class/Object arrays describe this very call to ApiSubscriber, here
        // {boolean.class} with {bool}; if a retrieve method's signature changes, its arrays must
        // change with it.
        httpInstance.subscribe(httpInstance.getVip(), new OwnerVipSubscriber(this, "retrieveVipData", new Class[]{boolean.class}, new Object[]{bool}));
    }

    /**
     * @param lastId 当前页
     * @param bool   true 显示 false 隐藏
     * @describe: 获取订单收益订单列表
     */

    public void retrieveOrderRewardOrderList(int lastId, boolean bool) {
        Log.e("OwnerVipPresenter", "-----retrieveOrderRewardOrderList---currentPage: " + lastId + " bool: " + bool);
        if (bool) {
            mPresenterView.showProgress();
        }

        httpInstance.subscribe(httpInstance.getOwnerVipRewards(lastId), new OwnerVipSubscriber(this, "retrieveOrderRewardOrderList", new Class[]{int.class, boolean.class}, new Object[]{lastId, bool}));
    }

    /**
     * @param lastId 当前页
     * @param bool   true 显示 false 隐藏
     * @describe: 获取订单收益月度列表
     */

    public void retrieveOrderRewardMonthList(int lastId, boolean bool) {
        Log.e("OwnerVipPresenter", "-----retrieveOrderRewardMonthList---currentPage: " + lastId + " bool: " + bool);
        if (bool) {
            mPresenterView.showProgress();
        }

        httpInstance.subscribe(httpInstance.getMonthlyOrderRewards(lastId), new OwnerVipSubscriber(this, "retrieveOrderRewardMonthList", new Class[]{int.class, boolean.class}, new Object[]{lastId, bool}));
    }

    /**
     * @param lastId 当前页
     * @param bool   true 显示 false 隐藏
     * @describe: 获取推荐收益月度列表
     */

    public void retrieveReferralRewardMonthList(int lastId, boolean bool) {
        Log.e("OwnerVipPresenter", "-----retrieveReferralRewardMonthList---currentPage: " + lastId + " bool: " + bool);
        if (bool) {
            mPresenterView.showProgress();
        }

        httpInstance.subscribe(httpInstance.getMonthlyRecommendRewards(lastId), new OwnerVipSubscriber(this, "retrieveReferralRewardMonthList", new Class[]{int.class, boolean.class}, new Object[]{lastId, bool}));
    }

    /**
     * @param lastId 当前页
     * @param bool   true 显示 false 隐藏
     * @describe: 获取推荐收益订单列表
     */

    public void retrieveReferralRewardOrderList(int lastId, boolean bool) {
        Log.e("OwnerVipPresenter", "-----retrieveReferralRewardOrderList---currentPage: " + lastId + " bool: " + bool);
        if (bool) {
            mPresenterView.showProgress();
        }

        httpInstance.subscribe(httpInstance.getRecommendRewards(lastId), new OwnerVipSubscriber(this, "retrieveReferralRewardOrderList", new Class[]{int.class, boolean.class}, new Object[]{lastId, bool}));
    }

    /**
     * @describe: 获取四个推荐好友信息
     */

    public void retrieveFourReferralFriendsList() {
        Log.e("OwnerVipPresenter", "-----retrieveFourReferralFriendsList");
        // Unlike the paged calls, this one never shows a progress indicator, yet onCompleted and
        // onError still call hideProgress on the view when it finishes.
        httpInstance.subscribe(httpInstance.getReferralFriends(), new OwnerVipSubscriber(this, "retrieveFourReferralFriendsList", new Class[]{}, new Object[]{}));
    }

    /**
     * @param lastId 当前页
     * @param bool   true 显示 false 隐藏
     * @describe: 分页获取推荐好友列表
     */

    public void retrieveReferralFriendsList(int lastId, boolean bool) {
        Log.e("OwnerVipPresenter", "-----retrieveReferralFriendsList---currentPage: " + lastId + " bool: " + bool);
        if (bool) {
            mPresenterView.showProgress();
        }

        httpInstance.subscribe(httpInstance.getReferralFriendsByPage(lastId), new OwnerVipSubscriber(this, "retrieveReferralFriendsList", new Class[]{int.class, boolean.class}, new Object[]{lastId, bool}));
    }

    /**
     * @describe: 获取购买VIP会员套餐数据
     */

    public void retrieveBuyVipBaseData() {
        Log.e("OwnerVipPresenter", "-----retrieveBuyVipBaseData");

        // Shows the progress indicator unconditionally, because this method has no flag to turn it
        // off.
        mPresenterView.showProgress();
        httpInstance.subscribe(httpInstance.getBuyServices(), new OwnerVipSubscriber(this, "retrieveBuyVipBaseData", new Class[]{}, new Object[]{}));
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {
        // After this, a subscriber whose presenter is still reachable finds mPresenterView null
        // and skips the view. The weak reference only guards against the
        // presenter being collected, not against this reset.
        mPresenterView = null;
        httpInstance = null;
    }

    /**
     * Keeps only a weak reference to the presenter. Every callback looks the presenter up again
     * before touching its view.
     */
    private class OwnerVipSubscriber<T> extends ApiSubscriber {
        WeakReference<OwnerVipPresenter> presenter;

        public OwnerVipSubscriber() {
        }

        public OwnerVipSubscriber(OwnerVipPresenter presenter, String methodName, Class[] argsTypes, Object[] args) {
            // Fills in the presenter's fully qualified class name as the structure name, so
            // callers only have to give the method name and its arguments.
            this(OwnerVipPresenter.class.getName(), methodName, presenter, argsTypes, args);
        }

        public OwnerVipSubscriber(String structureName, String methodName, OwnerVipPresenter presenter, Class[] argsTypes, Object[] args) {
            super(structureName, methodName, presenter, argsTypes, args);
            this.presenter = new WeakReference<>(presenter);
        }

        @Override
        public void onCompleted() {
            OwnerVipPresenter owner = presenter.get();
            if (owner != null && owner.mPresenterView != null) {
                owner.mPresenterView.hideProgress();
            }
            // Unsubscribes after the completion callback, whether or not a view was still there to
            // update.
            this.unsubscribe();
        }

        @Override
        public void onError(Throwable e) {
            // Any exception raised while reporting the error, including one from the view calls,
            // is caught and printed here, so the error callback never throws.
            try {
                OwnerVipPresenter owner = presenter.get();
                if (owner != null) {
                    owner.mPresenterView.hideProgress();
                    owner.mPresenterView.showError(e.getMessage());
                }
                // Runs after the view has been told about the error, and only if those view calls
                // did not throw.
                changeErrors(e);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onNext(Object o) {
            // The base class sees every emission first, including null and error-code responses
            // that are filtered out below.
            super.onNext(o);
            Log.i(this.getClass().getSimpleName(), "------onNext: " + o);
            if (o == null) {
                return;
            }
            //验证 code
            if (o != null && o instanceof CommData) {
                CommData commData = (CommData) o;
                int code = commData.getCode();

                // Code 993 ends processing quietly: there is no toast and the view is not updated.
                if (code == 993) {
                    return;
                }
                // Any other non-zero code shows the server's message as a toast and skips the
                // view. Only code 0, or a response that is not a CommData, reaches initView.
                if (code != 0) {
                    ViewUtils.showToast(commData.getMsg());
                    return;
                }
            }
            OwnerVipPresenter owner = presenter.get();
            if (owner != null && owner.mPresenterView != null) {
                owner.mPresenterView.initView(o);
            }
        }
    }
}
