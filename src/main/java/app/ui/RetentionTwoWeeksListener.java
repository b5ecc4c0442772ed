/*
 * A click handler that first closes its dialog and then passes 14 to the owner's applyRetention.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class RetentionTwoWeeksListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        owner.applyRetention(14L);
    }

    public final RetentionController owner;
    public final Dialog dialog;

    public RetentionTwoWeeksListener(RetentionController owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
}
