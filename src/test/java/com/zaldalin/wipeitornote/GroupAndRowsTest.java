/*
 * Robolectric tests for group view, row actions and the trash. They start MainActivity with the
 * welcome wizard pref off, insert notes straight through the Room DAO, then drive the list as a
 * user would: clicks, swipes and long-press drags sent as MotionEvents. Between steps the main
 * looper is idled and the list is drawn into a bitmap so row movement advances. Helpers poll the
 * adapter's notes until the expected rows appear, because inserts reach the list from other
 * threads. A group is an even cycle for its title and cycle + 1 for its items, as the fixtures
 * 40/41 show.
 */
package com.zaldalin.wipeitornote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.zaldalin.wipeitornote.db.NotesDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.data.notes.Note;
import app.ui.NoteListAdapter;

/** Nested lists (group view), the note rows' own actions (fold, open, swipe actions, drag) and the trash. */
@RunWith(RobolectricTestRunner.class)
public class GroupAndRowsTest {
    /**
     * One day in milliseconds, used to build deadlines and to check them within a minute.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private MainActivity main;
    /**
     * Reused for every draw; created at the list's size the first time the list is drawn.
     */
    private Bitmap screen;

    @Before
    public void startMainScreen() throws Exception {
        // Runs before the pref write and the activity build, and again after each test.
        AppState.reset();
        // no welcome note: the lists hold only the notes each test adds
        RuntimeEnvironment.getApplication().getSharedPreferences("TheFileName", Context.MODE_PRIVATE).edit()
                .putBoolean("com.example.wipeitornote.SHARED_PREF_MAIN_WIZARD_STATE", false).commit();
        // Thumbnails load through Picasso, so its provider must exist before the activity builds
        // its rows.
        Robolectric.setupContentProvider(PicassoProvider.class);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        AppState.reset();
    }

    /**
     * Inserts one note with the given fields and keeps insertNote's return value in revision. The
     * arrow and drag tests compare revisions to check stored order.
     */
    private Note add(String title, long cycle, long status, int color, long deadline) {
        Note note = new Note();
        note.title = title;
        note.cycle = cycle;
        note.statusCode = status;
        note.group = color;
        note.deadline = deadline;
        note.revision = NotesDatabase.getDatabase(main).getNoteDao().insertNote(note);
        return note;
    }

    /** A note with one picture (an empty file) and none when picture is false: its paths are null. */
    private void addPhoto(String title, boolean picture) throws Exception {
        Note note = new Note();
        note.title = title;
        note.imagePaths = null;
        File file = new File(main.getFilesDir(), title + ".jpg");
        // If the file already exists, createNewFile returns false and the note keeps null paths. A
        // created file's path ends with ";", the separator the editor tests strip from imagePaths.
        if (picture && file.createNewFile()) note.imagePaths = file.getPath() + ";";
        NotesDatabase.getDatabase(main).getNoteDao().insertNote(note);
    }

    private Note stored(String title) {
        // Returns the first note with this title, or null. Each test uses distinct titles, so the
        // first match is the only one.
        for (Note n : NotesDatabase.getDatabase(main).getNoteDao().getAllNotes()) if (n.title.equals(title)) return n;
        return null;
    }

    /**
     * Collects every stored note with this cycle, trashed ones included, so group copies can be
     * counted.
     */
    private List<Note> storedInGroup(long cycle) {
        List<Note> found = new ArrayList<>();
        for (Note n : NotesDatabase.getDatabase(main).getNoteDao().getAllNotes()) if (n.cycle == cycle) found.add(n);
        return found;
    }

    private RecyclerView list() {
        return main.findViewById(R.id.recyclerview);
    }

