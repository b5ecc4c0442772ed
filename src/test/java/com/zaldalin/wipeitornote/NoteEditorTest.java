package com.zaldalin.wipeitornote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.squareup.picasso.PicassoProvider;
import com.zaldalin.wipeitornote.db.NotesDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.backup.AdStore;
import app.data.notes.Note;
import app.data.notes.NoteDao;
import app.ui.NotesViewModel;

/** The editor's image grid and the gallery it opens. */
@RunWith(RobolectricTestRunner.class)
public class NoteEditorTest {
    private final NoteDao dao = NotesDatabase.getDatabase(RuntimeEnvironment.getApplication()).getNoteDao();

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        AppState.reset();
    }

    static String picture(String name) throws IOException {
        File file = new File(NotesViewModel.getPicturesDir(RuntimeEnvironment.getApplication()), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    static CameraNoteEditGalleryActivity openEditor(Note note) {
        // the extras MainActivity.openNote sends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraNoteEditGalleryActivity.class)
                .putExtra("com.zaldalin.wipeitornote.key.IS_GO_DIERCTLY_TO_FRAG", "NOTE_EDIT")
                .putExtra("com.zaldalin.wipeitornote.key.IS_HIDE_CURSOR", "NO")
                .putExtra("com.zaldalin.wipeitornote.key.CURRENT_NOTE_STR", note.serialize())
                .putExtra("com.zaldalin.wipeitornote.key.IS_COMING_FROM_NOTIFICATION", "NO");
        CameraNoteEditGalleryActivity activity = Robolectric.buildActivity(CameraNoteEditGalleryActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void adSlotShowsTheFirstLoadedAdOrNothing() {
        Note note = new Note();
        note.imagePaths = "";
        note.revision = dao.insertNote(note);
        TemplateView empty = openEditor(note).findViewById(R.id.my_template);
        assertTrue(empty.getVisibility() != android.view.View.VISIBLE);

        AdStore.ads[2] = new UnifiedNativeAd("Plain ad");
        AdStore.loadTimes[2] = System.currentTimeMillis();
        TemplateView template = openEditor(note).findViewById(R.id.my_template);
        assertEquals(android.view.View.VISIBLE, template.getVisibility());
        assertEquals("Plain ad", ((android.widget.TextView) template.getChildAt(0)).getText().toString());
        assertEquals(3, AdStore.pendingCount);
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
        note.imagePaths = first + ";" + second + ";";
        note.revision = dao.insertNote(note);
        // the extras MainActivity.openNote sends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraNoteEditGalleryActivity.class)
                .putExtra("com.zaldalin.wipeitornote.key.IS_GO_DIERCTLY_TO_FRAG", "NOTE_EDIT")
                .putExtra("com.zaldalin.wipeitornote.key.IS_HIDE_CURSOR", "NO")
                .putExtra("com.zaldalin.wipeitornote.key.CURRENT_NOTE_STR", note.serialize())
                .putExtra("com.zaldalin.wipeitornote.key.IS_COMING_FROM_NOTIFICATION", "NO");
        ActivityController<CameraNoteEditGalleryActivity> controller =
                Robolectric.buildActivity(CameraNoteEditGalleryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CameraNoteEditGalleryActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.grid_recycler_view);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.photo_view_pager);
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.rotate_right_b).performClick();
        assertEquals("1" + second + ";", activity.getNote().subtitle);

        activity.findViewById(R.id.delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first + ";", activity.getNote().imagePaths);
        assertEquals(second + ";", activity.getNote().removedPaths);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(first + ";" + second + ";", activity.getNote().imagePaths);
        assertEquals("", activity.getNote().removedPaths);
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
}
