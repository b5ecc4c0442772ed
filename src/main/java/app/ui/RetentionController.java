/*
 * Offers a choice of retention periods and reports the picked value to a callback.
 * showRetentionDialog either applies forever retention directly or builds a dialog and gives each
 * of its rows a listener. Each listener dismisses the dialog and calls applyRetention with its own
 * value, which forwards it to the callback for the existing-note and categories-selection origins.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zaldalin.wipeitornote.R;

public class RetentionController {
    /**
     * FOREVER_RETENTION is Long.MAX_VALUE and ASK_RETENTION is negative, so neither equals a
     * positive period such as the 90 sent by the three-months row.
     */
    public static final long FOREVER_RETENTION = Long.MAX_VALUE;
    public static final long ASK_RETENTION = -99L;

    public interface RetentionHost {
    }

    public interface RetentionCallback {
        void onRetentionSelected(long retentionValue);
    }

    public enum EntryOrigin {
        CAMERA,
        TEXT,
        EXISTING_NOTE,
        CATEGORIES_SELECTION
    }

    /**
     * origin decides both whether the ask row is shown and whether applyRetention reports a value.
     */
    public RetentionCallback callback;
    public EntryOrigin origin;

    public RetentionController(RetentionHost host, RetentionCallback callback, EntryOrigin origin) {
        this.callback = callback;
        this.origin = origin;
    }

    public void showRetentionDialog(boolean isBigRetentionDialog, AppCompatActivity activity) {
        // Without the big dialog nothing is shown, and forever retention goes straight to
        // applyRetention.
        if (!isBigRetentionDialog) {
            applyRetention(FOREVER_RETENTION);
            return;
        }
        Dialog dialog2 = new Dialog(activity);
        dialog2.requestWindowFeature(1);
        dialog2.setCancelable(true);
        try {
            dialog2.getWindow().clearFlags(2);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        dialog2.getWindow().getAttributes().gravity = 17;
        dialog2.setContentView(R.layout.retentio_selection_dialog);
        dialog2.getWindow().getAttributes().windowAnimations = R.style.RetentionAnimation;
        // Only categories selection makes the ask row visible, so only that origin can receive
        // ASK_RETENTION.
        if (origin == EntryOrigin.CATEGORIES_SELECTION) {
            ((LinearLayout) dialog2.findViewById(R.id.ll_ask)).setVisibility(View.VISIBLE);
        }
        ((LinearLayout) dialog2.findViewById(R.id.ll_3d)).setOnClickListener(new RetentionThreeDaysListener(this, dialog2));
        ((LinearLayout) dialog2.findViewById(R.id.ll_2w)).setOnClickListener(new RetentionTwoWeeksListener(this, dialog2));
        ((LinearLayout) dialog2.findViewById(R.id.ll_3m)).setOnClickListener(new RetentionThreeMonthsListener(this, dialog2));
        ((LinearLayout) dialog2.findViewById(R.id.ll_inf)).setOnClickListener(new RetentionForeverListener(this, dialog2));
        ((LinearLayout) dialog2.findViewById(R.id.ll_ask)).setOnClickListener(new RetentionAskListener(this, dialog2));
        dialog2.show();
    }

    public final void applyRetention(long newRetentionValue) {
        // Only existing notes and category selection report the chosen retention
        if (origin == EntryOrigin.CAMERA) {
            throw null;
        } else if (!(origin == EntryOrigin.EXISTING_NOTE || origin == EntryOrigin.CATEGORIES_SELECTION)) {
            throw null;
        } else {
            callback.onRetentionSelected(newRetentionValue);
        }
    }
}
