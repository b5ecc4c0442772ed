package com.zaldalin.wipeitornote.db;

import android.content.Context;

import app.data.notes.Note;
import app.data.notes.NoteDao;
import app.data.notes.NotesReloadTask;

import g.w.m_2;
import g.y.h_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Holds the one shared database instance for the app.
 */
public abstract class NotesDatabase extends h_2 {
    public static NotesDatabase instance;
    public static final List<Note> emptyList = Arrays.asList(new Note[0]);
    public static final Object lock = new Object();

    /**
     * Creates the instance on first call under lock; later calls return the same object. The
     * application context keeps the singleton from holding an Activity.
     */
    public static NotesDatabase getDatabase(final Context context){
        synchronized (lock) {
            if (instance == null) {
                h_2.a_2 builder = m_2.g(context.getApplicationContext(), NotesDatabase.class, "Notes.db");
                builder.h_3 = true;
                h_2.b callback = new h_2.b() {
                            @Override
                            public void a(g.a0.a.b db) {
                                // reload the notes off the main thread once the database has been created
                                Executors.newSingleThreadExecutor().execute(new NotesReloadTask(context));
                            }
                        };
                // The callback list may not exist yet, so it is created before adding.
                if (builder.d == null) {
                    builder.d = new ArrayList<>();
                }
                builder.d.add(callback);
                instance = (NotesDatabase) builder.b();
            }
            return instance;
        }
    }

    public abstract NoteDao getNoteDao();
}
