/*
 * Retention dialog row that closes the dialog and passes 90 to the controller's applyRetention,
 * which forwards it to the callback.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class RetentionThreeMonthsListener implements View.OnClickListener {
    public final RetentionController controller;
    public final Dialog dialog;

    public RetentionThreeMonthsListener(RetentionController controller, Dialog dialog) {
        this.controller = controller;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        controller.applyRetention(90L);
    }
}
