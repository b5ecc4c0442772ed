package com.zaldalin.wipeitornote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.notes.Note;

import com.zaldalin.wipeitornote.db.NotesDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void resetAppState() throws ReflectiveOperationException {
        AppState.reset();
    }


    @Test
    public void quickTextNoteShowsInTheListAndIsStored() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup()) {
            MainActivity activity = controller.get();
            RecyclerView list = activity.findViewById(R.id.recyclerview);
            // The first start shows the welcome note.
            assertTrue(waitForRow(list, activity.getString(R.string.first_note)));

            EditText input = activity.findViewById(R.id.new_text2add);
            input.setText("Buy milk");
            activity.findViewById(R.id.take_instant_text_done).performClick();

            assertEquals("", input.getText().toString());
            assertTrue(waitForRow(list, "Buy milk"));
            Note stored = null;
            for (Note note : NotesDatabase.getDatabase(activity).getNoteDao().getAllNotes()) {
                if (note.title.equals("Buy milk")) stored = note;
            }
            assertTrue(stored != null);
            // A plain note of the main list, in the chosen colour.
            assertEquals(0L, stored.cycle);
            assertEquals(activity.noteColor, stored.group);
            assertTrue(!stored.isActive());
        }
    }

    /** Room hands the list over from its own thread: lets the main looper run until the row shows. */
    private static boolean waitForRow(RecyclerView list, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (rowTexts(list).contains(text)) return true;
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return false;
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.ridNoteText);
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