    /** The texts of the list's rows, in their order. */
    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        // Reads the adapter's data rather than the views, so rows scrolled out of sight still
        // count.
        for (Note note : main.notesAdapter.notes) texts.add(note.title);
        return texts;
    }

    /** Lets the main looper run (Room and the save executor work on their own threads) until the condition holds. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 150 rounds of 20 ms looper time plus a 20 ms real sleep, about 6 s of real time in
        // all. The sleep gives the background threads time to deliver; the idle runs what they
        // posted to the main thread.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out; rows " + rows());
    }

    private void waitForRows(String... texts) throws Exception {
        waitFor(() -> rows().equals(Arrays.asList(texts)));
    }

    /** The row view showing this text, scrolled into sight. */
    private View row(String text) {
        // The row must already be in the adapter; scrolling and settling lay it out so
        // findViewByPosition returns its view.
        int position = rows().indexOf(text);
        list().scrollToPosition(position);
        settle();
        View row = list().getLayoutManager().findViewByPosition(position);
        // Checks that the laid-out view at that position really shows this note.
        assertEquals(text, ((TextView) row.findViewById(R.id.ridNoteText)).getText().toString());
        return row;
    }

    /** The row only moves when the list is drawn. */
    private void draw() {
        // The list must already have a non-zero size here, since Bitmap.createBitmap rejects a
        // zero width or height.
        if (screen == null) screen = Bitmap.createBitmap(list().getWidth(), list().getHeight(), Bitmap.Config.ARGB_8888);
        list().draw(new Canvas(screen));
    }

    private void touch(int action, long downTime, float x, float y) {
        // Every event of one gesture shares the same downTime, so the list treats DOWN, MOVEs and
        // UP as one touch sequence.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // Drawing after each event applies the row's new translation before the next event
        // arrives.
        draw();
    }

    private void settle() {
        // Thirty rounds of 20 ms, 600 ms of looper time with a draw each, so animations and
        // scrolling finish.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            draw();
        }
    }

    /** A finger swipes the row to the left by its action width and lets go: the row stays open on its actions. */
    private NoteListAdapter.ActionHolder swipeOpen(String text) {
        View row = row(text);
        float width = row.findViewById(R.id.view_list_repo_action_container).getWidth();
        float x = list().getWidth() - 5, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, down, x - width * i / 10, y);
        touch(MotionEvent.ACTION_UP, down, x - width, y);
        settle();
        NoteListAdapter.ActionHolder holder = (NoteListAdapter.ActionHolder) list().getChildViewHolder(row);
        assertEquals(-width, holder.wholeRow.getTranslationX(), 1f);
        assertTrue(holder.actionsEnabled);
        return holder;
    }

    /**
     * The extra holds Base64 text, flag 0 (DEFAULT), of a Java-serialized Note; it is decoded and
     * read back into a Note.
     */
    private static Note sentNote(Intent intent) throws Exception {
        byte[] bytes = Base64.decode(intent.getStringExtra("com.zaldalin.wipeitornote.key.CURRENT_NOTE_STR"), 0);
        return (Note) new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
    }

    @Test
    public void titleOpensItsGroupWhoseMenuEditsAndLocksAndWhoseNewNotesTakeTheTitlesColourAndDeadline() throws Exception {
        int color = main.getColor(R.color.note_color2);
        long deadline = System.currentTimeMillis() + 5 * DAY;
        add("Trip", 40, 0, color, deadline);
        add("Tent", 41, 0, color, deadline);
        for (int i = 0; i < 20; i++) add("Note " + i, 0, 0, -1, Long.MAX_VALUE);
        waitFor(() -> list().getAdapter().getItemCount() == 21);
        list().scrollToPosition(20);
        settle();
        int firstShown = ((LinearLayoutManager) list().getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        assertTrue(firstShown > 0);

        // Tapping the title's row switches the list to that group alone: the title first, then its
        // item.
        row("Trip").findViewById(R.id.rid_wholeRL).performClick();
        waitForRows("Trip", "Tent");
        View menu = main.findViewById(R.id.edit_group_menu), buttons = main.findViewById(R.id.group_buttons);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu button toggles the group buttons open and shut.
        menu.performClick();
        assertEquals(View.VISIBLE, buttons.getVisibility());
        menu.performClick();
        assertEquals(View.GONE, buttons.getVisibility());

        // the title opens in the editor
        main.findViewById(R.id.edit_group).performClick();
        assertEquals("Trip", sentNote(shadowOf(main).getNextStartedActivity()).title);
        // locked, the rows do not open; unlocked they do
        TextView lock = main.findViewById(R.id.lock_group);
        lock.performClick();
        // The lock's icon resource shows its state: closed while locked, open once unlocked.
        assertEquals(R.drawable.ic_baseline_lock_24, shadowOf(lock.getCompoundDrawables()[0]).getCreatedFromResId());
        row("Tent").findViewById(R.id.rid_wholeRL).performClick();
        // While locked, a row tap starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        lock.performClick();
        assertEquals(R.drawable.ic_baseline_lock_open_24, shadowOf(lock.getCompoundDrawables()[0]).getCreatedFromResId());
        row("Tent").findViewById(R.id.rid_wholeRL).performClick();
        assertEquals("Tent", sentNote(shadowOf(main).getNextStartedActivity()).title);

        ((EditText) main.findViewById(R.id.new_text2add)).setText("Rope");
        main.findViewById(R.id.take_instant_text_done).performClick();
        waitForRows("Trip", "Rope", "Tent");
        Note rope = stored("Rope");
        assertEquals(41, rope.cycle);
        assertEquals(color, rope.group);
        assertEquals(deadline, rope.deadline);

        // Back leaves the group at the place the list had
        main.findViewById(R.id.back_at_menu).performClick();
        waitFor(() -> list().getAdapter().getItemCount() == 21);
        // An extra idle lets the restored scroll position be applied before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(firstShown, ((LinearLayoutManager) list().getLayoutManager()).findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void deleteGroupMovesTitleAndItemsToTheTrashAndLeavesTheEmptyGroup() throws Exception {
        // Tapping the title's text, not the whole row, also opens the group.
        add("Trip", 40, 0, -1, Long.MAX_VALUE);
        add("Tent", 41, 0, -1, Long.MAX_VALUE);
        add("Other", 0, 0, -1, Long.MAX_VALUE);
        waitFor(() -> rows().contains("Trip"));
        row("Trip").findViewById(R.id.ridNoteText).performClick();
        waitForRows("Trip", "Tent");

        main.findViewById(R.id.delete_group).performClick();
        waitForRows("Other");
        // Trashed notes are marked active and get a deadline about 30 days out, checked within 60
        // s.
        long inThirtyDays = System.currentTimeMillis() + 30 * DAY;
        for (String title : new String[] {"Trip", "Tent"}) {
            assertTrue(stored(title).isActive());
            assertTrue(Math.abs(stored(title).deadline - inThirtyDays) < 60_000);
        }
        // Once the group is gone, the list is back at top level and the group menu is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.edit_group_menu).getVisibility());
    }

    @Test
    public void duplicateGroupCopiesTheTitleAndItsLiveItemsIntoANewGroupAndOpensIt() throws Exception {
        // Tent is checked (status 1) and Old map is trashed, so only Tent shows in the group.
        add("Trip", 40, 0, -1, Long.MAX_VALUE);
        add("Tent", 41, 1, -1, Long.MAX_VALUE);
        Note trashed = add("Old map", 41, 0, -1, Long.MAX_VALUE);
        // setActive(true) is how these tests mark a note as trashed, as the trash tests' isActive
        // checks show.
        trashed.setActive(true);
        NotesDatabase.getDatabase(main).getNoteDao().updateNote(trashed);
        waitFor(() -> rows().contains("Trip"));
        row("Trip").findViewById(R.id.rid_wholeRL).performClick();
        waitForRows("Trip", "Tent");

        main.findViewById(R.id.duplicate_group).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.nested_title_in_dup);
        // The dialog suggests the title prefixed with "Copy ".
        assertEquals("Copy Trip", title.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitForRows("Copy Trip", "Tent");
        long group = stored("Copy Trip").cycle;
        // The copy gets a new even cycle. Its single item is Tent reset to status 0, so the
        // trashed Old map is not copied.
        assertTrue(group % 2 == 0 && group != 40);
        List<Note> items = storedInGroup(group + 1);
        assertEquals(1, items.size());
        assertEquals("Tent", items.get(0).title);
        assertEquals(0, items.get(0).statusCode);
        // The original group still holds both its notes, Tent and Old map.
        assertEquals(2, storedInGroup(41).size());
    }

    @Test
    public void longTextFoldsAndTheTextOrTheRowOpensTheNote() throws Exception {
        // Seven lines exceed the four-line limit, so the fold button shows. It toggles maxLines
        // between 4 and 100.
        add("1\n2\n3\n4\n5\n6\n7", 0, 0, -1, Long.MAX_VALUE);
        waitFor(() -> rows().size() == 1);
        NoteListAdapter.ItemHolder holder = (NoteListAdapter.ItemHolder) list().getChildViewHolder(row("1\n2\n3\n4\n5\n6\n7"));
        assertEquals(View.VISIBLE, holder.foldButton.getVisibility());
        assertEquals(4, holder.noteView.getMaxLines());
        holder.foldButton.performClick();
        assertEquals(100, holder.noteView.getMaxLines());
        holder.foldButton.performClick();
        assertEquals(4, holder.noteView.getMaxLines());

        holder.noteView.performClick();
        // Tapping the text opens the editor with the cursor shown ("NO"); tapping the rest of the
        // row hides it ("YES").
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraNoteEditGalleryActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("NO", edit.getStringExtra("com.zaldalin.wipeitornote.key.IS_HIDE_CURSOR"));
        holder.wholeRow.performClick();
        assertEquals("YES", shadowOf(main).getNextStartedActivity().getStringExtra("com.zaldalin.wipeitornote.key.IS_HIDE_CURSOR"));

        // one line over the limit shows in full; the same holder, bound to a longer note, folds at the limit again
        add("a\nb\nc\nd\ne", 0, 0, -1, Long.MAX_VALUE);
        waitFor(() -> rows().size() == 2);
        NoteListAdapter.ItemHolder five = (NoteListAdapter.ItemHolder) list().getChildViewHolder(row("a\nb\nc\nd\ne"));
        assertEquals(View.GONE, five.foldButton.getVisibility());
        assertEquals(5, five.noteView.getMaxLines());
        main.notesAdapter.onBindViewHolder(five, rows().indexOf("1\n2\n3\n4\n5\n6\n7"));
        assertEquals(4, five.noteView.getMaxLines());
    }

    @Test
    public void aRowBoundToANoteWithoutPicturesShowsNoneAndTheListStillUpdates() throws Exception {
        // Photo gets one empty picture file; Plain has null image paths.
        addPhoto("Photo", true);
        addPhoto("Plain", false);
        waitFor(() -> rows().size() == 2);
        NoteListAdapter.ItemHolder holder = (NoteListAdapter.ItemHolder) list().getChildViewHolder(row("Photo"));
        assertEquals(1, holder.imageList.getChildCount());
        // Rebinding the holder to Plain must clear the thumbnail left from Photo.
        main.notesAdapter.onBindViewHolder(holder, rows().indexOf("Plain"));
        assertEquals(0, holder.imageList.getChildCount());
        // the next change is diffed against the list holding the note whose paths are null
        add("Tea", 0, 0, -1, Long.MAX_VALUE);
        waitFor(() -> rows().size() == 3);
    }

    @Test
    public void tapsOnARowWhoseItemIsGoneDoNothing() throws Exception {
        addPhoto("Photo", true);
        waitForRows("Photo");
        // a holder outside the list has no adapter position, like one whose item is being removed
        NoteListAdapter.ActionHolder gone = (NoteListAdapter.ActionHolder) main.notesAdapter.onCreateViewHolder(list(), 0);
        main.notesAdapter.onBindViewHolder(gone, 0);
        gone.actionsEnabled = true;
        for (View view : new View[] {gone.imageList.getChildAt(0), gone.noteView, gone.deleteButton, gone.checkedFlag,
                gone.flaggedFlag, gone.arrowDown}) view.performClick();
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, stored("Photo").statusCode);
        assertFalse(stored("Photo").isActive());
    }

    @Test
    public void swipedRowChecksAndFlagsItsNoteButAClosedRowDoesNot() throws Exception {
        // Call Bob has a notification id and a reminder a day away. Checking it clears the
        // notification id and sets a 14-day deadline.
        Note call = new Note();
        call.title = "Call Bob";
        call.notificationId = 7;
        call.reminderTime = System.currentTimeMillis() + DAY;
        NotesDatabase.getDatabase(main).getNoteDao().insertNote(call);
        add("Buy milk", 0, 0, -1, Long.MAX_VALUE);
        waitFor(() -> rows().size() == 2);

        // This row was never swiped, so its check tap must leave status 0.
        NoteListAdapter.ActionHolder closed = (NoteListAdapter.ActionHolder) list().getChildViewHolder(row("Call Bob"));
        closed.checkedFlag.performClick();
        assertEquals(0, main.notesAdapter.notes.get(rows().indexOf("Call Bob")).statusCode);

        swipeOpen("Call Bob").checkedFlag.performClick();
        waitFor(() -> stored("Call Bob").statusCode == 1);
        Note checked = stored("Call Bob");
        assertEquals(0, checked.notificationId);
        assertTrue(Math.abs(checked.deadline - System.currentTimeMillis() - 14 * DAY) < 60_000);
        // Waits for the checked mark to show, then settles so the row closes before the next
        // swipe.
        waitFor(() -> row("Call Bob").findViewById(R.id.mark_checked).getVisibility() == View.VISIBLE);
        settle();

        // Flagging sets status 2 and keeps the unlimited deadline.
        swipeOpen("Buy milk").flaggedFlag.performClick();
        waitFor(() -> stored("Buy milk").statusCode == 2);
        assertEquals(Long.MAX_VALUE, stored("Buy milk").deadline);
        // a second tap unchecks
        settle();
        swipeOpen("Call Bob").checkedFlag.performClick();
        waitFor(() -> stored("Call Bob").statusCode == 0);
    }

    @Test
    public void swipedRowGoesToTheTrashWhereItsRestoreBringsItBackWithItsTitle() throws Exception {
        // Only Buy milk and Trip show, because Tent is Trip's item. Deleting a swiped row trashes
        // it with a 30-day deadline.
        int color = main.getColor(R.color.note_color3);
        add("Trip", 40, 0, color, Long.MAX_VALUE);
        add("Tent", 41, 0, -1, Long.MAX_VALUE);
        add("Buy milk", 0, 0, -1, Long.MAX_VALUE);
        waitForRows("Buy milk", "Trip");
        swipeOpen("Buy milk").deleteButton.performClick();
        waitForRows("Trip");
        assertTrue(stored("Buy milk").isActive());
        assertTrue(Math.abs(stored("Buy milk").deadline - System.currentTimeMillis() - 30 * DAY) < 60_000);
        // the group's title takes its items along
        settle();
        // Deleting the title trashes its item Tent too.
        swipeOpen("Trip").deleteButton.performClick();
        waitFor(() -> stored("Tent").isActive() && stored("Trip").isActive());

        // recovery mode as the settings screen returns it
        main.findViewById(R.id.menu_lines_n).performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("show_deleted_notes", true).commit();
        shadowOf(main).receiveResult(settings, -99, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rcovery_mode).getVisibility());
        // In recovery mode the list shows exactly the three trashed notes.
        waitFor(() -> rows().size() == 3 && rows().containsAll(Arrays.asList("Buy milk", "Trip", "Tent")));

        // restoring an item also restores its title, whose colour and deadline it takes
        swipeOpen("Tent").deleteButton.performClick();
        // In recovery mode the same delete button restores. Restoring Tent also restores Trip and
        // takes its colour and unlimited deadline; only Buy milk stays in the trash list.
        waitFor(() -> !stored("Tent").isActive() && !stored("Trip").isActive());
        assertEquals(color, stored("Tent").group);
        assertEquals(Long.MAX_VALUE, stored("Tent").deadline);
        waitForRows("Buy milk");
    }

    @Test
    public void arrowDownMovesTheNoteToTheEndOfItsStatusBlock() throws Exception {
        // Within one status, newer notes list first, so A, B, C come before the checked Done. The
        // arrow sends A to the end of the status-0 block, just above Done.
        add("Done", 0, 1, -1, Long.MAX_VALUE);
        add("C", 0, 0, -1, Long.MAX_VALUE);
        add("B", 0, 0, -1, Long.MAX_VALUE);
        add("A", 0, 0, -1, Long.MAX_VALUE);
        waitForRows("A", "B", "C", "Done");
        swipeOpen("A").arrowDown.performClick();
        waitForRows("B", "C", "A", "Done");
        // the stored rows swapped their contents
        assertTrue(stored("A").revision < stored("B").revision);
    }

    @Test
    public void longPressDragsTheRowToANewPlace() throws Exception {
        add("C", 0, 0, -1, Long.MAX_VALUE);
        add("B", 0, 0, -1, Long.MAX_VALUE);
        add("A", 0, 0, -1, Long.MAX_VALUE);
        waitForRows("A", "B", "C");
        View a = row("A");
        float x = a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        for (int i = 1; i <= 15; i++) touch(MotionEvent.ACTION_MOVE, down, x, y + a.getHeight() * 1.5f * i / 15);
        touch(MotionEvent.ACTION_UP, down, x, y + a.getHeight() * 1.5f);
        settle();
        waitForRows("B", "A", "C");
        assertTrue(stored("A").revision < stored("B").revision);
    }
}
