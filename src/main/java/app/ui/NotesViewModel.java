/*
 * Keeps the note list state for the UI. Each change to a mutable search state is switch-mapped
 * into a LiveData list of notes, and helpers read, write and format notes around it. Save and
 * restore work is queued on one single-thread executor, so those writes run one at a time in the
 * order they were queued. Several reads instead query the database directly on the calling thread.
 * Static helpers get the activity-scoped instance from a ViewModelProvider. Every search-state
 * setter except resetSearchState does nothing until resetSearchState has stored a first value.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.data.notes.Note;
import app.data.notes.NoteDao;
import app.data.notes.NoteDaoImpl;

import com.zaldalin.wipeitornote.db.NotesDatabase;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NotesViewModel extends AndroidViewModel {
    public NoteDao noteDao;
    public LiveData<List<Note>> notes;


    /**
     * Has one worker thread, so the tasks queued here run one at a time, in the order they were
     * queued.
     */
    public ExecutorService executor;

    public NotesViewModel(Application application) {
        super(application);

        noteDao = NotesDatabase.getDatabase(application).getNoteDao();
        executor = Executors.newSingleThreadExecutor();

        // searchState is already set when this runs, because Java field initializers run before
        // the rest of the constructor body, so switchMap gets a non-null source. Each setValue on
        // it, even with the same mutated object, makes switchMap call the mapper again and swap in
        // the new result.
        NoteQueryMapper mapper = new NoteQueryMapper(this);
        // Maps every change of the search state through NoteQueryMapper.
        notes = Transformations.switchMap(searchState, mapper);
    }




    /**
     * Only list type 2 has a pending offset, which is the stored end time plus one: endTime 41
     * gives 42. With no state or any other type, the result is 0.
     */
    public long getPendingOffset() {
        NoteSettings settings = searchState.getValue();
        if (settings == null) return 0L;
        if (settings.listId == 2L) {
            return settings.endTime + 1L;
        }
        return 0L;
    }




    /**
     * This stays empty until resetSearchState stores the first value. Every setter below changes
     * that one object in place and sets it again, and setValue must be called on the main thread.
     */
    public MutableLiveData<NoteSettings> searchState = new MutableLiveData<>();



    /**
     * Uses the same list type 2 test as getPendingOffset.
     */
    public boolean isPendingAction() {
        NoteSettings settings = searchState.getValue();
        if (settings == null) return false;
        return settings.listId == 2L;
    }

    public boolean hasSearchText() {
        NoteSettings settings = searchState.getValue();
        if (settings == null) return false;
        return (!settings.title.isEmpty());
    }

    /**
     * Reuses the existing settings object when there is one, so only the five fields below change
     * and startTime keeps its last value.
     */
    public void resetSearchState() {
        NoteSettings settings = searchState.getValue();
        if (settings == null) {
            settings = new NoteSettings();
        }
        settings.enabled = true;
        settings.title = "";
        settings.sortMode = 0;
        settings.endTime = 0L;
        settings.listId = 1L;
        searchState.setValue(settings);
    }

    public void setSearchText(String str) {

        NoteSettings settings = searchState.getValue();
        if (settings == null) return;

        settings.title = str;

        // Typing into list type 1 moves the state to list type 0 and clears the end time: listId 1
        // with the text "a" gives listId 0 and endTime 0. Clearing the text afterwards does not
        // return to type 1, and other types keep their list id.
        if ( settings.listId == 1L && !str.isEmpty()) {

        settings.endTime = 0L;
        settings.listId = 0L;
        }
        searchState.setValue(settings);
    }

    public void setIncludeDeleted(boolean bool) {
        // The boolean is stored as 1 or 0 in startTime, and no other field changes.
        long startTime = bool ? 1L : 0L;

        NoteSettings settings = searchState.getValue();
        if (settings == null) return;

        settings.startTime = startTime;
        searchState.setValue(settings);
    }

    /**
     * Stores the type as listId and the offset as endTime, so with type 2, getPendingOffset then
     * returns offsetId plus one.
     */
    public void setPendingOffset(long typeId, long offsetId) {
        NoteSettings settings = searchState.getValue();
        if (settings == null) return;
        settings.endTime = offsetId;
        settings.listId = typeId;
        searchState.setValue(settings);
    }


    /**
     * Passes curId minus one to the DAO (5 becomes 4) and returns its result on the calling
     * thread.
     */
    public Note getPreviousNote(long curId) {
        return noteDao.getFirstNoteInGroup(curId - 1L);
    }

    /**
     * Runs the query on the calling thread and reads at most the first row, so no match gives
     * null. Columns fill differently named fields (id into revision, isDeleted into active, color
     * into group, group into cycle). getAllActiveNotes and hasOtherNoteWithImage repeat this
     * mapping, so a column change needs all three updated.
     */
    public Note getNoteById(long id) {
        NoteDaoImpl dao = (NoteDaoImpl) noteDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NoteData WHERE id = ? ", 1);
        query.bindLong(1, id);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        Note curNote;
        // The finally block closes the cursor and releases the pooled query even when a column
        // lookup throws.
        try {
            int colId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int colNoteTxt = CursorUtil.getColumnIndexOrThrow(cursor, "noteTxt");
            int colRotationArray = CursorUtil.getColumnIndexOrThrow(cursor, "rotationArray");
            int colGenericString1 = CursorUtil.getColumnIndexOrThrow(cursor, "genericString1");
            int colPath2ImageS = CursorUtil.getColumnIndexOrThrow(cursor, "path2ImageS");
            int colDeletedImageS = CursorUtil.getColumnIndexOrThrow(cursor, "deletedImageS");
            int colGenericString2 = CursorUtil.getColumnIndexOrThrow(cursor, "genericString2");
            int colGenericString3 = CursorUtil.getColumnIndexOrThrow(cursor, "genericString3");
            int colDateTaken = CursorUtil.getColumnIndexOrThrow(cursor, "dateTakenInMillis");
            int colDateToDelete = CursorUtil.getColumnIndexOrThrow(cursor, "dateToDeleteInMillis");
            int colIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted");
            int colColor = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int colStar = CursorUtil.getColumnIndexOrThrow(cursor, "star");
            int colGroup = CursorUtil.getColumnIndexOrThrow(cursor, "group");
            int colHeader = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int colGenericLong1 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong1");
            int colGenericLong2 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong2");
            if (cursor.moveToFirst()) {
                curNote = new Note();
                curNote.revision = cursor.getLong(colId);
                curNote.title = cursor.getString(colNoteTxt);
                curNote.subtitle = cursor.getString(colRotationArray);
                curNote.footer = cursor.getString(colGenericString1);
                curNote.imagePaths = cursor.getString(colPath2ImageS);
                curNote.removedPaths = cursor.getString(colDeletedImageS);
                curNote.type = cursor.getString(colGenericString2);
                curNote.category = cursor.getString(colGenericString3);
                curNote.createdAt = cursor.getLong(colDateTaken);
                curNote.deadline = cursor.getLong(colDateToDelete);
                curNote.active = cursor.getLong(colIsDeleted);
                curNote.group = cursor.getLong(colColor);
                curNote.statusCode = cursor.getLong(colStar);
                curNote.cycle = cursor.getLong(colGroup);
                curNote.sortOrder = cursor.getLong(colHeader);
                curNote.notificationId = cursor.getLong(colGenericLong1);
                curNote.reminderTime = cursor.getLong(colGenericLong2);
            } else {
                curNote = null;
            }
        } finally {
            cursor.close();
            query.release();
        }
        return curNote;
    }

    /**
     * Queues the save on the shared instance's executor, so this returns before the write happens.
     */
    public static void saveNote(AppCompatActivity activity, Note note) {
        NotesViewModel model = new ViewModelProvider(activity).get(NotesViewModel.class);
        model.executor.execute(new NoteSaveTask(model, note));
    }
    /**
     * The DAO lookup runs on the calling thread, and only the writes are queued. Because the
     * executor has one thread, the disabled copy of the found note is written before the restored
     * note. The restored note takes that note's group and deadline.
     */
    public static void restoreNote(AppCompatActivity activity, Note note) {
        long nextId = note.cycle;

        NotesViewModel model = new ViewModelProvider(activity).get(NotesViewModel.class);
        Note nextNote = model.noteDao.getFirstNoteInGroup(nextId - 1L);
        if (nextNote.isActive()) {
            nextNote.disable();
            model.executor.execute(new NoteRestoreTask(model, nextNote));
        }

        note.group = nextNote.group;
        note.deadline = nextNote.deadline;
        model.executor.execute(new NoteRestoreTask(model, note));
    }

    /**
     * Static, so it opens the DAO from the activity without a ViewModel. It returns every row with
     * isDeleted 0, or an empty list when there are none.
     */
    public static List<Note> getAllActiveNotes(Activity activity) {
        NoteDaoImpl dao = (NoteDaoImpl) NotesDatabase.getDatabase(activity).getNoteDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NoteData WHERE isDeleted = 0 ", 0);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        ArrayList<Note> notes;
        try {
            int colId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int colNoteTxt = CursorUtil.getColumnIndexOrThrow(cursor, "noteTxt");
            int colRotationArray = CursorUtil.getColumnIndexOrThrow(cursor, "rotationArray");
            int colGenericString1 = CursorUtil.getColumnIndexOrThrow(cursor, "genericString1");
            int colPath2ImageS = CursorUtil.getColumnIndexOrThrow(cursor, "path2ImageS");
            int colDeletedImageS = CursorUtil.getColumnIndexOrThrow(cursor, "deletedImageS");
            int colGenericString2 = CursorUtil.getColumnIndexOrThrow(cursor, "genericString2");
            int colGenericString3 = CursorUtil.getColumnIndexOrThrow(cursor, "genericString3");
            int colDateTaken = CursorUtil.getColumnIndexOrThrow(cursor, "dateTakenInMillis");
            int colDateToDelete = CursorUtil.getColumnIndexOrThrow(cursor, "dateToDeleteInMillis");
            int colIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted");
            int colColor = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int colStar = CursorUtil.getColumnIndexOrThrow(cursor, "star");
            int colGroup = CursorUtil.getColumnIndexOrThrow(cursor, "group");
            int colHeader = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int colGenericLong1 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong1");
            int colGenericLong2 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong2");
            notes = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Note note = new Note();
                note.revision = cursor.getLong(colId);
                note.title = cursor.getString(colNoteTxt);
                note.subtitle = cursor.getString(colRotationArray);
                note.footer = cursor.getString(colGenericString1);
                note.imagePaths = cursor.getString(colPath2ImageS);
                note.removedPaths = cursor.getString(colDeletedImageS);
                note.type = cursor.getString(colGenericString2);
                note.category = cursor.getString(colGenericString3);
                note.createdAt = cursor.getLong(colDateTaken);
                note.deadline = cursor.getLong(colDateToDelete);
                note.active = cursor.getLong(colIsDeleted);
                note.group = cursor.getLong(colColor);
                note.statusCode = cursor.getLong(colStar);
                note.cycle = cursor.getLong(colGroup);
                note.sortOrder = cursor.getLong(colHeader);
                note.notificationId = cursor.getLong(colGenericLong1);
                note.reminderTime = cursor.getLong(colGenericLong2);
                notes.add(note);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return notes;
    }

    /**
     * Returns true when any row whose image paths contain path as a substring has a revision
     * different from the note's. A null path makes the pattern NULL, so no row matches and the
     * result is false.
     */
    public final boolean hasOtherNoteWithImage(String path, Note note) {
        NoteDaoImpl dao = (NoteDaoImpl) noteDao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NoteData WHERE path2ImageS LIKE '%' || ? || '%' ", 1);
        if (path == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, path);
        }
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        List<Note> notes;
        try {
            int colId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int colNoteTxt = CursorUtil.getColumnIndexOrThrow(cursor, "noteTxt");
            int colRotationArray = CursorUtil.getColumnIndexOrThrow(cursor, "rotationArray");
            int colGenericString1 = CursorUtil.getColumnIndexOrThrow(cursor, "genericString1");
            int colPath2ImageS = CursorUtil.getColumnIndexOrThrow(cursor, "path2ImageS");
            int colDeletedImageS = CursorUtil.getColumnIndexOrThrow(cursor, "deletedImageS");
            int colGenericString2 = CursorUtil.getColumnIndexOrThrow(cursor, "genericString2");
            int colGenericString3 = CursorUtil.getColumnIndexOrThrow(cursor, "genericString3");
            int colDateTaken = CursorUtil.getColumnIndexOrThrow(cursor, "dateTakenInMillis");
            int colDateToDelete = CursorUtil.getColumnIndexOrThrow(cursor, "dateToDeleteInMillis");
            int colIsDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted");
            int colColor = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int colStar = CursorUtil.getColumnIndexOrThrow(cursor, "star");
            int colGroup = CursorUtil.getColumnIndexOrThrow(cursor, "group");
            int colHeader = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int colGenericLong1 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong1");
            int colGenericLong2 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong2");
            notes = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Note found = new Note();
                found.revision = cursor.getLong(colId);
                found.title = cursor.getString(colNoteTxt);
                found.subtitle = cursor.getString(colRotationArray);
                found.footer = cursor.getString(colGenericString1);
                found.imagePaths = cursor.getString(colPath2ImageS);
                found.removedPaths = cursor.getString(colDeletedImageS);
                found.type = cursor.getString(colGenericString2);
                found.category = cursor.getString(colGenericString3);
                found.createdAt = cursor.getLong(colDateTaken);
                found.deadline = cursor.getLong(colDateToDelete);
                found.active = cursor.getLong(colIsDeleted);
                found.group = cursor.getLong(colColor);
                found.statusCode = cursor.getLong(colStar);
                found.cycle = cursor.getLong(colGroup);
                found.sortOrder = cursor.getLong(colHeader);
                found.notificationId = cursor.getLong(colGenericLong1);
                found.reminderTime = cursor.getLong(colGenericLong2);
                notes.add(found);
            }
        } finally {
            cursor.close();
            query.release();
        }
        // The note's own row does not count, and an empty result gives false.
        for (int i = 0; i < notes.size(); i++) {
            Note otherNote = notes.get(i);
            if (otherNote.revision != note.revision) return true;
        }
        return false;
    }


    /**
     * Deletes each image and its thumbnail unless another note still references it. The first
     * shared image, like every later one, is kept and the loop goes on. An exception on one image is
     * swallowed and the loop moves on.
     */
    public final void deleteUnusedImages(Note note, List<File> images) {
        for (int i = 0; i < images.size(); i++) {
            try {
                File image = images.get(i);
                boolean otherNote = hasOtherNoteWithImage(image.getAbsolutePath(), note);
                if (otherNote) continue;

                if (image.exists()) image.delete();
                // The thumbnail is reached only when the image is not shared, and its exists check
                // runs whether or not the image itself existed.
                File preview = Note.thumbnailOf(image);
                if (preview.exists()) preview.delete();
            } catch (Exception ex) {
            }
        }
    }

    public static void updateNoteRange(AppCompatActivity activity, long begDate, long endDate, boolean isActive, long dlDate, long colorId) {
        NotesViewModel model = new ViewModelProvider(activity).get(NotesViewModel.class);
        // Active restores pass 0 and begDate to the query, and other calls pass 1 and 0. The list
        // is read on the calling thread.
        List<Note> nextNotes = model.noteDao.getDeletedNotesInGroup(isActive ? 0 : 1, isActive ? begDate : 0, endDate);
        for (int i = 0; i < nextNotes.size(); i++) {
            Note nextNote = nextNotes.get(i);
            nextNote.deadline = dlDate;
            nextNote.active = isActive ? 1L : 0L;
            nextNote.group = colorId;
            // A scheduled reminder is cancelled now, before the queued write runs.
            if (nextNote.isNotificationScheduled()) {
                nextNote.cancelReminder(activity);
            }
            // Queues one task per note, and the single worker writes them in list order.
            model.executor.execute(new NoteRestoreTask(model, nextNote));
        }
    }

    // Formatter

    public final String formatNoteLine(Note note) {
        DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
        StringBuilder sb = new StringBuilder();


        // A note with an empty title gives null, which buildNotesText skips.
        if (note.title.isEmpty()) return null;
        String str;

        // Picks one of three marker symbols by status: DONE_CHECKED, FLAG, or any other status.
        if (note.getStatus() == Note.Status.DONE_CHECKED) {
            str = "\u2713";
        } else if (note.getStatus() == Note.Status.FLAG) {
            str = "\u2691";
        } else {
            str = "\u274f";
        }


        String tbl;
        String res;
        // Odd-cycle notes get two leading indent characters and three after each line break. Other
        // notes get no leading indent and one after each break. For example, the odd-cycle title
        // "a\nb" becomes two indents, the marker, a space, "a", a newline, three indents and "b".
        if (note.isOddCycle()) {
            res = note.title.replace("\n", "\n\u2003\u2003\u2003");
            tbl = "\u2003\u2003";
        } else {
            res = note.title.replace("\n", "\n\u2003");
            tbl = "";
        }

        sb.append(tbl);
        sb.append(str);
        sb.append(" ");
        sb.append(res);
        return sb.toString();
    }



    /**
     * Builds one newline-terminated line for each note with a non-empty title, and an empty list
     * gives an empty string.
     */
    public String buildNotesText(List<Note> notes, long selType) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < notes.size(); i++) {
            Note note = notes.get(i);
            String str = formatNoteLine(note);
            if (str == null) continue;
            sb.append(str);
            sb.append("\n");

            // For list type 1, the notes of the following cycle are appended in reverse order.
            if (selType == 1L && note.isEvenCycle()) {
                // Runs on the calling thread once for each qualifying note, with the current time
                // and the note's next cycle as arguments. Lines with empty titles are skipped here
                // too.
                List<Note> otherNotes = noteDao.getDeletedNotesInGroup(0L, System.currentTimeMillis(), note.getNextCycle());
                for (int idx = otherNotes.size() - 1; idx >= 0; idx--) {
                    Note otherNote = otherNotes.get(idx);
                    str = formatNoteLine(otherNote);
                    if (str == null) continue;
                    sb.append(str);
                    sb.append("\n");
                }
            }
        }


        return sb.toString();
    }

    /**
     * Returns the app's external pictures directory, which Android reports as null when shared
     * storage is unavailable.
     */
    public static File getPicturesDir(Context activity) {
        return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }


}
