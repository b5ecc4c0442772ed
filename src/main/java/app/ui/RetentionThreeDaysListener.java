/*
 * A click handler that first closes its dialog and then passes 3 to the owner's applyRetention.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

public class RetentionThreeDaysListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        owner.applyRetention(3L);
    }

    public final RetentionController owner;
    public final Dialog dialog;

    public RetentionThreeDaysListener(RetentionController owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
}
