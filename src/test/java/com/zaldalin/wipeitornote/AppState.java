package com.zaldalin.wipeitornote;

import androidx.lifecycle.ViewModelProvider;

import com.zaldalin.wipeitornote.db.NotesDatabase;

import java.lang.reflect.Field;

import app.backup.AdStore;

/**
 * Robolectric gives each test a new Application, but the app's static singletons outlive it: the database, the
 * view-model factory (which keeps the first Application, and so its database) and the ad slots. Each test class
 * resets them before its tests, so no test sees another's notes or ads.
 */
public final class AppState {
    public static void reset() throws ReflectiveOperationException {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        if (NotesDatabase.instance != null) NotesDatabase.instance.close();
        NotesDatabase.instance = null;
        for (int i = 0; i < 4; i++) {
            AdStore.ads[i] = null;
            AdStore.loadTimes[i] = 0;
        }
        AdStore.nextSlot = 0;
        AdStore.pendingCount = 0;
        AdStore.adsEnabled = true;
    }
}
