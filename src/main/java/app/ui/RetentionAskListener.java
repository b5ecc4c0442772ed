/*
 * Retention dialog row that closes the dialog and passes the ASK_RETENTION marker, -99, to the
 * controller.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class RetentionAskListener implements View.OnClickListener {
    public final RetentionController controller;
    public final Dialog dialog;

    public RetentionAskListener(RetentionController controller, Dialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        controller.applyRetention(RetentionController.ASK_RETENTION);
    }
}
