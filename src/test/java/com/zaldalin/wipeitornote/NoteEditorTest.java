/*
 * Robolectric tests that drive the note editor activity against the app's real notes DAO. Each
 * test first inserts a note and keeps the id that insertNote returns as the note's revision. It
 * then opens the editor with the same extras the main screen sends, clicks views and checks both
 * the activity's in-memory note and the stored rows. Saves run on background executors, so several
 * tests poll the DAO with short sleeps instead of asserting at once. AppState.reset runs after
 * every test, and the ad test puts back the AdStore slot it fills.
 */
package com.zaldalin.wipeitornote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.squareup.picasso.PicassoProvider;
import com.zaldalin.wipeitornote.alarm.AlarmReceiver;
import com.zaldalin.wipeitornote.db.NotesDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.backup.AdStore;
import app.data.notes.Note;
import app.data.notes.NoteDao;
import app.ui.NotesViewModel;

/** The editor's image grid and the gallery it opens. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {
    /**
     * Shared by every test. stored() matches rows by revision against the ids this DAO's
     * insertNote returned.
     */
    private final NoteDao dao = NotesDatabase.getDatabase(RuntimeEnvironment.getApplication()).getNoteDao();

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        AppState.reset();
    }

    /**
     * Writes a 40×30 bitmap as a quality-90 JPEG into the app's pictures folder and returns its
     * absolute path. A second call with the same name truncates and overwrites the file. Tests
     * join these paths with ';' terminators to build imagePaths.
     */
    static String picture(String name) throws IOException {
        File file = new File(NotesViewModel.getPicturesDir(RuntimeEnvironment.getApplication()), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** The intent with the extras MainActivity.openNote sends. */
    public static Intent editorIntent(Note note) {
        // Every flag extra is a plain string ("NOTE_EDIT", "NO"). The note travels as its
        // serialize() text, so only fields set before this call reach the editor.
        return new Intent(RuntimeEnvironment.getApplication(), CameraNoteEditGalleryActivity.class)
                .putExtra("com.zaldalin.wipeitornote.key.IS_GO_DIERCTLY_TO_FRAG", "NOTE_EDIT")
                .putExtra("com.zaldalin.wipeitornote.key.IS_HIDE_CURSOR", "NO")
                .putExtra("com.zaldalin.wipeitornote.key.CURRENT_NOTE_STR", note.serialize())
                .putExtra("com.zaldalin.wipeitornote.key.IS_COMING_FROM_NOTIFICATION", "NO");
    }

    static CameraNoteEditGalleryActivity openEditor(Note note) {
        CameraNoteEditGalleryActivity activity = Robolectric.buildActivity(CameraNoteEditGalleryActivity.class,
                editorIntent(note)).setup().get();
        // setup() runs create, start and resume. Idling the main looper then lets work posted
        // during startup finish before the test reads any view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void adSlotShowsTheFirstLoadedAdOrNothing() {
        // First pass: the test fills no ad slot, and it asserts that the template stays hidden.
        Note note = new Note();
        note.imagePaths = "";
        note.revision = dao.insertNote(note);
        TemplateView empty = openEditor(note).findViewById(R.id.my_template);
        assertTrue(empty.getVisibility() != android.view.View.VISIBLE);

        // Fills slot 2 with an ad stamped as loaded now. The second editor must show that ad's
        // text in the template's first child.
        AdStore.ads[2] = new UnifiedNativeAd("Plain ad");
        AdStore.loadTimes[2] = System.currentTimeMillis();
        TemplateView template = openEditor(note).findViewById(R.id.my_template);
        assertEquals(android.view.View.VISIBLE, template.getVisibility());
        assertEquals("Plain ad", ((android.widget.TextView) template.getChildAt(0)).getText().toString());
        assertEquals(3, AdStore.pendingCount);
        // Empties slot 2 again so the ad cannot carry over into later tests.
        AdStore.ads[2] = null;
        AdStore.loadTimes[2] = 0;
    }

    @Test
    public void gridTapOpensTheGalleryAtThatImageWhereRotateDeleteAndUndoAreStored() throws Exception {
        // Picasso (the grid's thumbnails) takes its context from its provider, which Robolectric starts only on request
        Robolectric.setupContentProvider(PicassoProvider.class);
        String first = picture("first.jpg");
        String second = picture("second.jpg");
        Note note = new Note();
        // Two ';'-terminated paths give the grid adapter positions 0 and 1, so position 1 is the
        // second image.
        note.imagePaths = first + ";" + second + ";";
        note.revision = dao.insertNote(note);
        ActivityController<CameraNoteEditGalleryActivity> controller =
                Robolectric.buildActivity(CameraNoteEditGalleryActivity.class, editorIntent(note)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CameraNoteEditGalleryActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.grid_recycler_view);
        // Tapping thumbnail 1 opens the pager, and the looper must idle before the pager exists at
        // that item.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.photo_view_pager);
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.rotate_right_b).performClick();
        // After one right rotation the subtitle reads "1" followed by the rotated image's path and
        // ';', e.g. "1/…/second.jpg;".
        assertEquals("1" + second + ";", activity.getNote().subtitle);
        activity.findViewById(R.id.share_button).performClick();
        // Sharing starts a chooser. The wrapped intent carries the image as a content Uri under
        // the app's provider authority, not as a file path.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.zaldalin.wipeitornote.provider", ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        // Delete moves the current path from imagePaths into removedPaths. The snackbar's Undo
        // moves it back and leaves removedPaths empty.
        activity.findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first + ";", activity.getNote().imagePaths);
        assertEquals(second + ";", activity.getNote().removedPaths);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(first + ";" + second + ";", activity.getNote().imagePaths);
        assertEquals("", activity.getNote().removedPaths);
        // Pausing triggers the gallery's save. The rotation and the restored lists must then
        // appear in the stored row.
        controller.pause();

        // the gallery saves on pause, through the activity's background executors
        for (int i = 0; i < 100; i++) {
            Note saved = dao.getAllNotes().get(0);
            if (saved.subtitle.equals("1" + second + ";")) {
                assertEquals(first + ";" + second + ";", saved.imagePaths);
                assertEquals("", saved.removedPaths);
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the gallery's changes did not reach the database");
    }

    /**
     * Linear search over all rows. It returns null when no row has that revision, so callers that
     * dereference the result would then throw.
     */
    private Note stored(long id) {
        for (Note note : dao.getAllNotes()) {
            if (note.revision == id) return note;
        }
        return null;
    }

    @Test
    public void colourAndRetentionOfAListTitleReachItsItems() throws Exception {
        Note title = new Note();
        title.imagePaths = "";
        title.cycle = 40;
        // Long.MAX_VALUE marks "not yet changed", so the poll below can tell when the editor has
        // written a new deadline.
        title.deadline = Long.MAX_VALUE;
        title.revision = dao.insertNote(title);
        Note item = new Note();
        // The item's cycle is the title's plus one. The test expects the title's colour and
        // deadline to reach this row.
        item.cycle = 41;
        item.deadline = Long.MAX_VALUE;
        long itemId = dao.insertNote(item);
        CameraNoteEditGalleryActivity activity = openEditor(title);

        int colour = activity.getColor(R.color.note_color1);
        activity.findViewById(R.id.color1).performClick();
        // Waits up to 100 × 20 ms for the colour to land on the item row, because the write
        // happens off the main thread.
        for (int i = 0; i < 100 && stored(itemId).group != colour; i++) Thread.sleep(20);
        assertEquals(colour, stored(itemId).group);
        activity.findViewById(R.id.days_reamined).performClick();
        // The retention dialog's three-day option is chosen. The item's deadline should then be
        // about now plus 3 days.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_3d).performClick();
        for (int i = 0; i < 100 && stored(itemId).deadline == Long.MAX_VALUE; i++) Thread.sleep(20);
        long threeDays = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(3);
        // Allows a one-minute margin around now + 3 days, because the editor's clock reading and
        // this one differ.
        assertTrue(Math.abs(stored(itemId).deadline - threeDays) < TimeUnit.MINUTES.toMillis(1));
        // Checks that changing retention did not undo the colour written earlier.
        assertEquals(colour, stored(itemId).group);
    }

    @Test
    public void lockShareAndAnImageFromThePhonesGallery() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Note note = new Note();
        note.title = "Shopping";
        note.imagePaths = "";
        note.revision = dao.insertNote(note);
        CameraNoteEditGalleryActivity activity = openEditor(note);
        EditText text = activity.findViewById(R.id.note_edit_view_text);
        activity.findViewById(R.id.lock_btn).performClick();
        // Locking makes the text field unfocusable and unlocking restores it. The test checks
        // focusability only.
        assertFalse(text.isFocusable());
        activity.findViewById(R.id.unlock_btn).performClick();
        assertTrue(text.isFocusable());

        activity.findViewById(R.id.share_text).performClick();
        // share_text starts a chooser whose inner ACTION_SEND carries the note's title as
        // EXTRA_TEXT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Shopping", send.getStringExtra(Intent.EXTRA_TEXT));

        // a picked image is copied into the pictures folder and shows in the grid
        activity.findViewById(R.id.add_image_to_note_from_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri picked = Uri.fromFile(new File(picture("picked.jpg")));
        // Returns a file Uri as the pick result. The editor must copy that file rather than keep a
        // reference to it.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Stripping ';' yields one path only because imagePaths holds exactly one entry here.
        File copy = new File(activity.getNote().imagePaths.replace(";", ""));
        assertEquals(NotesViewModel.getPicturesDir(activity), copy.getParentFile());
        // The copy lands in the pictures folder with a name ending in "_s.jpg", and the grid then
        // holds one item.
        assertTrue(copy.getName().endsWith("_s.jpg"));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.grid_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void reminderSetInTheEditorIsScheduledAndTrashingTheNoteCancelsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // an earlier cancel disabled the receiver; a new reminder enables it again
        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
        // Disabling the receiver first lets the test prove that setting a reminder re-enables it.
        context.getPackageManager().setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        Note note = new Note();
        note.title = "Pay the rent";
        note.imagePaths = "";
        note.type = "NOTIFICATION";
        note.revision = dao.insertNote(note);
        CameraNoteEditGalleryActivity activity = openEditor(note);

        activity.findViewById(R.id.bell_flag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the reminder dialog that the bell opens. Only after this does the note get a
        // positive notificationId.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        long id = activity.getNote().notificationId;
        assertTrue(id > 0);
        // The alarm's PendingIntent uses the note's notificationId as its request code.
        assertEquals(id, shadowOf(alarms.getNextScheduledAlarm().operation).getRequestCode());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                context.getPackageManager().getComponentEnabledSetting(receiver));

        // Deleting from the editor must cancel that alarm and finish the activity. It must also
        // mark the row active = 1, which the loop below polls for.
        activity.findViewById(R.id.note_edit_delete).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(activity.isFinishing());
        for (int i = 0; i < 100 && stored(note.revision).active != 1; i++) Thread.sleep(20);
        assertEquals(1, stored(note.revision).active);
    }
}
