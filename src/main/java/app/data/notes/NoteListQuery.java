/*
 * Callable that runs an already-bound Room query on each call() and maps the rows to Notes, using
 * the same column-to-field pairing as NoteDaoImpl. Whoever builds the object supplies the query;
 * call() only reads it and closes each cursor. The query is not released after a call, so repeated
 * calls reuse it, and it goes back to Room's pool only in finalize().
 */
package app.data.notes;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class NoteListQuery implements Callable<List<Note>> {
    /**
     * Owned by this object from construction on; released in finalize(), not after each call.
     */
    public final RoomSQLiteQuery query;
    /**
     * Only its database field is used, as the target of the query.
     */
    public final NoteDaoImpl dao;

    @Override
    public List<Note> call() {
        // Unlike NoteDaoImpl's reads, no assertNotSuspendingTransaction check happens before
        // querying.
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        List<Note> result;
        try {
            // Indexes are resolved anew on each call; a missing column throws before the loop, and
            // the finally block still closes the cursor.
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
            int group = CursorUtil.getColumnIndexOrThrow(cursor, "group");
            int header = CursorUtil.getColumnIndexOrThrow(cursor, "header");
            int generic1 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong1");
            int generic2 = CursorUtil.getColumnIndexOrThrow(cursor, "genericLong2");
            ArrayList<Note> list = new ArrayList<>(cursor.getCount());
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
                // As in NoteDaoImpl, the color column fills group and the group column fills
                // cycle.
                item.group = cursor.getLong(color);
                item.statusCode = cursor.getLong(star);
                item.cycle = cursor.getLong(group);
                item.sortOrder = cursor.getLong(header);
                item.notificationId = cursor.getLong(generic1);
                item.reminderTime = cursor.getLong(generic2);
                list.add(item);
            }
            result = list;
        } finally {
            // Only the cursor is closed here; the query stays acquired for later calls.
            cursor.close();
        }
        return result;
    }

    @Override
    public void finalize() {
        // The query returns to the pool only when the garbage collector finalizes this object, at
        // a time the JVM does not fix.
        query.release();
    }

    public NoteListQuery(NoteDaoImpl noteDaoImpl, RoomSQLiteQuery query) {
        this.dao = noteDaoImpl;
        this.query = query;
    }
}
