/*
 * Builds and shows a log-in prompt from the given activity. Login dismisses the dialog and opens
 * LoginActivity, while Cancel only dismisses it. The shared AppData.dialogStatus flag is set just
 * before the dialog shows and is cleared by the dismiss listener.
 */
package com.ralnovia;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

/**
 * Asks a guest to log in before checkout. AppData.dialogStatus is true while it shows.
 */
public class ViewDialog {

    public void showDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_view);
        Button btn_dialog_login = dialog.findViewById(R.id.btn_dialog_login);
        Button btn_dialog_cancel = dialog.findViewById(R.id.btn_dialog_cancel);

        btn_dialog_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
        });
        btn_dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The flag is reset in the dismiss listener rather than in the buttons, so it is cleared
        // however the dialog closes, back press included.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                AppData.dialogStatus = false;
            }
        });
        // Set before show, so any code reading the flag already sees true while the dialog is up.
        AppData.dialogStatus = true;
        dialog.show();
    }
}
