/*
 * Robolectric tests that follow the main screen into CameraNoteEditGalleryActivity and back. Each
 * test takes the Intent MainActivity started, pauses and stops the main screen, and builds the
 * editor from that Intent. Back runs the editor's own Back handling, tears it down and restarts
 * the main screen, whose list is then searched for the changed row. Rows are found by polling the
 * laid-out children, because the list loads from background threads. The main activity is built
 * fresh per test, and AppState.reset runs only after each test.
 */
package com.zaldalin.wipeitornote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;
import com.zaldalin.wipeitornote.db.NotesDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.data.notes.Note;

/** The editor and the camera as the main screen opens them, and what the list shows after Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenEditorTest {
    private ActivityController<MainActivity> main;

    @Before
    public void startMainScreen() {
        // Picasso (thumbnails) takes its context from its provider, which Robolectric starts only on request
        Robolectric.setupContentProvider(PicassoProvider.class);
        // setup() takes the main screen through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        AppState.reset();
    }

    /** The list row showing this text, once the list has loaded it (the queries run on background threads). */
    private View row(String text) throws InterruptedException {
        RecyclerView list = main.get().findViewById(R.id.recyclerview);
        // Up to 100 rounds with 50 ms sleeps, about 5 s. Only children currently laid out are
        // checked, so the row must be on screen.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView noteText = list.getChildAt(c).findViewById(R.id.ridNoteText);
                // contentEquals compares against the TextView's CharSequence without converting it
                // first.
                if (noteText != null && text.contentEquals(noteText.getText())) return list.getChildAt(c);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Starts the editor with the intent the main screen sent; the main screen waits in the background. */
    private ActivityController<CameraNoteEditGalleryActivity> editorStartedByMainScreen() {
        // getNextStartedActivity hands the Intent over once; a second call without a new start
        // returns null.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(intent);
        // The main screen is paused and stopped so it goes through the same lifecycle it would
        // behind a real editor.
        main.pause().stop();
        ActivityController<CameraNoteEditGalleryActivity> editor =
                Robolectric.buildActivity(CameraNoteEditGalleryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Back from the editor to the main screen. */
    private void back(ActivityController<CameraNoteEditGalleryActivity> editor) {
        // Back is pressed on the live editor first so its own Back handling runs before the
        // controller destroys it. The main screen then restarts, starts and resumes in that order.
        editor.get().onBackPressed();
        editor.pause().stop().destroy();
        main.restart().start().resume();
    }

    @Test
    public void tappedNoteOpensInTheEditorAndItsChangesShowInTheListAfterBack() throws InterruptedException {
        EditText input = main.get().findViewById(R.id.new_text2add);
        input.setText("Buy milk");
        main.get().findViewById(R.id.take_instant_text_done).performClick();
        row("Buy milk").findViewById(R.id.rid_wholeRL).performClick();

        ActivityController<CameraNoteEditGalleryActivity> editor = editorStartedByMainScreen();
        CameraNoteEditGalleryActivity activity = editor.get();
        EditText text = activity.findViewById(R.id.note_edit_view_text);
        assertEquals("Buy milk", text.getText().toString());
        text.setText("Buy bread");
        // Colour 1, the flag and a deadline are chosen. ll_3d in the deadline dialog picks three
        // days, which the deadline check below expects within a minute.
        activity.findViewById(R.id.color1).performClick();
        activity.findViewById(R.id.flagged_flag).performClick();
        activity.findViewById(R.id.days_reamined).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_3d).performClick();
        back(editor);

        View row = row("Buy bread");
        // The row reflects the flag after Back; the colour and deadline are read from the
        // database.
        assertEquals(View.VISIBLE, row.findViewById(R.id.mark_flag).getVisibility());
        Note saved = null;
        for (Note n : NotesDatabase.getDatabase(activity).getNoteDao().getAllNotes()) {
            if (n.title.equals("Buy bread")) saved = n;
        }
        assertEquals(main.get().getColor(R.color.note_color1), (int) saved.group);
        long threeDays = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3);
        assertTrue(Math.abs(saved.deadline - threeDays) < TimeUnit.MINUTES.toMillis(1));
    }

    @Test
    public void cameraNoteFromTheMainScreenEndsWithItsJpegInTheEditorGridAndTheListRow() throws Exception {
        // The camera permission is granted before the editor starts, so it does not have to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EditText input = main.get().findViewById(R.id.new_text2add);
        input.setText("Receipt");
        main.get().findViewById(R.id.ll_3d).performClick();

        ActivityController<CameraNoteEditGalleryActivity> editor = editorStartedByMainScreen();
        CameraNoteEditGalleryActivity activity = editor.get();
        // the volume-down key is the shutter too
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        shadowOf(Looper.getMainLooper()).idle();

        // With one picture, imagePaths is that path followed by ";", so removing the separator
        // leaves the path itself.
        String path = activity.getNote().imagePaths.replace(";", "");
        assertTrue(path.endsWith(".jpg"));
        RecyclerView grid = activity.findViewById(R.id.grid_recycler_view);
        assertEquals(1, grid.getChildCount());
        back(editor);

        LinearLayout thumbnails = row("Receipt").findViewById(R.id.ridLinearLayoutImageList);
        // After Back, the list row shows the new picture as one thumbnail.
        assertEquals(1, thumbnails.getChildCount());
    }

    @Test
    public void withTheCameraPermissionDeniedTheToastShowsAndNoImageIsAdded() {
        // No permission is granted here, so the editor asks for CAMERA, and the test answers with
        // a denial.
        main.get().findViewById(R.id.ll_3d).performClick();
        CameraNoteEditGalleryActivity activity = editorStartedByMainScreen().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Permission request denied", ShadowToast.getTextOfLatestToast());
        // After the denial imagePaths stays the empty string: no picture was added.
        assertEquals("", activity.getNote().imagePaths);
    }

    @Test
    public void tappedThumbnailInTheListOpensTheGalleryAtThatImage() throws Exception {
        Note note = new Note();
        note.title = "Two pictures";
        note.imagePaths = NoteEditorTest.picture("a.jpg") + ";" + NoteEditorTest.picture("b.jpg") + ";";
        NotesDatabase.getDatabase(main.get()).getNoteDao().insertNote(note);
        // The row shows a thumbnail per stored path, in path order, so child 1 is b.jpg.
        LinearLayout thumbnails = row("Two pictures").findViewById(R.id.ridLinearLayoutImageList);
        thumbnails.getChildAt(1).performClick();

        // The editor opens on its pager holding both pictures, positioned at the tapped second
        // one.
        ViewPager pager = editorStartedByMainScreen().get().findViewById(R.id.photo_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }
}
