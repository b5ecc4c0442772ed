/*
 * Saves a seek bar's position under the colors_b_size preference and has the owning wizard rebuild
 * its category views; the start and stop tracking callbacks do nothing.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;

import androidx.preference.PreferenceManager;

import com.zaldalin.wipeitornote.CategoriesWizard;

public class ColorBSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final CategoriesWizard wizard;

    public ColorBSizeSeekListener(CategoriesWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes, such as setting the bar to a stored value, are skipped so they
        // neither rewrite the preference nor rebuild the views.
        if (!fromUser) {
            return;
        }
        Context context = wizard;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("colors_b_size", progress);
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
