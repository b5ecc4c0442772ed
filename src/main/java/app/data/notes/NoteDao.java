package app.data.notes;

/**
 * Has no methods. NotesReloadTask casts what getNoteDao returns to NoteDaoImpl, so that is the
 * type it expects.
 */
public interface NoteDao {
}
