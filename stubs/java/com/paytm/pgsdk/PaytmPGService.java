// Stand-in for PaytmPGService of the Paytm payment SDK (no registry serves it). It takes no
// payment: every transaction answers unpaid (TXN_FAILURE), unless a test sets paid.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public class PaytmPGService {

    // Set by tests only: answer with a successful transaction of the order.
    public static boolean paid;

    private PaytmOrder order;

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean showHeader, boolean allParams,
                                        PaytmPaymentTransactionCallback callback) {
        Map<String, String> params = order.params;
        Bundle answer = new Bundle();
        answer.putString("ORDERID", params.get("ORDER_ID"));
        answer.putString("MID", params.get("MID"));
        answer.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
        if (paid) {
            answer.putString("TXNID", "TXN" + params.get("ORDER_ID"));
            answer.putString("STATUS", "TXN_SUCCESS");
            answer.putString("RESPMSG", "Txn Success");
            answer.putString("CHECKSUMHASH", params.get("CHECKSUMHASH"));
        } else {
            answer.putString("STATUS", "TXN_FAILURE");
            answer.putString("RESPMSG", "No payment was taken");
        }
        callback.onTransactionResponse(answer);
    }
}
