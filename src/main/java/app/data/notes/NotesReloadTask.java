/*
 * Runnable that inserts every Note in NotesDatabase.emptyList through the DAO's INSERT OR REPLACE
 * adapter in one transaction, so all rows commit or none do. It casts the DAO to NoteDaoImpl to
 * reach that adapter, and any other NoteDao fails with ClassCastException.
 */
package app.data.notes;

import android.content.Context;

import com.zaldalin.wipeitornote.db.NotesDatabase;

import androidx.room.RoomDatabase;

public final class NotesReloadTask implements Runnable {
    public final Context context;

    public final void run() {
        NoteDao noteDao = NotesDatabase.getDatabase(context).getNoteDao();
        Iterable<Note> notes = NotesDatabase.emptyList;
        final NoteDaoImpl noteDaoImpl = (NoteDaoImpl) noteDao;
        RoomDatabase database = noteDaoImpl.database;
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            noteDaoImpl.insertionAdapter.insert(notes);
            // Reached only when every row went in; endTransaction in finally runs either way.
            noteDaoImpl.database.setTransactionSuccessful();
        } finally {
            noteDaoImpl.database.endTransaction();
        }
    }

    public NotesReloadTask(Context context) {
        this.context = context;
    }
}
