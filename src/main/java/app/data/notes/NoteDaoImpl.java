package app.data.notes;

import android.database.Cursor;

import g.a0.a.f.f_2;
import g.w.m_2;
import g.y.b;
import g.y.c;
import g.y.h_2;
import g.y.j_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes NoteData rows. Columns match Note fields by position, not by name: color holds
 * group, group holds cycle, and isDeleted holds active. Every reader and every write statement
 * must keep the same 17-column order.
 */
@SuppressWarnings("unchecked")
public final class NoteDaoImpl implements NoteDao {
    public final h_2 database;
    public final c<Note> insertionAdapter;
    public final b<Note> deletionAdapter;
    public final b<Note> updateAdapter;

    /**
     * Returns every row; an empty table gives an empty list.
     */
    public List<Note> getAllNotes() {
        j_2 query = j_2.o("SELECT * FROM NoteData", 0);
        database.b();
        Cursor cursor = g.y.p.b.c(database, query, false, null);

        try {
            // Each column index is looked up by name once, before the row loop.
            int i0 = m_2.h(cursor, "id");
            int i1 = m_2.h(cursor, "noteTxt");
            int i2 = m_2.h(cursor, "rotationArray");
            int i3 = m_2.h(cursor, "genericString1");
            int i4 = m_2.h(cursor, "path2ImageS");
            int i5 = m_2.h(cursor, "deletedImageS");
            int i6 = m_2.h(cursor, "genericString2");
            int i7 = m_2.h(cursor, "genericString3");
            int i8 = m_2.h(cursor, "dateTakenInMillis");
            int i9 = m_2.h(cursor, "dateToDeleteInMillis");
            int i10 = m_2.h(cursor, "isDeleted");
            int i11 = m_2.h(cursor, "color");
            int i12 = m_2.h(cursor, "star");
            int i13 = m_2.h(cursor, "group");
            int i14 = m_2.h(cursor, "header");
            int i15 = m_2.h(cursor, "genericLong1");
            int i16 = m_2.h(cursor, "genericLong2");
            ArrayList<Note> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Note note = new Note();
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
            cursor.close();
            query.release();
        }
    }

