package app.ui;

import android.content.SharedPreferences;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.zaldalin.wipeitornote.SettingsActivity;

/**
 * Keeps the settings fragment and the preference key it was created for.
 * A new category name typed into the preference is stored under that key, which is where the
 * category titles are read from, and shown as the preference's title.
 */
public class SettingsPreferenceListener implements Preference.OnPreferenceChangeListener {
    public final String key;
    public final SettingsActivity.SettingsFragment owner;

    public SettingsPreferenceListener(SettingsActivity.SettingsFragment owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(preference.getContext()).edit();
        editor.putString(key, String.valueOf(newValue));
        editor.commit();
        owner.setCategoryTitle(preference.getKey(), key);
        return true;
    }
}
