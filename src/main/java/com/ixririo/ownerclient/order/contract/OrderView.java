/*
 * Generic view contract: presenter results arrive typed through showData.
 */
package com.ixririo.ownerclient.order.contract;

import com.ixririo.ownerclient.comm.BaseView2;

public interface OrderView<T> extends BaseView2 {
    void showData(T data);
}
