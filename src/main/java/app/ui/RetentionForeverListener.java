/*
 * Retention dialog row that closes the dialog and applies FOREVER_RETENTION, Long.MAX_VALUE,
 * through the controller.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class RetentionForeverListener implements View.OnClickListener {
    public final RetentionController controller;
    public final Dialog dialog;

    public RetentionForeverListener(RetentionController controller, Dialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        controller.applyRetention(RetentionController.FOREVER_RETENTION);
    }
}
