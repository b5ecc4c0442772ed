/*
 * Lets a host expose its current note, receive created, updated, opened, deleted and shared
 * notifications, and hold a loading flag.
 */
package app.ui.listeners;

import app.data.notes.Note;

public interface NoteHost {

    Note getNote();

    void notifyCreated(Note note);

    void notifyUpdated(Note photoFile);

    void notifyOpened(Note photoFile);

    void notifyDeleted(Note photoFile);

    void notifyShared(Note photoFile);

    boolean isLoading();

    void setLoading(boolean loading);
}
