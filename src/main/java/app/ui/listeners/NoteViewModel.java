/*
 * Keeps a note in a LiveData slot that starts null; getNote returns null until the slot is
 * assigned or while it holds no value.
 */
package app.ui.listeners;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.notes.Note;

public class NoteViewModel extends ViewModel {
    public MutableLiveData<Note> noteLiveData = null;

    public Note getNote() {
        if (noteLiveData == null) {
            return null;
        }
        return noteLiveData.getValue();
    }
}
