package app.data.notes;

import java.util.List;

/**
 * The notes table's queries; NoteDaoImpl is the one implementation.
 */
public interface NoteDao {
    List<Note> getAllNotes();

    Note getFirstNoteInGroup(long group);

    long insertNote(Note note);

    void deleteNote(Note note);

    void updateNote(Note note);

    List<Note> getDeletedNotesInGroup(long isDeleted, long dateToDeleteInMillis, long group);
}
