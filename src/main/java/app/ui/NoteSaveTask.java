/*
 * A Runnable that, when run, adds one note by calling insertNote on the view model's note DAO.
 */
package app.ui;

import app.data.notes.Note;

public final class NoteSaveTask implements Runnable {

    @Override
    public final void run() {
        database.noteDao.insertNote(note);
    }

    public final NotesViewModel database;
    public final Note note;

    public NoteSaveTask(NotesViewModel database, Note note) {
        this.database = database;
        this.note = note;
    }
}
