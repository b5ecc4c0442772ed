package app.ui;

import androidx.preference.Preference;

import com.zaldalin.wipeitornote.SettingsActivity;

/**
 * Keeps the settings fragment and the preference key it was created for.
 */
public class SettingsPreferenceListener implements Preference.d {
    public final String key;
    public final SettingsActivity.SettingsFragment owner;

    public SettingsPreferenceListener(SettingsActivity.SettingsFragment owner, String key) {
        this.owner = owner;
        this.key = key;
    }
}
