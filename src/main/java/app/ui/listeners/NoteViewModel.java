package app.ui.listeners;

import g.s.k0;
import g.s.x;

import app.data.notes.Note;

public class NoteViewModel extends k0 {
    public x<Note> noteLiveData = null;

    public Note getNote() {
        // Null until live data is assigned.
        if (noteLiveData == null) {
            return null;
        }
        return noteLiveData.d();
    }
}
