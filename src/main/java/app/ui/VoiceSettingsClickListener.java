/*
 * Opens the system voice input settings screen; any exception, for example when no activity
 * handles that action, is swallowed and the click does nothing.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class VoiceSettingsClickListener implements View.OnClickListener {
    public final AppCompatActivity activity;

    public VoiceSettingsClickListener(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent("android.settings.VOICE_INPUT_SETTINGS");
            intent.addFlags(268435456);
            activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }
}
