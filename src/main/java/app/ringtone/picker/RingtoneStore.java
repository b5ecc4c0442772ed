/*
 * Keeps the user's custom ringtones in shared preferences and serves them as a list loaded once,
 * on the first getCustomRingtones call. Loading reads ids, URIs and titles from the preferences,
 * then checks each URI with the content resolver and against the app's persisted URI permissions,
 * writing the results into each entry's flags. The list stays cached for the store's lifetime, and
 * findCustomRingtone and getRingtones both read from it.
 */
package app.ringtone.picker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class RingtoneStore {
    public final Context context;
    public final PrefsHolder prefs;
    /**
     * Runs loadCustomRingtones once on first access. Kotlin's default lazy is synchronized, so
     * concurrent first calls still load the list only once.
     */
    public final Lazy<List<CustomRingtone>> customRingtones$delegate;

    public final List<CustomRingtone> getCustomRingtones() {
        return this.customRingtones$delegate.getValue();
    }


    /**
     * Linear scan that returns the first cached entry whose URI equals the given one, or null when
     * none matches.
     */
    public final CustomRingtone findCustomRingtone(Uri uri) {
        for (CustomRingtone it : getCustomRingtones()) {
            if (Objects.equals(it.uri, uri)) {
                return it;
            }
        }
        return null;
    }


    public final List<Ringtone> getRingtones() {
        List<CustomRingtone> customRingtones = getCustomRingtones();
        List<Ringtone> ringtones = new ArrayList<>(customRingtones.size());
        for (CustomRingtone item : customRingtones) {
            // artist and album take their defaults, validity is given
            Ringtone ringtone = new Ringtone(item.uri, item.title, null, null, item.exists && item.hasPersistedPermission, 12);
            ringtones.add(ringtone);
        }
        return ringtones;
    }

    public RingtoneStore(Context context) {
        this.context = context;
        // Prefer device protected storage so the prefs are readable before unlock
        Context prefsContext = context;
        // isDeviceProtectedStorage and the device protected context exist only from API 24, so
        // older devices keep using the given context.
        if (Build.VERSION.SDK_INT >= 24 && !prefsContext.isDeviceProtectedStorage()) {
            Context deviceContext = ContextCompat.createDeviceProtectedStorageContext(prefsContext);
            if (deviceContext != null) {
                prefsContext = deviceContext;
            }
        }
        SharedPreferences sharedPreferences = prefsContext.getSharedPreferences("music_picker_prefs", 0);
        this.prefs = new PrefsHolder(sharedPreferences);
        this.customRingtones$delegate = LazyKt.lazy(this::loadCustomRingtones);
    }

    private List<CustomRingtone> loadCustomRingtones() {
        PrefsHolder holder = this.prefs;
        Set<String> ids = holder.prefs.getStringSet("music_ids", null);
        List<CustomRingtone> list;
        if (ids != null) {
            list = new ArrayList<>(ids.size());
            for (String id : ids) {
                Long ringtoneId;
                try {
                    ringtoneId = Long.parseLong(id);
                } catch (NumberFormatException e) {
                    ringtoneId = null;
                }
                // Entries whose id does not parse as a long, or which lack a stored URI or title,
                // are skipped so the other entries still load. For example, id "42" needs both
                // keys music_uri_42 and music_title_42.
                if (ringtoneId == null) {
                    continue;
                }
                String uriString = holder.prefs.getString("music_uri_" + id, null);
                if (uriString == null) {
                    continue;
                }
                Uri uri = Uri.parse(uriString);
                String title = holder.prefs.getString("music_title_" + id, null);
                if (title == null) {
                    continue;
                }
                list.add(new CustomRingtone(ringtoneId, uri, title));
            }
        } else {
            list = new ArrayList<>();
        }

        ContentResolver cr = this.context.getContentResolver();
        for (CustomRingtone ringtone : list) {
            // The file counts as existing when exactly one row can be queried for it
            boolean exists;
            // A null cursor or an empty result counts as missing. A SecurityException, thrown when
            // the app lacks access to the URI, also counts as missing, while other exceptions
            // propagate.
            try (Cursor cursor = cr.query(ringtone.uri, new String[]{"_id"}, null, null, null)) {
                exists = cursor != null && cursor.moveToFirst() && cursor.getCount() == 1;
            } catch (SecurityException e) {
                exists = false;
            }
            ringtone.exists = exists;
        }

        List<Uri> permittedUris = new ArrayList<>();
        for (UriPermission permission : cr.getPersistedUriPermissions()) {
            Uri uri = permission != null ? permission.getUri() : null;
            if (uri != null) {
                permittedUris.add(uri);
            }
        }
        for (CustomRingtone ringtone : list) {
            ringtone.hasPersistedPermission = permittedUris.contains(ringtone.uri);
        }
        return list;
    }
}
