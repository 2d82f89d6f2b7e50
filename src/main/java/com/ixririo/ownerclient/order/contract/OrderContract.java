package com.ixririo.ownerclient.order.contract;

import com.ixririo.ownerclient.comm.BasePresenter2;
import com.ixririo.ownerclient.comm.BaseView2;

//MVP 契约：View层与Presenter层接口
public interface OrderContract {

    /**
     *   回调
     */
    interface View2<T> extends BaseView2{

        //显示数据，展示相关数据
        void showData(Object result);

        //显示进度条
        @Override
        void showProgress();

        //隐藏进度条
        @Override
        void hideProgress();

        //展示错误信息
        @Override
        void showError(String error);
    }

    //Presenter层
    interface Presenter extends BasePresenter2 {
        /**
         * View层的Fragment或Activity销毁时调用，将Presenter中持有的View置空。
         */
        @Override
        void onDestroy();
    }
}
