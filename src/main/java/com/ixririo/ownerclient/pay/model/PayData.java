package com.ixririo.ownerclient.pay.model;

import com.ixririo.ownerclient.comm.model.Data;

/**
 * Reply of the pay endpoints: code, msg and a data part of type T.
 */
public class PayData<T> extends Data<T> {
}
