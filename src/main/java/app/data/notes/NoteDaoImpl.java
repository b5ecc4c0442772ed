/*
 * Room data access for the NoteData table, with a SELECT-and-map step for each of the three reads
 * and one adapter call in a transaction for each of the three writes. Each read maps a row's 17
 * columns onto a Note. The three adapters built in the constructor pair the INSERT, DELETE and
 * UPDATE statements with bind methods that copy Note fields into statement positions. Reads and
 * binds share one column-to-field pairing, so a renamed or reordered column must change the SQL
 * strings, the read mappings and both bind methods together. The database and adapter fields are
 * public and are also used directly by NoteListQuery and NotesReloadTask.
 */
package app.data.notes;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class NoteDaoImpl implements NoteDao {
    /**
     * Read by every method here and also directly by NoteListQuery and NotesReloadTask.
     */
    public final RoomDatabase database;
    /**
     * INSERT OR REPLACE adapter; insertNote uses it for one Note and NotesReloadTask for a whole
     * batch.
     */
    public final EntityInsertionAdapter<Note> insertionAdapter;
    /**
     * Deletes by id alone, with the id taken from Note.revision.
     */
    public final EntityDeletionOrUpdateAdapter<Note> deletionAdapter;
    /**
     * Rewrites all 17 columns of the row whose id equals Note.revision.
     */
    public final EntityDeletionOrUpdateAdapter<Note> updateAdapter;

    /**
     * Returns every row in whatever order SQLite yields, since there is no ORDER BY; an empty
     * table gives an empty list, never null.
     */
    public List<Note> getAllNotes() {
        // The second argument is the number of bind arguments, here 0; the pooled query goes back
        // to Room through release() in the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NoteData", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            // Indexes are looked up by name once, before the loop; a missing column throws here,
            // and the finally block still closes the cursor.
            int i0 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int i1 = CursorUtil.getColumnIndexOrThrow(cursor, "noteTxt");
            int i2 = CursorUtil.getColumnIndexOrThrow(cursor, "rotationArray");
            int i3 = CursorUtil.getColumnIndexOrThrow(cursor, "genericString1");
            int i4 = CursorUtil.getColumnIndexOrThrow(cursor, "path2ImageS");
            int i5 = CursorUtil.getColumnIndexOrThrow(cursor, "deletedImageS");
            int i6 = CursorUtil.getColumnIndexOrThrow(cursor, "genericString2");
            int i7 = CursorUtil.getColumnIndexOrThrow(cursor, "genericString3");
            int i8 = CursorUtil.getColumnIndexOrThrow(cursor, "dateTakenInMillis");
            int i9 = CursorUtil.getColumnIndexOrThrow(cursor, "dateToDeleteInMillis");
            int i10 = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted");
            int i11 = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int i12 = CursorUtil.getColumnIndexOrThrow(cursor, "star");
            int i13 = CursorUtil.getColumnIndexOrThrow(cursor, "group");
            int i14 = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int i15 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong1");
            int i16 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong2");
            // Presized to the row count, so the list does not grow while filling.
            ArrayList<Note> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Note note = new Note();
                // Columns and fields pair by position under different names: id→revision,
                // noteTxt→title, rotationArray→subtitle, genericString1→footer,
                // path2ImageS→imagePaths, deletedImageS→removedPaths, genericString2→type,
                // genericString3→category, dateTakenInMillis→createdAt,
                // dateToDeleteInMillis→deadline, isDeleted→active.
                note.revision = cursor.getLong(i0);
                note.title = cursor.getString(i1);
                note.subtitle = cursor.getString(i2);
                note.footer = cursor.getString(i3);
                note.imagePaths = cursor.getString(i4);
                note.removedPaths = cursor.getString(i5);
                note.type = cursor.getString(i6);
                note.category = cursor.getString(i7);
                note.createdAt = cursor.getLong(i8);
                note.deadline = cursor.getLong(i9);
                note.active = cursor.getLong(i10);
                // The color column fills group, star fills statusCode, the group column fills
                // cycle, header fills sortOrder, genericLong1 fills notificationId and
                // genericLong2 fills reminderTime; the bind methods write them back to these same
                // columns.
                note.group = cursor.getLong(i11);
                note.statusCode = cursor.getLong(i12);
                note.cycle = cursor.getLong(i13);
                note.sortOrder = cursor.getLong(i14);
                note.notificationId = cursor.getLong(i15);
                note.reminderTime = cursor.getLong(i16);
                arrayList.add(note);
            }
            return arrayList;
        } finally {
            // Runs after a return or an exception alike, so the cursor is closed and the query
            // released in both cases.
            cursor.close();
            query.release();
        }
    }

    /**
     * Matches on the group column, whose value reads put into Note.cycle, not Note.group. With no
     * ORDER BY, which matching row comes first is up to SQLite; returns null when no row matches.
     */
    public Note getFirstNoteInGroup(long group) {
        // group is bracket-quoted because GROUP is an SQL keyword.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NoteData WHERE [group] = ? ", 1);
        query.bindLong(1, group);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);

        try {
            int rid = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int noteTxtId = CursorUtil.getColumnIndexOrThrow(cursor, "noteTxt");
            int rotationId = CursorUtil.getColumnIndexOrThrow(cursor, "rotationArray");
            int imgPathsId = CursorUtil.getColumnIndexOrThrow(cursor, "genericString1");
            int imgPathsId2 = CursorUtil.getColumnIndexOrThrow(cursor, "path2ImageS");
            int delImgId = CursorUtil.getColumnIndexOrThrow(cursor, "deletedImageS");
            int txt2Id = CursorUtil.getColumnIndexOrThrow(cursor, "genericString2");
            int imgPath2sId = CursorUtil.getColumnIndexOrThrow(cursor, "genericString3");
            int dateTakenId = CursorUtil.getColumnIndexOrThrow(cursor, "dateTakenInMillis");
            int dateDeleteId = CursorUtil.getColumnIndexOrThrow(cursor, "dateToDeleteInMillis");
            int isDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted");
            int color = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int star = CursorUtil.getColumnIndexOrThrow(cursor, "star");
            int group1 = CursorUtil.getColumnIndexOrThrow(cursor, "group");
            int header = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int generic1 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong1");
            int generic2 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong2");
            Note nd = null;

            // moveToFirst() is false on an empty result, which leaves nd null; any rows after the
            // first are ignored.
            if (cursor.moveToFirst()) {
                Note note = new Note();
                note.revision = cursor.getLong(rid);
                note.title = cursor.getString(noteTxtId);
                note.subtitle = cursor.getString(rotationId);
                note.footer = cursor.getString(imgPathsId);
                note.imagePaths = cursor.getString(imgPathsId2);
                note.removedPaths = cursor.getString(delImgId);
                note.type = cursor.getString(txt2Id);
                note.category = cursor.getString(imgPath2sId);
                note.createdAt = cursor.getLong(dateTakenId);
                note.deadline = cursor.getLong(dateDeleteId);
                note.active = cursor.getLong(isDeleted);
                note.group = cursor.getLong(color);
                note.statusCode = cursor.getLong(star);
                note.cycle = cursor.getLong(group1);
                note.sortOrder = cursor.getLong(header);
                note.notificationId = cursor.getLong(generic1);
                note.reminderTime = cursor.getLong(generic2);
                nd = note;
            }
            return nd;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * setTransactionSuccessful() is reached only when binding and executing did not throw;
     * endTransaction() runs in every case.
     */
    public long insertNote(Note note) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        long rowId;
        try {
            // Whatever the insert returns is passed back as rowId.
            rowId = this.insertionAdapter.insertAndReturnId(note);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return rowId;
    }

    /**
     * Only note.revision is used; a revision with no matching row deletes nothing and raises no
     * error.
     */
    public void deleteNote(Note note) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.deletionAdapter.handle(note);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * No matching id means no change and no error. OR ABORT makes a constraint violation throw;
     * setTransactionSuccessful is then skipped and endTransaction rolls back.
     */
    public void updateNote(Note note) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(note);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Keeps rows whose isDeleted equals the first argument, whose dateToDeleteInMillis is at or
     * after the second, and whose group column equals the third. Example: (1, 1000, 5) keeps a row
     * with isDeleted 1, dateToDeleteInMillis 1500 and group 5, but drops one with
     * dateToDeleteInMillis 999. In the returned notes these columns appear as active, deadline and
     * cycle.
     */
    public List<Note> getDeletedNotesInGroup(long isDeleted, long dateToDeleteInMillis, long group) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM NoteData WHERE isDeleted = ? AND dateToDeleteInMillis >= ? AND [group] = ? ", 3);
        // Bind positions are 1-based and follow the order of the ? marks in the SQL.
        query.bindLong(1, isDeleted);
        query.bindLong(2, dateToDeleteInMillis);
        query.bindLong(3, group);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        try {

            int rid = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int noteTxtId = CursorUtil.getColumnIndexOrThrow(cursor, "noteTxt");
            int rotationId = CursorUtil.getColumnIndexOrThrow(cursor, "rotationArray");
            int imgPathsId = CursorUtil.getColumnIndexOrThrow(cursor, "genericString1");
            int imgPathsId2 = CursorUtil.getColumnIndexOrThrow(cursor, "path2ImageS");
            int delImgId = CursorUtil.getColumnIndexOrThrow(cursor, "deletedImageS");
            int txt2Id = CursorUtil.getColumnIndexOrThrow(cursor, "genericString2");
            int imgPath2sId = CursorUtil.getColumnIndexOrThrow(cursor, "genericString3");
            int dateTakenId = CursorUtil.getColumnIndexOrThrow(cursor, "dateTakenInMillis");
            int dateDeleteId = CursorUtil.getColumnIndexOrThrow(cursor, "dateToDeleteInMillis");
            int isDel = CursorUtil.getColumnIndexOrThrow(cursor, "isDeleted");
            int color = CursorUtil.getColumnIndexOrThrow(cursor, "color");
            int star = CursorUtil.getColumnIndexOrThrow(cursor, "star");
            int group1 = CursorUtil.getColumnIndexOrThrow(cursor, "group");
            int header = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int generic1 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong1");
            int generic2 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong2");
            ArrayList<Note> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Note item = new Note();
                item.revision = cursor.getLong(rid);
                item.title = cursor.getString(noteTxtId);
                item.subtitle = cursor.getString(rotationId);
                item.footer = cursor.getString(imgPathsId);
                item.imagePaths = cursor.getString(imgPathsId2);
                item.removedPaths = cursor.getString(delImgId);
                item.type = cursor.getString(txt2Id);
                item.category = cursor.getString(imgPath2sId);
                item.createdAt = cursor.getLong(dateTakenId);
                item.deadline = cursor.getLong(dateDeleteId);
                item.active = cursor.getLong(isDel);
                item.group = cursor.getLong(color);
                item.statusCode = cursor.getLong(star);
                item.cycle = cursor.getLong(group1);
                item.sortOrder = cursor.getLong(header);
                item.notificationId = cursor.getLong(generic1);
                item.reminderTime = cursor.getLong(generic2);
                arrayList.add(item);
            }

            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Builds the three adapters on the same database; Room's adapters acquire a statement from
     * createQuery(), call bind for each entity, then execute it.
     */
    public NoteDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Note>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes NULL to id when revision is 0 and any other revision as
                // itself; OR REPLACE removes a conflicting existing row before inserting.
                return "INSERT OR REPLACE INTO `NoteData` (`id`,`noteTxt`,`rotationArray`,`genericString1`,`path2ImageS`,`deletedImageS`,`genericString2`,`genericString3`,`dateTakenInMillis`,`dateToDeleteInMillis`,`isDeleted`,`color`,`star`,`group`,`header`,`genericLong1`,`genericLong2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            // Bind positions must follow the column list in createQuery(). The string fields may be bound as
            // NULL; the long fields never are.
            public void bind(SupportSQLiteStatement statement, Note value) {
                Note n = (Note) value;
                statement.bindLong(1, n.revision);
                if (n.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, n.title);
                }
                if (n.subtitle == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, n.subtitle);
                }
                if (n.footer == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, n.footer);
                }
                if (n.imagePaths == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, n.imagePaths);
                }
                // Column 6, deletedImageS, is written from getDeletedPaths(), while reads fill the
                // removedPaths field directly.
                if (n.getDeletedPaths() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, n.getDeletedPaths());
                }
                if (n.type == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, n.type);
                }
                if (n.category == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, n.category);
                }
                // Positions 9–17 follow the column list, so group lands in column 12 (color) and
                // cycle in column 14 (group), mirroring the reads.
                statement.bindLong(9, n.createdAt);
                statement.bindLong(10, n.deadline);
                statement.bindLong(11, n.active);
                statement.bindLong(12, n.group);
                statement.bindLong(13, n.statusCode);
                statement.bindLong(14, n.cycle);
                statement.bindLong(15, n.sortOrder);
                statement.bindLong(16, n.notificationId);
                statement.bindLong(17, n.reminderTime);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Note>(database) {
            @Override
            public String createQuery() {
                // revision is bound as-is here, so a revision of 0 targets a row with id 0;
                // insert's nullif does not apply.
                return "DELETE FROM `NoteData` WHERE `id` = ?";
            }
            public void bind(SupportSQLiteStatement statement, Note value) {
                Note note = (Note) value;

                statement.bindLong(1, note.revision);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Note>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `NoteData` SET `id` = ?,`noteTxt` = ?,`rotationArray` = ?,`genericString1` = ?,`path2ImageS` = ?,`deletedImageS` = ?,`genericString2` = ?,`genericString3` = ?,`dateTakenInMillis` = ?,`dateToDeleteInMillis` = ?,`isDeleted` = ?,`color` = ?,`star` = ?,`group` = ?,`header` = ?,`genericLong1` = ?,`genericLong2` = ? WHERE `id` = ?";
            }
            public void bind(SupportSQLiteStatement statement, Note value) {
                Note note = (Note) value;

                // Position 1 sets id and position 18 selects the row, both from revision, so this
                // statement never changes a row's id.
                statement.bindLong(1, note.revision);
                if (note.title == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, note.title);
                }

                if (note.subtitle == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, note.subtitle);
                }

                if (note.footer == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, note.footer);
                }

                if (note.imagePaths == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, note.imagePaths);
                }

                if (note.getDeletedPaths() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, note.getDeletedPaths());
                }

                if (note.type == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, note.type);
                }

                if (note.category == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, note.category);
                }

                statement.bindLong(9, note.createdAt);
                statement.bindLong(10, note.deadline);
                statement.bindLong(11, note.active);
                statement.bindLong(12, note.group);
                statement.bindLong(13, note.statusCode);
                statement.bindLong(14, note.cycle);
                statement.bindLong(15, note.sortOrder);
                statement.bindLong(16, note.notificationId);
                statement.bindLong(17, note.reminderTime);
                statement.bindLong(18, note.revision);
            }
        };
    }
}