    /**
     * Matches the group column, which holds Note.cycle, not Note.group. Returns null when no row
     * matches. With several matches only the first row is used, and the query sets no order.
     */
    public Note getFirstNoteInGroup(long group) {
        j_2 query = j_2.o("SELECT * FROM NoteData WHERE [group] = ? ", 1);
        query.p(1, group);
        database.b();
        Cursor cursor = g.y.p.b.c(database, query, false, null);

        try {
            int rid = m_2.h(cursor, "id");
            int noteTxtId = m_2.h(cursor, "noteTxt");
            int rotationId = m_2.h(cursor, "rotationArray");
            int imgPathsId = m_2.h(cursor, "genericString1");
            int imgPathsId2 = m_2.h(cursor, "path2ImageS");
            int delImgId = m_2.h(cursor, "deletedImageS");
            int txt2Id = m_2.h(cursor, "genericString2");
            int imgPath2sId = m_2.h(cursor, "genericString3");
            int dateTakenId = m_2.h(cursor, "dateTakenInMillis");
            int dateDeleteId = m_2.h(cursor, "dateToDeleteInMillis");
            int isDeleted = m_2.h(cursor, "isDeleted");
            int color = m_2.h(cursor, "color");
            int star = m_2.h(cursor, "star");
            int group1 = m_2.h(cursor, "group");
            int header = m_2.h(cursor, "header");
            int generic1 = m_2.h(cursor, "genericLong1");
            int generic2 = m_2.h(cursor, "genericLong2");
            Note nd = null;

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
     * l() is reached only when binding and executing did not throw; g() runs in every case.
     */
    public long insertNote(Note note) {
        this.database.b();
        this.database.c();
        long rowId;
        try {
            c<Note> insertionAdapter = this.insertionAdapter;
            f_2 stmt = insertionAdapter.a();
            try {
                insertionAdapter.d(stmt, note);
                // Whatever the statement call returns is passed back as rowId.
                rowId = stmt.c();
            } finally {
                insertionAdapter.c(stmt);
            }
            this.database.l();
        } finally {
            this.database.g();
        }
        return rowId;
    }

    /**
     * Deletes by revision alone; the note's other fields are ignored.
     */
    public void deleteNote(Note note) {
        this.database.b();
        this.database.c();

        try {
            this.deletionAdapter.e(note);
            this.database.l();
        } finally {
            this.database.g();
        }
    }

    /**
     * Finds the row by revision and rewrites every column, including id, which is set to the same
     * value.
     */
    public void updateNote(Note note) {
        this.database.b();
        this.database.c();
        try {
            this.updateAdapter.e(note);
            this.database.l();
        } finally {
            this.database.g();
        }
    }

    /**
     * isDeleted matches Note.active and group matches Note.cycle. The bound on
     * dateToDeleteInMillis, which holds deadline, is inclusive: a row at exactly that time is
     * returned.
     */
    public List<Note> getDeletedNotesInGroup(long isDeleted, long dateToDeleteInMillis, long group) {
        j_2 query = j_2.o("SELECT * FROM NoteData WHERE isDeleted = ? AND dateToDeleteInMillis >= ? AND [group] = ? ", 3);
        query.p(1, isDeleted);
        query.p(2, dateToDeleteInMillis);
        query.p(3, group);
        this.database.b();
        Cursor cursor = g.y.p.b.c(this.database, query, false, null);

        try {

            int rid = m_2.h(cursor, "id");
            int noteTxtId = m_2.h(cursor, "noteTxt");
            int rotationId = m_2.h(cursor, "rotationArray");
            int imgPathsId = m_2.h(cursor, "genericString1");
            int imgPathsId2 = m_2.h(cursor, "path2ImageS");
            int delImgId = m_2.h(cursor, "deletedImageS");
            int txt2Id = m_2.h(cursor, "genericString2");
            int imgPath2sId = m_2.h(cursor, "genericString3");
            int dateTakenId = m_2.h(cursor, "dateTakenInMillis");
            int dateDeleteId = m_2.h(cursor, "dateToDeleteInMillis");
            int isDel = m_2.h(cursor, "isDeleted");
            int color = m_2.h(cursor, "color");
            int star = m_2.h(cursor, "star");
            int group1 = m_2.h(cursor, "group");
            int header = m_2.h(cursor, "header");
            int generic1 = m_2.h(cursor, "genericLong1");
            int generic2 = m_2.h(cursor, "genericLong2");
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

    public NoteDaoImpl(h_2 database) {
        this.database = database;
        this.insertionAdapter = new c<Note>(database) {
            @Override
            public String b() {
                // nullif turns a revision of 0 into NULL, so a note with revision 0 is never
                // stored under id 0. OR REPLACE replaces any row the insert conflicts with instead
                // of failing.
                return "INSERT OR REPLACE INTO `NoteData` (`id`,`noteTxt`,`rotationArray`,`genericString1`,`path2ImageS`,`deletedImageS`,`genericString2`,`genericString3`,`dateTakenInMillis`,`dateToDeleteInMillis`,`isDeleted`,`color`,`star`,`group`,`header`,`genericLong1`,`genericLong2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
            // Bind positions must follow the column list in b(). The string fields may be bound as
            // NULL; the long fields never are.
            public void d(f_2 statement, Note value) {
                Note n = (Note) value;
                statement.c.bindLong(1, n.revision);
                if (n.title == null) {
                    statement.c.bindNull(2);
                } else {
                    statement.c.bindString(2, n.title);
                }
                if (n.subtitle == null) {
                    statement.c.bindNull(3);
                } else {
                    statement.c.bindString(3, n.subtitle);
                }
                if (n.footer == null) {
                    statement.c.bindNull(4);
                } else {
                    statement.c.bindString(4, n.footer);
                }
                if (n.imagePaths == null) {
                    statement.c.bindNull(5);
                } else {
                    statement.c.bindString(5, n.imagePaths);
                }
                // Column 6 takes getDeletedPaths(), not the removedPaths field that the readers
                // fill.
                if (n.getDeletedPaths() == null) {
                    statement.c.bindNull(6);
                } else {
                    statement.c.bindString(6, n.getDeletedPaths());
                }
                if (n.type == null) {
                    statement.c.bindNull(7);
                } else {
                    statement.c.bindString(7, n.type);
                }
                if (n.category == null) {
                    statement.c.bindNull(8);
                } else {
                    statement.c.bindString(8, n.category);
                }
                statement.c.bindLong(9, n.createdAt);
                statement.c.bindLong(10, n.deadline);
                statement.c.bindLong(11, n.active);
                statement.c.bindLong(12, n.group);
                statement.c.bindLong(13, n.statusCode);
                statement.c.bindLong(14, n.cycle);
                statement.c.bindLong(15, n.sortOrder);
                statement.c.bindLong(16, n.notificationId);
                statement.c.bindLong(17, n.reminderTime);
            }
        };
        this.deletionAdapter = new b<Note>(database) {
            @Override
            public String b() {
                return "DELETE FROM `NoteData` WHERE `id` = ?";
            }
            public void d(f_2 statement, Note value) {
                Note note = (Note) value;

                // Only the id is bound, matching the single placeholder.
                statement.c.bindLong(1, note.revision);
            }
        };
        this.updateAdapter = new b<Note>(database) {
            @Override
            public String b() {
                // With OR ABORT, a constraint violation stops this statement and undoes its
                // changes.
                return "UPDATE OR ABORT `NoteData` SET `id` = ?,`noteTxt` = ?,`rotationArray` = ?,`genericString1` = ?,`path2ImageS` = ?,`deletedImageS` = ?,`genericString2` = ?,`genericString3` = ?,`dateTakenInMillis` = ?,`dateToDeleteInMillis` = ?,`isDeleted` = ?,`color` = ?,`star` = ?,`group` = ?,`header` = ?,`genericLong1` = ?,`genericLong2` = ? WHERE `id` = ?";
            }
            public void d(f_2 statement, Note value) {
                Note note = (Note) value;

                statement.c.bindLong(1, note.revision);
                if (note.title == null) {
                    statement.c.bindNull(2);
                } else {
                    statement.c.bindString(2, note.title);
                }

                if (note.subtitle == null) {
                    statement.c.bindNull(3);
                } else {
                    statement.c.bindString(3, note.subtitle);
                }

                if (note.footer == null) {
                    statement.c.bindNull(4);
                } else {
                    statement.c.bindString(4, note.footer);
                }

                if (note.imagePaths == null) {
                    statement.c.bindNull(5);
                } else {
                    statement.c.bindString(5, note.imagePaths);
                }

                if (note.getDeletedPaths() == null) {
                    statement.c.bindNull(6);
                } else {
                    statement.c.bindString(6, note.getDeletedPaths());
                }

                if (note.type == null) {
                    statement.c.bindNull(7);
                } else {
                    statement.c.bindString(7, note.type);
                }

                if (note.category == null) {
                    statement.c.bindNull(8);
                } else {
                    statement.c.bindString(8, note.category);
                }

                statement.c.bindLong(9, note.createdAt);
                statement.c.bindLong(10, note.deadline);
                statement.c.bindLong(11, note.active);
                statement.c.bindLong(12, note.group);
                statement.c.bindLong(13, note.statusCode);
                statement.c.bindLong(14, note.cycle);
                statement.c.bindLong(15, note.sortOrder);
                statement.c.bindLong(16, note.notificationId);
                statement.c.bindLong(17, note.reminderTime);
                // Position 18 is the WHERE id. Position 1 writes the same revision back, so an
                // update never moves a row to another id.
                statement.c.bindLong(18, note.revision);
            }
        };
    }
}
