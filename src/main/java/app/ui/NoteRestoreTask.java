/*
 * A Runnable that, when run, writes one note back by calling updateNote on the view model's note
 * DAO.
 */
package app.ui;

import app.data.notes.Note;

public final class NoteRestoreTask implements Runnable {

    @Override
    public final void run() {
        database.noteDao.updateNote(note);
    }

    public final NotesViewModel database;
    public final Note note;

    public NoteRestoreTask(NotesViewModel database, Note note) {
        this.database = database;
        this.note = note;
    }
}
