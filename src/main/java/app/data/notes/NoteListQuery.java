package app.data.notes;

import android.database.Cursor;

import g.w.m_2;
import g.y.j_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs a prepared NoteData query and maps each row to a Note. It uses the same positional
 * column-to-field order as NoteDaoImpl, so color fills group and group fills cycle.
 */
public class NoteListQuery implements Callable<List<Note>> {
    public final j_2 query;
    public final NoteDaoImpl dao;

    @Override
    public List<Note> call() {
        Cursor cursor = g.y.p.b.c(dao.database, query, false, null);
        List<Note> result;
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
            int group = m_2.h(cursor, "group");
            int header = m_2.h(cursor, "header");
            int generic1 = m_2.h(cursor, "genericLong1");
            int generic2 = m_2.h(cursor, "genericLong2");
            // The list is sized to the row count up front.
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
            // The cursor is closed even if mapping throws. The query itself is kept, so call can
            // run again.
            cursor.close();
        }
        return result;
    }

    /**
     * The query is released only here, when this object is finalized, never after call.
     */
    @Override
    public void finalize() {
        query.release();
    }

    public NoteListQuery(NoteDaoImpl noteDaoImpl, j_2 query) {
        this.dao = noteDaoImpl;
        this.query = query;
    }
}
