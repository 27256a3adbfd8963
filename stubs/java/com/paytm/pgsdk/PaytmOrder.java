// Stand-in for PaytmOrder of the Paytm payment SDK (no registry serves it):
// the order's request parameters (MID, ORDER_ID, TXN_AMOUNT, ...).
package com.paytm.pgsdk;

import java.util.Map;

public class PaytmOrder {

    final Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = params;
    }
}
