/*
 * Checks how MainActivity and ShareIntentHandler turn share intents into notes. Plain text becomes
 * a note, or, for a list of short lines, opens a list wizard. Shared images are copied into the
 * app's pictures folder, and an image from the app's own provider is copied byte for byte. Notes
 * are read back directly from the NotesDatabase DAO, and AppState.reset after each test closes
 * that database, so the next test starts empty.
 */
package app.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.squareup.picasso.PicassoProvider;
import com.zaldalin.wipeitornote.AppState;
import com.zaldalin.wipeitornote.CameraNoteEditGalleryActivity;
import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;
import com.zaldalin.wipeitornote.db.NotesDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.data.notes.Note;
import app.ui.NotesViewModel;

@RunWith(RobolectricTestRunner.class)
public class ShareIntentHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        AppState.reset();
    }

    /**
     * Linear search over every note by exact title; it returns null when none matches, so a
     * missing note fails assertNotNull.
     */
    private Note noteWithTitle(String title) {
        for (Note note : NotesDatabase.getDatabase(context).getNoteDao().getAllNotes()) {
            if (title.equals(note.title)) return note;
        }
        return null;
    }

    /**
     * Builds a text/plain ACTION_SEND with subject and text extras; a null subject is still put as
     * an extra, with a null value.
     */
    private static Intent sendText(String subject, String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
    }

    @Test
    public void sharedTextAddsANoteAndAListShowsTheListWizard() {
        // The subject is the app's own created_with_wipeitornote string; with it, the text is
        // saved as a note titled by that text, and the editor activity is started.
        String ownSubject = context.getString(R.string.created_with_wipeitornote);
        Intent send = sendText(ownSubject, "Remember the keys under the mat");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, send).setup();
        MainActivity main = controller.get();

        assertNotNull(noteWithTitle("Remember the keys under the mat"));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraNoteEditGalleryActivity.class.getName(), editor.getComponent().getClassName());

        // the same intent handed again (a recreation) adds nothing
        int count = NotesDatabase.getDatabase(context).getNoteDao().getAllNotes().size();
        // A second handler given the identical intent must leave the note count unchanged.
        new ShareIntentHandler(main, main).handleIntent(send);
        assertEquals(count, NotesDatabase.getDatabase(context).getNoteDao().getAllNotes().size());

        // short lines ask how to store them
        controller.newIntent(sendText(null, "milk\neggs\nbread"));
        AlertDialog wizard = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wizard.isShowing());
        // The wizard's multi-note option is shown, and the unchanged count shows that no note is
        // saved before a choice is made.
        assertNotNull(wizard.findViewById(R.id.list_wizard_multi_note_note));
        assertEquals(count, NotesDatabase.getDatabase(context).getNoteDao().getAllNotes().size());
    }

    @Test
    public void sharedImagesLandInThePicturesFolderAndInANewNote() throws Exception {
        ArrayList<Uri> images = new ArrayList<>();
        // Writes two solid 300×200 images, one per colour, to temp files as lossless PNG at
        // quality 100.
        for (int color : new int[]{0xFFFF0000, 0xFF00FF00}) {
            File source = File.createTempFile("shared", ".png");
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(source)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(Uri.fromFile(source));
        }
        // A file URI that does not exist, third in the list.
        images.add(Uri.fromFile(new File("/no/such/image.png")));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        // Picasso (the list's thumbnails) takes its context from its provider, which Robolectric starts only on request
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.buildActivity(MainActivity.class, send).setup();

        Note note = null;
        for (Note n : NotesDatabase.getDatabase(context).getNoteDao().getAllNotes()) {
            // Keeps the last note with a non-empty imagePaths; only the shared note is expected to
            // have any.
            if (n.imagePaths != null && !n.imagePaths.isEmpty()) note = n;
        }
        assertNotNull(note);
        List<String> paths = new ArrayList<>();
        // imagePaths is split on ';', and empty pieces, such as those a leading or doubled
        // separator leaves, are dropped before counting.
        for (String path : note.imagePaths.split(";")) {
            if (!path.isEmpty()) paths.add(path);
        }
        // the unreadable one is skipped
        assertEquals(2, paths.size());
        File pictures = NotesViewModel.getPicturesDir(context);
        for (String path : paths) {
            File saved = new File(path);
            // Each copy must sit directly in the pictures folder, have a name ending in _s.jpg and
            // decode as a bitmap.
            assertEquals(pictures, saved.getParentFile());
            assertTrue(saved.getName().endsWith("_s.jpg"));
            assertNotNull(BitmapFactory.decodeFile(path));
        }
    }

    @Test
    public void theAppsOwnImageIsCopiedAsItIsAndKeptWhenMoving() throws Exception {
        // With move_shared_image on, the test checks that the app's own image is still not
        // deleted.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("move_shared_image", true).commit();
        // an image the app shares through its FileProvider, with bytes that no re-encoding would keep
        Uri own = Uri.parse("content://com.zaldalin.wipeitornote.provider/pictures/own.jpg");
        byte[] bytes = "not decodable as an image".getBytes("UTF-8");
        // Robolectric's content resolver serves these bytes when the URI is opened.
        shadowOf(context.getContentResolver()).registerInputStream(own, new ByteArrayInputStream(bytes));

        File copy = ShareIntentHandler.saveSharedImage(own, true, context);
        assertNotNull(copy);
        // Identical bytes show the file was copied rather than decoded and re-encoded; the empty
        // deleted-URI list that follows shows the source was kept.
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        assertTrue(shadowOf(context.getContentResolver()).getDeletedUris().isEmpty());
    }
}
