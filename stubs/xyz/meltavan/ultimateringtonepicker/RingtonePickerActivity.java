/*
 * Replacement (the ringtone picker library is not served by Maven Central) for the picker screen:
 * lists a Silent entry, the user's own sounds (app.ringtone.picker.RingtoneStore) and the system
 * sounds of the asked RingtoneManager types; a tap returns the pick as an ArrayList of
 * UltimateRingtonePicker.RingtoneEntry in the extra "result" with RESULT_OK.
 */
package xyz.meltavan.ultimateringtonepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.ringtone.picker.Ringtone;
import app.ringtone.picker.RingtoneStore;
import app.ringtone.picker.TitleCache;

/**
 * Reads only the window title, the sound types and whether the custom and silent sections exist
 * from the settings; preSelectUris, enableMultiSelect, streamType and deviceRingtonePicker are
 * ignored in this stub, so nothing is preselected, no preview plays and a tap returns one sound at
 * once, unlike the library, which honours these settings.
 */
public class RingtonePickerActivity extends Activity {
    public static final String EXTRA_RESULT = "result";
    private static final String EXTRA_TITLE = "xyz.meltavan.ultimateringtonepicker.TITLE";
    private static final String EXTRA_TYPES = "xyz.meltavan.ultimateringtonepicker.TYPES";
    private static final String EXTRA_CUSTOM = "xyz.meltavan.ultimateringtonepicker.CUSTOM";
    private static final String EXTRA_SILENT = "xyz.meltavan.ultimateringtonepicker.SILENT";

    /** The sounds shown, in list order. */
    public final List<Ringtone> ringtones = new ArrayList<>();

    public static Intent getIntent(Context context, UltimateRingtonePicker.Settings settings, CharSequence windowTitle) {
        Intent intent = new Intent(context, RingtonePickerActivity.class);
        intent.putExtra(EXTRA_TITLE, windowTitle);
        UltimateRingtonePicker.SystemRingtonePicker system = settings.systemRingtonePicker;
        if (system != null) {
            ArrayList<Integer> types = new ArrayList<>(system.ringtoneTypes);
            intent.putIntegerArrayListExtra(EXTRA_TYPES, types);
            intent.putExtra(EXTRA_CUSTOM, system.customSection != null);
            intent.putExtra(EXTRA_SILENT, system.defaultSection != null && system.defaultSection.showSilent);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        CharSequence title = intent.getCharSequenceExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        TitleCache titles = new TitleCache(this);

        if (intent.getBooleanExtra(EXTRA_SILENT, false)) {
            ringtones.add(new Ringtone(Uri.EMPTY, "Silent", null, null, true, 12));
        }
        if (intent.getBooleanExtra(EXTRA_CUSTOM, false)) {
            for (Ringtone own : new RingtoneStore(this).getRingtones()) {
                if (own.valid) {
                    ringtones.add(own);
                }
            }
        }
        ArrayList<Integer> types = intent.getIntegerArrayListExtra(EXTRA_TYPES);
        if (types != null) {
            for (Integer type : types) {
                addSystemSounds(type, titles);
            }
        }

        List<String> names = new ArrayList<>();
        for (Ringtone ringtone : ringtones) {
            names.add(ringtone.title);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(ringtones.get(position));
            }
        });
        setContentView(list);
    }

    /** Adds the system sounds of one RingtoneManager type (TYPE_NOTIFICATION, TYPE_ALARM ...). */
    private void addSystemSounds(int type, TitleCache titles) {
        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(type);
        Cursor cursor;
        try {
            cursor = manager.getCursor();
        } catch (RuntimeException e) {
            // no media provider to ask
            return;
        }
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                Uri uri = manager.getRingtoneUri(cursor.getPosition());
                String name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                titles.titleCache.put(uri, name);
                ringtones.add(new Ringtone(uri, name, null, null, true, 12));
            }
        } finally {
            cursor.close();
        }
    }

    /** Returns the picked sound to the caller. */
    public void pick(Ringtone ringtone) {
        ArrayList<UltimateRingtonePicker.RingtoneEntry> result = new ArrayList<>();
        result.add(new UltimateRingtonePicker.RingtoneEntry(ringtone.uri, ringtone.title));
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EXTRA_RESULT, result);
        setResult(RESULT_OK, data);
        finish();
    }
}
