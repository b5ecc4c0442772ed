/*
 * Drives BackUpActivity end to end against LocalDriveServer, a Drive server on a temporary folder
 * whose root URL is stored in the drive_root_url preference. It covers sign-in, backup, listing,
 * restore after the app's data is cleared, and failure when the server is down. signedIn runs the
 * Google sign-in activity and hands its result back. run clicks one flow button, pumps the main
 * looper until the flow ends, then waits on an empty task on the view model's executor. Notes are
 * set up and checked through the DAO, and stored files through the server's file names.
 */
package com.zaldalin.wipeitornote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import app.data.notes.Note;
import app.data.notes.NoteDao;
import app.ui.NotesViewModel;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.api.services.drive.model.File;
import com.zaldalin.wipeitornote.db.NotesDatabase;

import drive.LocalDriveServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackUpActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private LocalDriveServer server;

    @Before
    public void startDriveServer() throws Exception {
        // two files a page, so every listing of the backup spans pages
        server = new LocalDriveServer(tmp.newFolder("drive"), 2);
        server.start();
        // Points the app's Drive calls at the local server through the drive_root_url preference.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("drive_root_url", server.getRootUrl()).commit();
    }

    @After
    public void stop() throws ReflectiveOperationException {
        server.stop();
        AppState.reset();
    }

    private BackUpActivity signedIn() {
        BackUpActivity activity = Robolectric.buildActivity(BackUpActivity.class).setup().get();
        // Sign-in starts an activity for result with request code 1001; running SignInHubActivity
        // on that intent and feeding its result code back completes it.
        activity.findViewById(R.id.authenticate_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        SignInHubActivity signIn = Robolectric.buildActivity(SignInHubActivity.class, request.intent).setup().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(signIn).getResultCode(), null);
        assertEquals(context.getString(R.string.status_already_authenticated), text(activity, R.id.authentication_text_view));
        return activity;
    }

    /** Clicks the button and runs the Drive calls and their callbacks until the flow stops. */
    private static void run(BackUpActivity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        // Caps the wait at 30 s; the loop ends earlier once the engine is idle and driveFiles is
        // set, or once the status shows backup_failed.
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while ((activity.engene.isRunning() || activity.driveFiles == null) && System.currentTimeMillis() < end
                && !text(activity, R.id.backup_status).contains(activity.getString(R.string.backup_failed)));
        // notes the restore saves are written on the view model's executor
        new ViewModelProvider(activity).get(NotesViewModel.class).executor.submit(() -> { }).get();
    }

    private static String text(BackUpActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String status(BackUpActivity activity, int message) {
        // Matches the full text of the backup_status view, which carries this prefix.
        return "Backup status: " + activity.getString(message);
    }

    private static Note note(String title, long cycle, String imagePaths) {
        Note note = new Note();
        note.title = title;
        note.cycle = cycle;
        note.imagePaths = imagePaths;
        return note;
    }

    /**
     * Formats each note as "title/cycle" and sorts the list, so the check ignores row order; the
     * list title inserted in group 10 reads "shop/10".
     */
    private static List<String> titlesAndGroups(NoteDao dao) {
        List<String> result = new ArrayList<>();
        for (Note n : dao.getAllNotes()) {
            result.add(n.title + "/" + n.cycle);
        }
        Collections.sort(result);
        return result;
    }

    @Test
    public void backupThenRestoreAfterDataClearBringsNotesAndImagesBackOnce() throws Exception {
        NoteDao dao = NotesDatabase.getDatabase(context).getNoteDao();
        java.io.File pictures = NotesViewModel.getPicturesDir(context);
        java.io.File a = new java.io.File(pictures, "a.jpg");
        java.io.File b = new java.io.File(pictures, "b.jpg");
        Files.write(a.toPath(), "image A".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "image B".getBytes(StandardCharsets.UTF_8));
        // The photos note lists both files, each path followed by ';'.
        dao.insertNote(note("photos", 0, a.getPath() + ";" + b.getPath() + ";"));
        dao.insertNote(note("milk", 0, ""));
        dao.insertNote(note("bread", 0, ""));
        // a nested list: title in group 10, its items in group 11
        dao.insertNote(note("shop", 10, ""));
        dao.insertNote(note("eggs", 11, ""));
        dao.insertNote(note("tea", 11, ""));
        BackUpActivity activity = signedIn();

        run(activity, R.id.upload_flow);
        assertEquals(status(activity, R.string.all_done_successfully), text(activity, R.id.backup_status));
        List<String> onDrive = server.fileNames();
        Collections.sort(onDrive);
        // The backup uploads both images plus dbSaved.db and categoriesFileName.bin, four files in
        // all.
        assertEquals("[a.jpg, b.jpg, categoriesFileName.bin, dbSaved.db]", onDrive.toString());

        // list_files lists every page and starts nothing
        activity.driveFiles = null;
        run(activity, R.id.list_files);
        List<String> listed = new ArrayList<>();
        for (File f : activity.driveFiles) {
            listed.add(f.getName());
        }
        Collections.sort(listed);
        assertEquals(onDrive, listed);
        // Listing creates nothing: the server still holds four files.
        assertEquals(4, server.fileNames().size());

        // the app's data is cleared
        for (Note n : dao.getAllNotes()) {
            dao.deleteNote(n);
        }
        for (java.io.File f : pictures.listFiles()) {
            f.delete();
        }

        // After restore, the plain notes keep group 0, while the nested list's groups 10 and 11
        // come back as 2 and 3.
        String[] restored = {"bread/0", "eggs/3", "milk/0", "photos/0", "shop/2", "tea/3"};
        // Restoring twice must give the same six notes, with no duplicates from the second pass.
        for (int i = 0; i < 2; i++) {
            run(activity, R.id.download_flow);
            assertEquals(status(activity, R.string.restore_completed), text(activity, R.id.backup_status));
            // the nested list comes back once, under new group ids
            assertArrayEquals(restored, titlesAndGroups(dao).toArray());
        }
        // The images return to their old paths with their old contents.
        assertEquals("image A", new String(Files.readAllBytes(a.toPath()), StandardCharsets.UTF_8));
        assertEquals("image B", new String(Files.readAllBytes(b.toPath()), StandardCharsets.UTF_8));
        for (Note n : dao.getAllNotes()) {
            if (n.title.equals("photos")) {
                assertEquals(a.getPath() + ";" + b.getPath() + ";", n.imagePaths);
                // once the note is in the trash, its images are no longer kept on Drive
                n.setActive(true);
                dao.updateNote(n);
            }
        }
        // The next backup drops both images from the server, leaving only the two data files.
        run(activity, R.id.upload_flow);
        onDrive = server.fileNames();
        Collections.sort(onDrive);
        assertEquals("[categoriesFileName.bin, dbSaved.db]", onDrive.toString());
    }

    @Test
    public void withTheServerStoppedTheBackupEndsInBackupFailed() throws Exception {
        NotesDatabase.getDatabase(context).getNoteDao().insertNote(note("milk", 0, ""));
        BackUpActivity activity = signedIn();
        // The server is stopped after sign-in, so the failure comes from the backup's own Drive
        // calls.
        server.stop();

        run(activity, R.id.upload_flow);
        assertEquals(status(activity, R.string.backup_failed), text(activity, R.id.backup_status));
        // After the failure, the engine is idle and the static isProcessRunning flag is cleared.
        assertFalse(activity.engene.isRunning());
        assertFalse(BackUpActivity.isProcessRunning);
    }
}
