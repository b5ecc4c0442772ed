/*
 * Stores the seek bar progress the user sets under the colors_h_margin preference, then has the
 * wizard rebuild its category views.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;

import com.zaldalin.wipeitornote.CategoriesWizard;

public class ColorHMarginSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final CategoriesWizard wizard;

    public ColorHMarginSeekListener(CategoriesWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        Context context = wizard;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("colors_h_margin", progress);
        // apply() updates the in-memory preferences at once and writes to disk later, so any read
        // of this preference made by setupCategoryViews on the next line already sees the new
        // value.
        editor.apply();
        wizard.setupCategoryViews();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
