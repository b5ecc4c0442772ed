/*
 * Room implementation of NotesDatabase for one table, NoteData, at schema version 5.
 * createOpenHelper wires a RoomOpenHelper delegate that creates the tables on a fresh file and
 * forwards create and open events to the callbacks registered on the builder. The same delegate
 * checks the actual table against the expected columns. NoteData is the table the invalidation
 * tracker watches and the one clearAllTables empties, and getNoteDao hands out one lazily built
 * NoteDaoImpl per database instance.
 */
package com.zaldalin.wipeitornote.db;

import android.content.Context;

import app.data.notes.NoteDao;
import app.data.notes.NoteDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class NotesDatabase_Impl extends NotesDatabase {
    /**
     * The field is volatile so a NoteDaoImpl published by one thread is seen fully built by others
     * in getNoteDao's unlocked check.
     */
    public volatile NoteDao _noteDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 5 is the schema version, and the two strings after the delegate are the identity and
        // legacy hashes. RoomOpenHelper compares them with the hash stored in room_master_table to
        // detect a schema that changed without a version bump.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // group is quoted because GROUP is an SQL keyword. This column list must stay
                // identical to the one in onValidateSchema, or schema validation fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `NoteData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `noteTxt` TEXT, `rotationArray` TEXT, `genericString1` TEXT, `path2ImageS` TEXT, `deletedImageS` TEXT, `genericString2` TEXT, `genericString3` TEXT, `dateTakenInMillis` INTEGER NOT NULL, `dateToDeleteInMillis` INTEGER NOT NULL, `isDeleted` INTEGER NOT NULL, `color` INTEGER NOT NULL, `star` INTEGER NOT NULL, `group` INTEGER NOT NULL, `header` INTEGER NOT NULL, `genericLong1` INTEGER NOT NULL, `genericLong2` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Storing the identity hash lets later opens compare it with the hash this class
                // was built with.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2e2f07705f999f2e8552212636a1eda6')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // room_master_table is kept here; createAllTables overwrites its row with INSERT
                // OR REPLACE.
                _db.execSQL("DROP TABLE IF EXISTS `NoteData`");
                if (NotesDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = NotesDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        Objects.requireNonNull(NotesDatabase_Impl.this.mCallbacks.get(_i));
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // The registered callbacks include the one from NotesDatabase.getDatabase, so a
                // fresh database file starts NotesReloadTask from here.
                if (NotesDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = NotesDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        NotesDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // _db is stored before internalInitInvalidationTracker(_db) and the callbacks run, so they see it already
                // assigned.
                NotesDatabase_Impl.this.mDatabase = _db;
                NotesDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (NotesDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = NotesDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        NotesDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column takes name, type, not-null flag, primary key position and default
                // value. Only id has position 1, the TEXT columns are nullable and the INTEGER
                // ones not null, matching the CREATE statement.
                final HashMap<String, TableInfo.Column> _columnsNoteData = new HashMap<String, TableInfo.Column>(17);
                _columnsNoteData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsNoteData.put("noteTxt", new TableInfo.Column("noteTxt", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("rotationArray", new TableInfo.Column("rotationArray", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("genericString1", new TableInfo.Column("genericString1", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("path2ImageS", new TableInfo.Column("path2ImageS", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("deletedImageS", new TableInfo.Column("deletedImageS", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("genericString2", new TableInfo.Column("genericString2", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("genericString3", new TableInfo.Column("genericString3", "TEXT", false, 0, null, 1));
                _columnsNoteData.put("dateTakenInMillis", new TableInfo.Column("dateTakenInMillis", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("dateToDeleteInMillis", new TableInfo.Column("dateToDeleteInMillis", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("color", new TableInfo.Column("color", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("star", new TableInfo.Column("star", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("group", new TableInfo.Column("group", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("header", new TableInfo.Column("header", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("genericLong1", new TableInfo.Column("genericLong1", "INTEGER", true, 0, null, 1));
                _columnsNoteData.put("genericLong2", new TableInfo.Column("genericLong2", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNoteData = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNoteData = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNoteData = new TableInfo("NoteData", _columnsNoteData, _foreignKeysNoteData, _indicesNoteData);
                // TableInfo.read reads the live table's columns, foreign keys and indices, so any
                // difference in type, nullability or key position makes the equals check fail.
                final TableInfo _existingNoteData = TableInfo.read(_db, "NoteData");
                if (!_infoNoteData.equals(_existingNoteData)) {
                    // The invalid result carries the expected and found descriptions, and Room
                    // raises it as an error while opening.
                    return new RoomOpenHelper.ValidationResult(false, "NoteData(com.zaldalin.wipeitornote.db.NoteData).\n"
                            + " Expected:\n" + _infoNoteData + "\n"
                            + " Found:\n" + _existingNoteData);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "2e2f07705f999f2e8552212636a1eda6", "48c67338549b31c888818c683810e24d");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        // A null context is rejected before the helper is built; the file name comes from the
        // builder configuration.
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context)
                .name(_name).callback(_openCallback).build());
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // There are no FTS shadow tables or views, so observers are notified through NoteData
        // alone.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NoteData");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the DELETE throws, endTransaction in finally rolls it back because
            // setTransactionSuccessful was not reached.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `NoteData`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full WAL checkpoint writes the deletion into the main file, and VACUUM then
            // shrinks it. VACUUM is skipped while a transaction is still open because SQLite
            // refuses to run it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public NoteDao getNoteDao() {
        // The fast path skips the lock once the DAO is set, and the second check under the lock
        // stops two threads from each building a NoteDaoImpl.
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
