package com.zaldalin.wipeitornote.db;

import android.content.Context;

import app.data.notes.NoteDao;
import app.data.notes.NoteDaoImpl;

import g.y.g_2;
import g.y.i_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class NotesDatabase_Impl extends NotesDatabase {
    /**
     * volatile lets getNoteDao read the field without locking once it is set.
     */
    public volatile NoteDao _noteDao;

    @Override
    public g.a0.a.c f(g.y.a_2 configuration) {
        final i_2 _openCallback = new i_2(configuration, new i_2.a_2(5) {
            @Override
            public void a(g.a0.a.b _db) {
                ((g.a0.a.f.a_2) _db).c.execSQL("CREATE TABLE IF NOT EXISTS `NoteData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noteTxt` TEXT, `rotationArray` TEXT, `genericString1` TEXT, `path2ImageS` TEXT, `deletedImageS` TEXT, `genericString2` TEXT, `genericString3` TEXT, `dateTakenInMillis` INTEGER NOT NULL, `dateToDeleteInMillis` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `color` INTEGER NOT NULL, `star` INTEGER NOT NULL, `group` INTEGER NOT NULL, `header` INTEGER NOT NULL, `genericLong1` INTEGER NOT NULL, `genericLong2` INTEGER NOT NULL)");
                ((g.a0.a.f.a_2) _db).c.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((g.a0.a.f.a_2) _db).c.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2e2f07705f999f2e8552212636a1eda6')");
            }

            @Override
            public void b(g.a0.a.b _db) {
                ((g.a0.a.f.a_2) _db).c.execSQL("DROP TABLE IF EXISTS `NoteData`");
                if (NotesDatabase_Impl.this.h_3 != null) {
                    for (int _i = 0, _size = NotesDatabase_Impl.this.h_3.size(); _i < _size; _i++) {
                        // Only checks each callback is non-null; nothing is called on them.
                        Objects.requireNonNull(NotesDatabase_Impl.this.h_3.get(_i));
                    }
                }
            }

            @Override
            public void c(g.a0.a.b _db) {
                if (NotesDatabase_Impl.this.h_3 != null) {
                    for (int _i = 0, _size = NotesDatabase_Impl.this.h_3.size(); _i < _size; _i++) {
                        NotesDatabase_Impl.this.h_3.get(_i).a(_db);
                    }
                }
            }

            @Override
            public void d(g.a0.a.b _db) {
                // _db is stored before i(_db) and the callbacks run, so they see it already
                // assigned.
                NotesDatabase_Impl.this.a_5 = _db;
                NotesDatabase_Impl.this.i(_db);
                if (NotesDatabase_Impl.this.h_3 != null) {
                    for (int _i = 0, _size = NotesDatabase_Impl.this.h_3.size(); _i < _size; _i++) {
                        NotesDatabase_Impl.this.h_3.get(_i).b(_db);
                    }
                }
            }

            @Override
            public void e(g.a0.a.b _db) {
            }

            @Override
            public void f(g.a0.a.b _db) {
                g.y.p.b.a(_db);
            }

            @Override
            public i_2.b g(g.a0.a.b _db) {
                // Sized for the 17 columns of NoteData.
                final HashMap<String, g.y.p.c.a_2> _columnsNoteData = new HashMap<String, g.y.p.c.a_2>(17);
                // The third argument is true exactly for the NOT NULL columns of the CREATE TABLE,
                // and the fourth is 1 only for id, the primary key.
                _columnsNoteData.put("id", new g.y.p.c.a_2("id", "INTEGER", true, 1, null, 1));
                _columnsNoteData.put("noteTxt", new g.y.p.c.a_2("noteTxt", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("rotationArray", new g.y.p.c.a_2("rotationArray", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("genericString1", new g.y.p.c.a_2("genericString1", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("path2ImageS", new g.y.p.c.a_2("path2ImageS", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("deletedImageS", new g.y.p.c.a_2("deletedImageS", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("genericString2", new g.y.p.c.a_2("genericString2", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("genericString3", new g.y.p.c.a_2("genericString3", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("dateTakenInMillis", new g.y.p.c.a_2("dateTakenInMillis", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("dateToDeleteInMillis", new g.y.p.c.a_2("dateToDeleteInMillis", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("isDeleted", new g.y.p.c.a_2("isDeleted", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("color", new g.y.p.c.a_2("color", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("star", new g.y.p.c.a_2("star", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("group", new g.y.p.c.a_2("group", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("header", new g.y.p.c.a_2("header", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("genericLong1", new g.y.p.c.a_2("genericLong1", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("genericLong2", new g.y.p.c.a_2("genericLong2", "INTEGER", true, 0, null, 1));
                final HashSet<g.y.p.c.b> _foreignKeysNoteData = new HashSet<g.y.p.c.b>(0);
                final HashSet<g.y.p.c.d> _indicesNoteData = new HashSet<g.y.p.c.d>(0);
                final g.y.p.c _infoNoteData = new g.y.p.c("NoteData", _columnsNoteData, _foreignKeysNoteData, _indicesNoteData);
                final g.y.p.c _existingNoteData = g.y.p.c.a(_db, "NoteData");
                // Any difference in columns, foreign keys or indices reports failure with both the
                // expected and the found description.
                if (!_infoNoteData.equals(_existingNoteData)) {
                    return new i_2.b(false, "NoteData(com.zaldalin.wipeitornote.db.NoteData).\n"
                            + " Expected:\n" + _infoNoteData + "\n"
                            + " Found:\n" + _existingNoteData);
                }
                return new i_2.b(true, null);
            }
        }, "2e2f07705f999f2e8552212636a1eda6", "48c67338549b31c888818c683810e24d");
        final Context _context = configuration.b;
        final String _name = configuration.c;
        // A null context is rejected before the helper is built.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final g.a0.a.f.d _factory = (g.a0.a.f.d) configuration.a;
        return new g.a0.a.f.c(_context, _name, _openCallback);
    }

    @Override
    public g_2 e() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // NoteData is the only table listed; there are no shadow tables or views.
        return new g_2(this, _shadowTablesMap, _viewTables, "NoteData");
    }

    @Override
    public NoteDao getNoteDao() {
        // The fast path skips the lock; the second check inside the lock stops two threads from
        // each creating a NoteDaoImpl.
        if (_noteDao != null) {
            return _noteDao;
        } else {
            synchronized(this) {
                if(_noteDao == null) {
                    _noteDao = new NoteDaoImpl(this);
                }
                return _noteDao;
            }
        }
    }
}
