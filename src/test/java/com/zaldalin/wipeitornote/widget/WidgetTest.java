/*
 * Creates a home-screen widget through the AppWidgetManager shadow and drives its list through
 * WidgetService's RemoteViewsFactory, calling the factory methods in the order a widget host
 * would. It checks that notes with a nonzero active value are left out. It then checks that a
 * category button narrows this widget's list, that the app button opens MainActivity, and that a
 * row tap passed to MainActivity opens the tapped note in the editor.
 */
package com.zaldalin.wipeitornote.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.zaldalin.wipeitornote.AppState;
import com.zaldalin.wipeitornote.CameraNoteEditGalleryActivity;
import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.R;
import com.zaldalin.wipeitornote.SettingsActivity;
import com.zaldalin.wipeitornote.db.NotesDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

import app.data.notes.Note;
import app.data.notes.NoteDao;
import app.util.NoteDialogUtils;
import remoteviews.WidgetListViewsFactory;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        AppState.reset();
    }

    /**
     * Stores a note with the colour in group and the value in active. The test passes 0 for notes
     * the widget should list and 1 for the one it must leave out, and returns the row id from
     * insertNote.
     */
    private static long insert(NoteDao dao, String title, int colour, long active) {
        Note note = new Note();
        note.title = title;
        note.group = colour;
        note.active = active;
        return dao.insertNote(note);
    }

    private static String row(RemoteViewsService.RemoteViewsFactory factory, Context context, int position) {
        // The RemoteViews for a position are applied to a new view with no parent and read as a
        // TextView, so the row layout's root must be a TextView.
        return ((TextView) factory.getViewAt(position).apply(context, null)).getText().toString();
    }

    @Test
    public void widgetListsTheNotesFiltersByCategoryAndOpensTheTappedNote() throws Exception {
        NoteDao dao = NotesDatabase.getDatabase(context).getNoteDao();
        insert(dao, "red note", NoteDialogUtils.getColor(context, R.color.note_color1), 0);
        long greenId = insert(dao, "green note", NoteDialogUtils.getColor(context, R.color.note_color2), 0);
        insert(dao, "trashed note", NoteDialogUtils.getColor(context, R.color.note_color2), 1);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // createWidget binds a widget of this provider with the given layout; getViewFor returns
        // that widget's inflated views, on which clicks can be performed.
        int widgetId = widgets.createWidget(ListiClickAppWidgetProvider.class, R.layout.widget_layout1);
        TextView green = widgets.getViewFor(widgetId).findViewById(R.id.color2);
        assertEquals(SettingsActivity.getCategoryTitle(context, R.color.note_color2), green.getText().toString());

        Intent list = new Intent(context, WidgetService.class)
                .setData(Uri.fromParts("content", String.valueOf(widgetId), null));
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(WidgetService.class).onGetViewFactory(list);
        // onCreate comes before onDataSetChanged, as with a real host; the count of 2 leaves out
        // the note whose active value is 1.
        factory.onCreate();
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        assertEquals("red note", row(factory, context, 0));

        // the category button filters this widget's list
        green.performClick();
        // Idling lets the click's work finish. onDataSetChanged is then called by hand, as a host
        // would after a data change, to reload the filtered list.
        ShadowLooper.idleMainLooper();
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        assertEquals("green note", row(factory, context, 0));
        // getItemId returns the stored row id, which the row tap below passes on to MainActivity.
        assertEquals(greenId, factory.getItemId(0));

        // the app button opens the main screen
        widgets.getViewFor(widgetId).findViewById(R.id.w_button).performClick();
        // The widget's click is a PendingIntent sent from the application context, so the started
        // intent is read from the application shadow rather than from an activity.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("com.zaldalin.wipeitornote.WIDGET_OPEN_MAIN_ACTION", open.getAction());

        // a row tap starts MainActivity with the click template's action and the row's note id
        Intent tap = new Intent(context, MainActivity.class)
                .setAction("com.zaldalin.wipeitornote.WIDGET_CLICK_ACTION")
                .putExtra(WidgetListViewsFactory.EXTRA_NOTE_ID, factory.getItemId(0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraNoteEditGalleryActivity.class.getName(), editor.getComponent().getClassName());
        // As with notification taps, the editor gets the note as Base64 of a Java-serialized Note,
        // so its row id and title can be checked after decoding.
        byte[] serialized = Base64.decode(editor.getStringExtra("com.zaldalin.wipeitornote.key.CURRENT_NOTE_STR"), Base64.DEFAULT);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(serialized))) {
            Note opened = (Note) in.readObject();
            assertEquals(greenId, opened.revision);
            assertEquals("green note", opened.title);
        }
    }
}
