package app.data.notes;

import android.content.Context;

import com.zaldalin.wipeitornote.db.NotesDatabase;

import g.a0.a.f.f_2;
import g.y.c;
import g.y.h_2;

import java.util.Iterator;

/**
 * Inserts every note in NotesDatabase.emptyList as one batch. Because the statement is INSERT OR
 * REPLACE, notes with existing ids replace those rows.
 */
public final class NotesReloadTask implements Runnable {
    public final Context context;

    public final void run() {
        NoteDao noteDao = NotesDatabase.getDatabase(context).getNoteDao();
        Iterable obj = NotesDatabase.emptyList;
        final NoteDaoImpl noteDaoImpl = (NoteDaoImpl) noteDao;
        h_2 database = noteDaoImpl.database;
        database.b();
        database.c();
        try {
            c<Note> insertionAdapter = noteDaoImpl.insertionAdapter;
            f_2 a2 = insertionAdapter.a();

            try {
                Iterator iterator = obj.iterator();

                while (iterator.hasNext()) {
                    Note noteData = (Note) iterator.next();
                    insertionAdapter.d(a2, noteData);
                    a2.c();
                }
            } finally {
                // Sits in finally, so it runs even if one row fails.
                insertionAdapter.c(a2);
            }

            // Reached only when every row went in; the call in finally runs either way.
            noteDaoImpl.database.l();
        } finally {
            noteDaoImpl.database.g();
        }
    }

    public NotesReloadTask(Context context) {
        this.context = context;
    }
}
