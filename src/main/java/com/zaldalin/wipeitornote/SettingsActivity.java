/*
 * Hosts the app's preference screens and keeps per-color note category settings. The activity puts
 * a SettingsFragment into R.id.settings. That fragment inflates root_preferences, wires title
 * editing, sharing, the ringtone pickers and the ad-removal state, and opens nested screens as new
 * fragment instances that carry the screen key. Ringtone picks come back through the activity's
 * onActivityResult, which stores the picked path and passes the URI to NoteDialogUtils. The static
 * helpers map a color to its preference keys ("colorN_text_title", "colorN_retention",
 * "colorN_ena") and read titles, default names, enabled flags and retention days from the default
 * SharedPreferences.
 */
package com.zaldalin.wipeitornote;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import preference.PreferenceNames;

import app.ui.SettingsPreferenceListener;
import app.backup.BillingManager;

import app.util.NoteDialogUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

import xyz.meltavan.ultimateringtonepicker.RingtonePickerActivity;
import xyz.meltavan.ultimateringtonepicker.UltimateRingtonePicker;

public class SettingsActivity extends AppCompatActivity {

    /**
     * This is a constant 0, so every DEFAULT_INT == 0 test in setCategoryTitle takes the
     * string-resource branch and the numeric text is never used.
     */
    public static final int DEFAULT_INT = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        // This runs on every onCreate, including recreation, and replaces whatever sits in
        // R.id.settings with a fresh fragment. The fragment has no arguments, so its
        // onCreatePreferences takes the root-screen branch.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.settings, new SettingsFragment());
        transaction.commit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Both calls pass null here. onActivityResult calls the same two methods with the URI the
        // user picked.
        NoteDialogUtils.updateAlarmSound(this, null);
        NoteDialogUtils.updateNotificationSound(this, null);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The fragment starts the picker through getActivity().startActivityForResult, so the
        // result lands here and not in the fragment. Any exception in this block, for example from
        // a missing or empty result list, is caught and discarded.
        try {
            super.onActivityResult(requestCode, resultCode, intent);
            if (resultCode == RESULT_OK && intent != null) {
                // Request code 5123 comes from the notification-sound preference and 5124 from the
                // alarm-sound one. The two blocks differ only in the stored key and the
                // NoteDialogUtils method they call.
                if (requestCode == 5123) {
                    List results = intent.getParcelableArrayListExtra("result");
                    // Only the first entry of the "result" list is used.
                    UltimateRingtonePicker.RingtoneEntry result = (UltimateRingtonePicker.RingtoneEntry) results.get(0);
                    if (result != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                        // Only getUri().getPath() is stored, so the URI scheme and authority are
                        // not kept, while NoteDialogUtils below receives the full Uri. commit()
                        // writes synchronously before the sound is updated.
                        editor.putString("com.example.wipeitornote.SOUND_SELECTED_NOTIF", result.getUri().getPath());
                        editor.commit();
                        NoteDialogUtils.updateNotificationSound(this, result.getUri());
                    }
                }

                if (requestCode == 5124) {
                    List results = intent.getParcelableArrayListExtra("result");
                    UltimateRingtonePicker.RingtoneEntry result = (UltimateRingtonePicker.RingtoneEntry) results.get(0);
                    if (result != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                        editor.putString("com.example.wipeitornote.SOUND_SELECTED_ALARM", result.getUri().getPath());
                        editor.commit();
                        NoteDialogUtils.updateAlarmSound(this, result.getUri());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Each instance shows either the root of root_preferences or, when it is created with a
     * "rootKey" argument, a nested screen. The fragment is its own BillingManager listener, so
     * billing callbacks update the remove-ads preference on whichever instance created that
     * manager.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat implements BillingManager.BillingListener {

        /**
         * A new BillingManager is created on every onCreatePreferences call and connected with the
         * host activity.
         */
        public BillingManager adManager;

        @Override
        public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
            // Each nested screen gets a new instance. The "rootKey" argument is what sends that
            // instance's onCreatePreferences into the nested-screen branch.
            SettingsFragment fragment = new SettingsFragment();
            Bundle args = new Bundle();
            args.putString("rootKey", preferenceScreen.getKey());
            fragment.setArguments(args);

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(getId(), fragment);
            // Adding to the back stack lets Back return to the parent screen.
            transaction.addToBackStack(null);
            transaction.commit();
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // Any fragment that has arguments is treated as the category-title screen. That screen
            // must contain all ten colorN_text keys as EditTextPreference entries, or
            // setCategoryTitle and the findPreference calls below throw. The rootKey parameter is
            // ignored here in favour of the argument.
            if (this.getArguments() != null) {
                setPreferencesFromResource(R.xml.root_preferences, this.getArguments().getString("rootKey"));

                // Each title preference is filled from stored values before its change listener is
                // attached, so this initial fill does not go through those listeners.
                setCategoryTitle("color5_text", "color5_text_title");
                setCategoryTitle("color1_text", "color1_text_title");
                setCategoryTitle("color2_text", "color2_text_title");
                setCategoryTitle("color3_text", "color3_text_title");
                setCategoryTitle("color4_text", "color4_text_title");
                setCategoryTitle("color25_text", "color25_text_title");
                setCategoryTitle("color21_text", "color21_text_title");
                setCategoryTitle("color22_text", "color22_text_title");
                setCategoryTitle("color23_text", "color23_text_title");
                setCategoryTitle("color24_text", "color24_text_title");

                // Each title preference gets a SettingsPreferenceListener paired with its matching
                // colorN_text_title key.
                Preference mPreference = findPreference("color1_text");
                mPreference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this,"color1_text_title"));

                mPreference = findPreference("color2_text");
                mPreference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this,"color2_text_title"));

                mPreference = findPreference("color3_text");
                mPreference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this,"color3_text_title"));

