/*
 * A dialog button listener that only dismisses the dialog it is attached to. The activity passed
 * to its constructor is not kept.
 */
package app.ui;

import android.content.DialogInterface;

import com.zaldalin.wipeitornote.MainActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public DismissDialogListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
