/*
 * Robolectric tests of the settings screen and of where its choices show up: the main screen,
 * notification channels, the ringtone store and started activities. shownFragment idles the main
 * looper before reading the fragment in R.id.settings. Navigating to a sub-screen replaces that
 * fragment, so tests call shownFragment again afterwards. AppState.reset runs after each test.
 */
package com.zaldalin.wipeitornote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.squareup.picasso.PicassoProvider;
import com.zaldalin.wipeitornote.alarm.AlarmReceiver;
import com.zaldalin.wipeitornote.db.NotesDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;

import app.ringtone.picker.RingtoneStore;

import xyz.meltavan.ultimateringtonepicker.RingtonePickerActivity;
import xyz.meltavan.ultimateringtonepicker.UltimateRingtonePicker;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        AppState.reset();
    }

    /**
     * Fragment transactions are committed on the main looper, so idling first makes the lookup see
     * the fragment most recently shown.
     */
    private static SettingsActivity.SettingsFragment shownFragment(SettingsActivity activity) {
        ShadowLooper.idleMainLooper();
        return (SettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    @Test
    public void categoryRenamedInSettingsIsStoredUnderItsTitleKey() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment root = shownFragment(activity);
        PreferenceScreen categories = root.findPreference("categories_screen");
        root.onNavigateToScreen(categories);

        SettingsActivity.SettingsFragment screen = shownFragment(activity);
        EditTextPreference name = screen.findPreference("color1_text");
        assertEquals(activity.getString(R.string.default_category1_name), name.getTitle().toString());
        // callChangeListener returns true when the listener accepts the value. The name is then
        // stored under the key plus "_title" and becomes the preference's title.
        assertTrue(name.callChangeListener("Groceries"));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Groceries", prefs.getString("color1_text_title", null));
        // getCategoryTitle maps the colour resource to that same stored name.
        assertEquals("Groceries", SettingsActivity.getCategoryTitle(activity, R.color.note_color1));
        assertEquals("Groceries", name.getTitle().toString());

        // the main screen's dot shows it
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A MainActivity built afterwards reads the stored name for its first colour dot.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Groceries", ((TextView) main.findViewById(R.id.color1)).getText().toString());
    }

    @Test
    public void recoveryModeToggledFromSettingsSwitchesTheMainScreen() {
        // Picasso (the list's thumbnails) takes its context from its provider, which Robolectric starts only on request
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Round 0 turns recovery mode on and round 1 turns it off. Each round reopens settings
        // from the main menu with the intent the menu started.
        for (int round = 0; round < 2; round++) {
            main.findViewById(R.id.menu_lines_n).performClick();
            Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
            shownFragment(settings).findPreference("show_deleted_notes").performClick();
            // Clicking show_deleted_notes finishes settings with result code -99. The test then
            // hands that code back to the main screen as the result.
            assertEquals(-99, shadowOf(settings).getResultCode());
            assertTrue(settings.isFinishing());

            shadowOf(main).receiveResult(open, shadowOf(settings).getResultCode(), null);
            boolean recovery = round == 0;
            // With recovery on, the recovery banner shows and the add-note view is gone; with
            // recovery off, the reverse holds.
            assertEquals(recovery ? View.VISIBLE : View.GONE, main.findViewById(R.id.rcovery_mode).getVisibility());
            assertEquals(recovery ? View.GONE : View.VISIBLE, main.findViewById(R.id.new_text2add).getVisibility());
        }
    }

    @Test
    public void pickedSoundIsStoredAndTheChannelRenewed() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        shownFragment(activity).findPreference("change_notification_sound_key").performClick();

        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtonePickerActivity.class.getName(), picker.getComponent().getClassName());

        Uri sound = Uri.parse("content://media/internal/audio/media/42");
        ArrayList<UltimateRingtonePicker.RingtoneEntry> result = new ArrayList<>();
        result.add(new UltimateRingtonePicker.RingtoneEntry(sound, "Chime"));
        // Picker results arrive as a list of entries under the "result" extra. Here the list holds
        // one entry with Uri id 42.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("result", result));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The stored sound is only the Uri's path, without scheme and authority. The counter
        // stored under pref_wipe_it_not is 1, and the asserted channel id ends in that same 1.
        assertEquals("/internal/audio/media/42", prefs.getString("com.example.wipeitornote.SOUND_SELECTED_NOTIF", null));
        assertEquals(1, prefs.getInt("pref_wipe_it_not", 0));
        NotificationChannel channel = ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("wipe_it_not1");
        assertNotNull(channel);
        // The renewed channel carries the picked Uri as its sound.
        assertEquals(sound, channel.getSound());

        // the next reminder goes on the new channel
        Intent reminder = new Intent(activity, AlarmReceiver.class)
                .putExtra("com.zaldalin.wipeitornote.REMINDER_ID_INT", 3)
                .putExtra("com.zaldalin.wipeitornote.REMINDER_STRING", "Tea");
        // Calls the receiver directly with reminder id 3. The notification posted under id 3 must
        // use the renewed channel.
        new AlarmReceiver().onReceive(activity, reminder);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("wipe_it_not1", shadowOf(manager).getNotification(3).getChannelId());
    }

    @Test
    public void ownSoundWithPermissionButNoFileIsNotValid() {
        Context context = RuntimeEnvironment.getApplication();
        Uri gone = Uri.parse("content://media/external/audio/media/5");
        // Registers one own sound in device-protected prefs: id "5" in the id set, plus its Uri
        // and title keys.
        ContextCompat.createDeviceProtectedStorageContext(context).getSharedPreferences("music_picker_prefs", 0).edit()
                .putStringSet("music_ids", Collections.singleton("5"))
                .putString("music_uri_5", gone.toString()).putString("music_title_5", "Gone").commit();
        // A persisted read permission is taken, but no content is registered for this Uri in the
        // test. The store must therefore mark the entry invalid.
        context.getContentResolver().takePersistableUriPermission(gone, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        assertFalse(new RingtoneStore(context).getRingtones().get(0).valid);
    }

    @Test
    public void settingsOpenTheTutorialAndTheBackupAndShareTheApp() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment root = shownFragment(activity);
        // Tutorial and backup are opened by explicit component, checked by class name.
        root.findPreference("open_tutorial").performClick();
        assertEquals(TutorialActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        root.findPreference("open_backup").performClick();
        assertEquals(BackUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        root.findPreference("share_with_friends").performClick();
        // Sharing the app goes through a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
