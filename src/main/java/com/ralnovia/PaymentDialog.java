/*
 * Builds and shows a fresh dialog on each call, with the given activity as its context. The OK
 * button only dismisses it, so the caller gets no callback.
 */
package com.ralnovia;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows a payment failure message from CheckOutActivity.
 */
public class PaymentDialog {

    public void showDialog(Activity activity, String msg) {
        // The activity must still be running; showing a dialog for a finished activity fails with
        // a window error.
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_payment);
        TextView txt_payment_message = dialog.findViewById(R.id.txt_payment_message);
        Button btn_payment_ok = dialog.findViewById(R.id.btn_payment_ok);
        txt_payment_message.setText(msg);
        btn_payment_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
