/*
 * Keeps one process-wide Room database named Notes.db, built lazily under a lock from the
 * application context so no Activity is held, with main-thread queries allowed. When Room first
 * creates the database file, a callback runs NotesReloadTask on a one-off background thread.
 */
package com.zaldalin.wipeitornote.db;

import android.content.Context;

import app.data.notes.Note;
import app.data.notes.NoteDao;
import app.data.notes.NotesReloadTask;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NotesDatabase extends RoomDatabase {
    public static NotesDatabase instance;
    /**
     * This is a fixed-size empty list from Arrays.asList, so adding to it throws
     * UnsupportedOperationException.
     */
    public static final List<Note> emptyList = Arrays.asList(new Note[0]);
    public static final Object lock = new Object();

    public static NotesDatabase getDatabase(final Context context){
        synchronized (lock) {
            if (instance == null) {
                // For this class Room loads NotesDatabase_Impl, which creates the tables and calls
                // the callback added below.
                RoomDatabase.Builder<NotesDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), NotesDatabase.class, "Notes.db");
                builder.allowMainThreadQueries();
                final Context appContext = context.getApplicationContext();
                RoomDatabase.Callback callback = new RoomDatabase.Callback() {
                            @Override
                            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                // reload the notes off the main thread once the database has been created
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                executor.execute(new NotesReloadTask(appContext));
                                // shutdown() lets the queued task finish and then lets the thread
                                // end.
                                executor.shutdown();
                            }
                        };
                builder.addCallback(callback);
                instance = builder.build();
            }
            return instance;
        }
    }

    public abstract NoteDao getNoteDao();
}
