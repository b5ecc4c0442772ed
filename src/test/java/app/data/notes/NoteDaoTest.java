/*
 * Exercises NoteDao on the app's Room database under Robolectric. It covers a round trip of every
 * column, update and delete by key, the group queries on cycle, active and deadline, and checks
 * that opening the database from an Activity leaves no callback holding that activity. Each test
 * instance fetches the DAO when it is built, and AppState.reset after each test closes the
 * database.
 */
package app.data.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import androidx.room.RoomDatabase;

import com.zaldalin.wipeitornote.AppState;
import com.zaldalin.wipeitornote.db.NotesDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so this runs after the previous test's reset and
     * reaches a fresh database.
     */
    private final NoteDao dao = NotesDatabase.getDatabase(context).getNoteDao();

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        AppState.reset();
    }

    /**
     * Sets only the fields the group queries read: cycle as the group, active as the trash flag
     * and deadline as an expiry time in milliseconds.
     */
    private static Note note(String title, long cycle, long active, long deadline) {
        Note n = new Note();
        n.title = title;
        n.cycle = cycle;
        n.active = active;
        n.deadline = deadline;
        return n;
    }

    @Test
    public void insertedNoteReadsBackWithAllColumns() {
        Note n = note("milk", 6, 0, 1234L);
        n.subtitle = "0/a.jpg;";
        n.footer = "tag";
        n.imagePaths = "/a.jpg;";
        n.removedPaths = "/b.jpg;";
        n.type = "ALARM";
        n.category = "extra";
        n.createdAt = 11L;
        n.group = 0xFF00FF00L;
        n.statusCode = 2;
        n.sortOrder = 3;
        n.notificationId = 77;
        n.reminderTime = 99L;
        long id = dao.insertNote(n);

        Note r = dao.getAllNotes().get(0);
        // insertNote returns the row id, which reads back as revision, the key that update and
        // delete use.
        assertEquals(id, r.revision);
        // Joining with '|' checks all seven text columns in one assertion.
        assertEquals("milk|0/a.jpg;|tag|/a.jpg;|/b.jpg;|ALARM|extra",
                String.join("|", r.title, r.subtitle, r.footer, r.imagePaths, r.removedPaths, r.type, r.category));
        // Both sides are widened into long arrays and compared through Arrays.toString, so int and
        // long columns compare alike.
        long[] expected = {11L, 1234L, 0, 0xFF00FF00L, 2, 6, 3, 77, 99L};
        long[] actual = {r.createdAt, r.deadline, r.active, r.group, r.statusCode, r.cycle, r.sortOrder,
                r.notificationId, r.reminderTime};
        assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(actual));
    }

    @Test
    public void updateAndDeleteWorkById() {
        Note n = note("first", 0, 0, Long.MAX_VALUE);
        // Storing the returned id in revision is what lets updateNote and deleteNote find this
        // row.
        n.revision = dao.insertNote(n);
        dao.insertNote(note("other", 0, 0, Long.MAX_VALUE));
        n.title = "changed";
        dao.updateNote(n);
        assertEquals("changed", dao.getAllNotes().get(0).title);

        dao.deleteNote(n);
        List<Note> left = dao.getAllNotes();
        assertEquals(1, left.size());
        assertEquals("other", left.get(0).title);
    }

    @Test
    public void databaseOpenedFromAnActivityKeepsNoHoldOnIt() throws ReflectiveOperationException {
        // Closing and clearing the shared instance first makes the getDatabase call below build a
        // new one from this activity.
        AppState.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // RoomDatabase keeps its callbacks in the private field mCallbacks; no field of any
        // callback may hold the activity.
        Field callbacks = RoomDatabase.class.getDeclaredField("mCallbacks");
        callbacks.setAccessible(true);
        for (Object callback : (List<?>) callbacks.get(NotesDatabase.getDatabase(activity))) {
            for (Field captured : callback.getClass().getDeclaredFields()) {
                captured.setAccessible(true);
                assertNotSame(activity, captured.get(callback));
            }
        }
    }

    @Test
    public void groupQueriesPickTitleAndLiveItems() {
        long now = System.currentTimeMillis();
        dao.insertNote(note("title", 4, 0, Long.MAX_VALUE));
        dao.insertNote(note("item a", 5, 0, Long.MAX_VALUE));
        // Group 5 holds two live items, one trashed item (active 1) and one item already past its
        // deadline.
        dao.insertNote(note("item b", 5, 0, now + 1000));
        dao.insertNote(note("trashed", 5, 1, now + 1000));
        dao.insertNote(note("expired", 5, 0, now - 1000));
        dao.insertNote(note("other group", 7, 0, Long.MAX_VALUE));

        assertEquals("title", dao.getFirstNoteInGroup(4).title);
        assertNull(dao.getFirstNoteInGroup(2));
        // With active 0, the current time and group 5, only the two live items come back, in
        // insertion order.
        List<Note> items = dao.getDeletedNotesInGroup(0, now, 5);
        assertEquals(2, items.size());
        assertEquals("item a", items.get(0).title);
        assertEquals("item b", items.get(1).title);
    }
}
