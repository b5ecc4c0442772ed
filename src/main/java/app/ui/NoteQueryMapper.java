/*
 * Turns a NoteSettings selection into a Room LiveData of matching notes. apply works out the
 * deleted flag, the lower bound on delete time and the color range. It binds these, together with
 * the search text and the list, group and star parameters, to one query with 14 placeholders, and
 * wraps the query in LiveData tied to the NoteData table.
 */
package app.ui;

import androidx.arch.core.util.Function;
import androidx.room.RoomSQLiteQuery;

import app.data.notes.NoteDaoImpl;
import app.data.notes.NoteListQuery;

public final class NoteQueryMapper implements Function {
    public final NotesViewModel database;

    @Override
    public final Object apply(Object o) {
        NoteSettings selection = (NoteSettings) o;
        boolean enabled = selection.enabled;
        long isDeleted = 0L;
        long due;
        // When enabled, the query selects notes that are not deleted and whose
        // dateToDeleteInMillis is now or later. Otherwise it selects deleted notes with any delete
        // time from 0 up.
        if (enabled) {
            due = System.currentTimeMillis();
        } else {
            isDeleted = 1L;
            due = 0L;
        }
        int sortMode = selection.sortMode;
        int sortByGroup;
        // These two values bound the color as sortByGroup < color <= sortMode. For example,
        // sortMode 3 gives 2 < color <= 3, which means color 3, while 0 widens the range to every
        // int.
        if (sortMode != 0) {
            sortByGroup = sortMode - 1;
        } else {
            sortMode = Integer.MAX_VALUE;
            sortByGroup = Integer.MIN_VALUE;
        }
        NoteDaoImpl noteDao = (NoteDaoImpl) database.noteDao;
        String titleSearch = selection.title;
        long startTime = selection.startTime;
        long listId = selection.listId;
        long endTime = selection.endTime;

        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NoteData WHERE isDeleted = ? AND dateToDeleteInMillis >= ? AND noteTxt LIKE '%' || ? || '%' AND ? < color AND color <= ? AND (([group] = ? AND ? = 2)OR ([group] = ? +1 AND ? = 2) OR ([group] %2 = 0 AND ? = 1) OR (? = 0) ) ORDER BY CASE WHEN ? = 2 OR ? = 0 THEN [group] END,CASE WHEN ? = 1 THEN star END, id DESC ",
                14);
        query.bindLong(1, isDeleted);
        query.bindLong(2, due);
        if (titleSearch == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, titleSearch);
        }
        query.bindLong(4, sortByGroup);
        query.bindLong(5, sortMode);
        query.bindLong(6, endTime);
        // listId chooses the group filter: 2 keeps group endTime or endTime+1, 1 keeps even
        // groups, 0 keeps every group, and any other value keeps none. A listId of 2 or 0 also
        // orders by group, and a startTime of 1 orders by star ahead of id DESC.
        query.bindLong(7, listId);
        query.bindLong(8, endTime);
        query.bindLong(9, listId);
        query.bindLong(10, listId);
        query.bindLong(11, listId);
        query.bindLong(12, listId);
        query.bindLong(13, listId);
        query.bindLong(14, startTime);

        // Re-runs the query whenever the NoteData table changes
        return noteDao.database.getInvalidationTracker().createLiveData(new String[]{"NoteData"}, false,
                new NoteListQuery(noteDao, query));
    }

    public NoteQueryMapper(NotesViewModel database) {
        this.database = database;
    }
}
