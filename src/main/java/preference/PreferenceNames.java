package preference;

import android.content.Context;

/**
 * Names of the app's SharedPreferences files.
 */
public final class PreferenceNames {
    private PreferenceNames() {
    }

    /**
     * The file PreferenceManager.getDefaultSharedPreferences opens: the package name followed by
     * "_preferences".
     */
    public static String defaultName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
