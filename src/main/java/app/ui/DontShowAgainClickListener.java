/*
 * Dialog button handler that turns the voice state preference off when the user ticks the
 * checkbox, then closes the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

public final class DontShowAgainClickListener implements DialogInterface.OnClickListener {
    public final CheckBox box;
    public final SharedPreferences preferences;

    public DontShowAgainClickListener(CheckBox box, SharedPreferences preferences) {
        this.box = box;
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An unticked box writes nothing, so a value stored earlier is kept; the dialog is
        // dismissed either way.
        if (box.isChecked()) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("com.example.wipeitornote.SHARED_PREF_MAIN_VOICE_STATE", false);
            editor.apply();
        }
        dialog.dismiss();
    }
}