                mPreference = findPreference("color4_text");
                mPreference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this,"color4_text_title"));

                mPreference = findPreference("color5_text");
                mPreference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this,"color5_text_title"));

                mPreference = findPreference("color21_text");
                mPreference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this,"color21_text_title"));

                mPreference = findPreference("color22_text");
                mPreference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this,"color22_text_title"));

                mPreference = findPreference("color23_text");
                mPreference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this,"color23_text_title"));

                mPreference = findPreference("color24_text");
                mPreference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this,"color24_text_title"));

                mPreference = findPreference("color25_text");
                mPreference.setOnPreferenceChangeListener(new SettingsPreferenceListener(this,"color25_text_title"));
            } else {
                // Only the root screen wires show_deleted_notes.
                setPreferencesFromResource(R.xml.root_preferences, rootKey);

                Preference mPreference = findPreference("show_deleted_notes");
                if (mPreference != null) {
                    mPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Hands the custom result code -99 back to the caller of this activity
                            // and closes it.
                            getActivity().setResult(-99);
                            getActivity().finish();
                            return true;
                        }
                    });
                }
            }
            // Runs in both branches, so every screen that opens creates and connects its own
            // BillingManager.
            adManager = new BillingManager(this);
            adManager.startConnection(getActivity());
            // When the local flag already says ads are removed, onBillingServiceError is called
            // directly to write the flag again and relabel the remove-ads preference.
            if(isAdsRemoved(getContext())){
                onBillingServiceError();
            }

            Preference p1 = findPreference("share_with_friends");
            if(p1 != null) {
                p1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Builds a plain-text ACTION_SEND with the app name in the subject and the
                        // body plus the store link, shown through a chooser. Any exception is
                        // swallowed and the click still counts as handled.
                        try{
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            String shareBody = "\nLet me recommend you "+getString(R.string.app_name);
                            intent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                            intent.putExtra(Intent.EXTRA_TEXT, shareBody+"\n"+
                                    "https://play.google.com/store/apps/details?id=com.example.wipeitornote\n");
                            startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));
                        }catch (Exception e){
                        }
                        return true;
                    }
                });
            }

            Preference p2 = findPreference("change_notification_sound_key");
            // Below API 26 (Android O) the notification-sound entry is removed from the current
            // screen; the same check follows for the alarm entry.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                PreferenceGroup screen = getPreferenceScreen();
                screen.removePreference(screen.findPreference("change_notification_sound_key"));
            }
            if(p2 != null){
                p2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // The picker is limited to system notification sounds, and its result
                        // returns to the activity under request code 5123.
                        UltimateRingtonePicker.SystemRingtonePicker systemSounds = new UltimateRingtonePicker.SystemRingtonePicker(
                                new UltimateRingtonePicker.SystemRingtonePicker.CustomSection(),
                                new UltimateRingtonePicker.SystemRingtonePicker.DefaultSection(),
                                CollectionsKt.listOf(RingtoneManager.TYPE_NOTIFICATION)// ONLY NOTIFICATION SOUNDS
                        );
                        UltimateRingtonePicker.Settings config = new UltimateRingtonePicker.Settings(
                                Collections.emptyList(),
                                false,
                                3,
                                systemSounds,
                                null
                        );

                        Intent intent = RingtonePickerActivity.getIntent(getContext(), config, "Sound Picker");
                        getActivity().startActivityForResult(intent, 5123);
                        return true;
                    }
                });

            }
            Preference p3 = findPreference("change_alarm_sound_key");
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                PreferenceGroup screen = getPreferenceScreen();
                screen.removePreference(screen.findPreference("change_alarm_sound_key"));
            }
            if(p3 != null){
                p3.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Same picker setup as the notification one, but limited to TYPE_ALARM and
                        // returning under request code 5124.
                        UltimateRingtonePicker.SystemRingtonePicker systemSounds = new UltimateRingtonePicker.SystemRingtonePicker(
                                new UltimateRingtonePicker.SystemRingtonePicker.CustomSection(),
                                new UltimateRingtonePicker.SystemRingtonePicker.DefaultSection(),
                                CollectionsKt.listOf(RingtoneManager.TYPE_ALARM)// ONLY ALARM SOUNDS
                        );
                        UltimateRingtonePicker.Settings config = new UltimateRingtonePicker.Settings(
                                Collections.emptyList(),
                                false,
                                3,
                                systemSounds,
                                null
                        );

                        Intent intent = RingtonePickerActivity.getIntent(getContext(), config, "Sound Picker");
                        getActivity().startActivityForResult(intent, 5124);
                        return true;
                    }
                });

            }
        }

        @Override
        public void onBillingServiceError(){
            try {
                setAdsRemoved(true,getContext());
                Preference p1 = findPreference("remove_the_ads_pref");
                if (p1 == null) return;
                p1.setTitle(getContext().getString(R.string.remove_ads_purchased));
                p1.setSummary(getContext().getString(R.string.remove_ads_purchased_support));
            }catch(Exception e){
            }
        }

        @Override
        public void onBuyFailed(String status, String error){
            try {
                Preference p1 = findPreference("remove_the_ads_pref");
                if(p1 == null)return;
                p1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        adManager.launchBillingFlow("remove_the_adds", getActivity());
                        return true;
                    }
                });
            }catch(Exception e){
            }
        }

        /**
         * Sets both the title and the edit text of the preference at key to the title stored under
         * titleKey. Colors 1, 2, 3 and 5 default to their default-name string and color4 defaults
         * to category_not_set. Other keys default to "", and an empty value from either source
         * becomes category_not_set. For example, color21_text_title that was never saved reads as
         * "" and is shown as category_not_set.
         */
        public final void setCategoryTitle(String key, String titleKey){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            //находим texttitle и пришиваем его:
            String default_value = "";
            String s1 = "";
            if (titleKey.equals("color1_text_title")) {
                default_value = DEFAULT_INT == 0 ? getContext().getString(R.string.default_category1_name) : "" + DEFAULT_INT;
                s1 = preferences.getString(titleKey, default_value);
            } else if (titleKey.equals("color2_text_title")) {
                default_value = DEFAULT_INT == 0 ? getContext().getString(R.string.default_category2_name) : "" + DEFAULT_INT;
                s1 = preferences.getString(titleKey, default_value);
            } else if (titleKey.equals("color3_text_title")) {
                default_value = DEFAULT_INT == 0 ? getContext().getString(R.string.default_category3_name) : "" + DEFAULT_INT;
                s1 = preferences.getString(titleKey, default_value);
            } else if (titleKey.equals("color4_text_title")) {
                default_value = DEFAULT_INT == 0 ? getContext().getString(R.string.category_not_set) : "" + DEFAULT_INT;
                s1 = preferences.getString(titleKey, default_value);
            } else if (titleKey.equals("color5_text_title")) {
                default_value = DEFAULT_INT == 0 ? getContext().getString(R.string.default_category5_name) : "" + DEFAULT_INT;
                s1 = preferences.getString(titleKey, default_value);
            } else {
                s1 = preferences.getString(titleKey, default_value);
            }


            // This catches both an empty stored title and the empty default used by keys outside
            // colors 1 to 5.
            if(s1.isEmpty()) s1 = getContext().getString(R.string.category_not_set);

            // The cast and the calls after it assume key is an EditTextPreference present on this
            // screen.
            EditTextPreference mPreferenceText = (EditTextPreference) findPreference(key);
            mPreferenceText.setTitle(s1);
            mPreferenceText.setText(s1);
        }

        /**
         * Reads through getSharedPreferences with the PreferenceNames.defaultName file in private
         * mode (0), not through PreferenceManager as the other helpers do. It returns false until
         * setAdsRemoved writes the flag.
         */
        public static boolean isAdsRemoved(Context context){
            return context
                    .getSharedPreferences(PreferenceNames.defaultName(context), 0)
                    .getBoolean("remove_the_ads_shared_pref", false);
        }

        public static void setAdsRemoved(boolean remove, Context context){
            SharedPreferences.Editor editor = context
                    .getSharedPreferences(PreferenceNames.defaultName(context), 0)
                    .edit();
            editor.putBoolean("remove_the_ads_shared_pref", remove);
            editor.commit();
        }

    }

    /**
     * Получение retentionDays по цвету заметок
     */
    public static long getRetentionDays(int color, Context context){
        // The key starts as color5's and stays so when color matches none of the ten colors. Here
        // color is a resolved color value compared against NoteDialogUtils.getColor for each
        // resource, unlike the key helpers below, which take resource ids. The first match wins.
        String currRetention = "color5_retention";
        SharedPreferences shreadPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if(color == NoteDialogUtils.getColor(context, R.color.note_color1)){currRetention = "color1_retention";}
        else if(color == NoteDialogUtils.getColor(context, R.color.note_color2)){currRetention = "color2_retention";}
        else if(color == NoteDialogUtils.getColor(context, R.color.note_color3)){currRetention = "color3_retention";}
        else if(color == NoteDialogUtils.getColor(context, R.color.note_color4)){currRetention = "color4_retention";}
        else if(color == NoteDialogUtils.getColor(context, R.color.note_color5)){currRetention = "color5_retention";
        }
        else if(color == NoteDialogUtils.getColor(context, R.color.note_color21)){currRetention = "color21_retention";}
        else if(color == NoteDialogUtils.getColor(context, R.color.note_color22)){currRetention = "color22_retention";}
        else if(color == NoteDialogUtils.getColor(context, R.color.note_color23)){currRetention = "color23_retention";}
        else if(color == NoteDialogUtils.getColor(context, R.color.note_color24)){currRetention = "color24_retention";}
        else if(color == NoteDialogUtils.getColor(context, R.color.note_color25)){currRetention = "color25_retention";}

        // With nothing stored, the default is category_retention_array_default. The exception is
        // color3 while its title still equals its default name, which defaults to
        // category_retention_array_ask instead.
        String defval = ""+context.getResources().getString(R.string.category_retention_array_default);
        if(currRetention.equals("color3_retention")){ //проверка имени
            String cat = getCategoryTitle(context, R.color.note_color3);
            String deflt = getDefaultCategoryName(context,R.color.note_color3);
            if(cat.equals(deflt)){
                defval = "" + context.getResources().getString(R.string.category_retention_array_ask);
            }
        }
        String s = shreadPreferences.getString(currRetention, defval);
        // The stored string is matched in order against the first five entries of
        // category_retention_array, giving 0, 3, 14 or 90 days or Long.MAX_VALUE. Any other value
        // also gives Long.MAX_VALUE. For example, a value equal to entry 2 returns 14. The array
        // needs at least five entries when the value matches none of the earlier ones.
        // Long.MAX_VALUE is returned as is, so adding to it or multiplying it overflows.
        List<String> rets = Arrays.asList(context.getResources().getStringArray(R.array.category_retention_array));
        long retentionDays;
        if(s.equals(rets.get(0))){retentionDays = 0;}//Сразу
        else if(s.equals(rets.get(1))){retentionDays = 3;}//Через 3 дня
        else if(s.equals(rets.get(2))){retentionDays = 14;}//Через 2 недели
        else if(s.equals(rets.get(3))){retentionDays = 90;}//Через 3 месяца
        else if(s.equals(rets.get(4))){retentionDays = Long.MAX_VALUE;}else{
            retentionDays = Long.MAX_VALUE;//NEVER
        }
        return retentionDays;
    }

    // edit enabled state
    public static void setColorEnabled(Context context, final int colorId, final boolean enabled) {
        String prefId = getEnabledKey(colorId);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(prefId, enabled);
        editor.commit();
    }

    // get enabled state
    public static boolean isColorEnabled(Context context, final int colorId) {
        String prefId = getEnabledKey(colorId);
        // With no stored flag, only colors 1 to 5 count as enabled. Colors 21 to 25 default to
        // disabled.
        boolean defaultEnabled = colorId == R.color.note_color1
                || colorId == R.color.note_color2
                || colorId == R.color.note_color3
                || colorId == R.color.note_color4
                || colorId == R.color.note_color5;
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefId, defaultEnabled);
    }

    /**
     * Returns the title stored under getTitleKey, or else getDefaultCategoryName. That default is
     * "" for color4 and colors 21 to 25. An unknown id reads color5's key but still gets "" as its
     * default. Unlike setCategoryTitle, an empty result is not replaced with category_not_set.
     */
    public static String getCategoryTitle(Context context,
                                   int color_id){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String titleKey = getTitleKey(color_id);
        String default_title = getDefaultCategoryName(context, color_id);
        String name = preferences.getString(titleKey, default_title);
        return name;
    }

    /**
     * Only colors 1, 2, 3 and 5 have a default name; color4 and every other id return "".
     */
    public static String getDefaultCategoryName(Context context,
                                                 int color_id){
        String name = "";
        if (color_id == R.color.note_color1) {
            name = context.getString(R.string.default_category1_name);
        } else if (color_id == R.color.note_color2) {
            name = context.getString(R.string.default_category2_name);
        } else if (color_id == R.color.note_color3) {
            name = context.getString(R.string.default_category3_name);
        } else if (color_id == R.color.note_color4) {
            name = "";
        } else if (color_id == R.color.note_color5) {
            name = context.getString(R.string.default_category5_name);
        } else {
            name = "";//das Ist Nicht Regestriert!!!
        }
        return name;
    }

    /**
     * Takes a color resource id, not a resolved color. Any id outside the ten colors maps to
     * color5's key.
     */
    public static String getTitleKey(int color) {

        if (color == R.color.note_color1) {
            return "color1_text_title";
        } else if (color == R.color.note_color2) {
            return "color2_text_title";
        } else if (color == R.color.note_color3) {
            return "color3_text_title";
        } else if (color == R.color.note_color4) {
            return "color4_text_title";
        } else if (color == R.color.note_color5) {
            return "color5_text_title";

        }else if (color == R.color.note_color21) {
            return "color21_text_title";
        } else if (color == R.color.note_color22) {
            return "color22_text_title";
        } else if (color == R.color.note_color23) {
            return "color23_text_title";
        } else if (color == R.color.note_color24) {
            return "color24_text_title";
        } else if (color == R.color.note_color25) {
            return "color25_text_title";

        } else {
            return "color5_text_title";
        }
    }

    /**
     * Works like getTitleKey: unknown ids map to color5_retention, the same fallback that
     * getRetentionDays starts from.
     */
    public static String getRetentionKey(int color) {

        if (color == R.color.note_color1) {
            return "color1_retention";
        } else if (color == R.color.note_color2) {
            return "color2_retention";
        } else if (color == R.color.note_color3) {
            return "color3_retention";
        } else if (color == R.color.note_color4) {
            return "color4_retention";
        } else if (color == R.color.note_color5) {
            return "color5_retention";

        }else if (color == R.color.note_color21) {
            return "color21_retention";
        } else if (color == R.color.note_color22) {
            return "color22_retention";
        } else if (color == R.color.note_color23) {
            return "color23_retention";
        } else if (color == R.color.note_color24) {
            return "color24_retention";
        } else if (color == R.color.note_color25) {
            return "color25_retention";

        } else {
            return "color5_retention";
        }
    }

    /**
     * Unknown ids map to color1_ena, so reading or writing an enabled flag with such an id uses
     * color1's flag.
     */
    public static String getEnabledKey(final int colorId) {
        if (colorId == R.color.note_color1) {
            return "color1_ena";
        } else if (colorId == R.color.note_color2) {
            return "color2_ena";
        } else if (colorId == R.color.note_color3) {
            return "color3_ena";
        } else if (colorId == R.color.note_color4) {
            return "color4_ena";
        } else if (colorId == R.color.note_color5) {
            return "color5_ena";

        } else if (colorId == R.color.note_color21) {
            return "color21_ena";
        } else if (colorId == R.color.note_color22) {
            return "color22_ena";
        } else if (colorId == R.color.note_color23) {
            return "color23_ena";
        } else if (colorId == R.color.note_color24) {
            return "color24_ena";
        } else if (colorId == R.color.note_color25) {
            return "color25_ena";

        } else {

            return "color1_ena";
        }
    }
}
