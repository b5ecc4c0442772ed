package remoteviews;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zaldalin.wipeitornote.R;
import com.zaldalin.wipeitornote.db.NotesDatabase;
import com.zaldalin.wipeitornote.widget.ListiClickAppWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import app.data.notes.Note;
import androidx.preference.PreferenceManager;

/**
 * Rows of one widget's list: the notes not in the trash, of the category colour chosen on that
 * widget (0 = all). Each row's fill-in intent carries the note's row id for the click template,
 * which opens the note in MainActivity.
 */
public class WidgetListViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    public static final String EXTRA_NOTE_ID = "com.zaldalin.wipeitornote.WIDGET_NOTE_ID";

    private final Context context;
    private final int appWidgetId;
    private final List<Note> notes = new ArrayList<>();

    public WidgetListViewsFactory(Context context, Intent intent) {
        this.context = context;
        // The provider puts the widget id into the data URI, "content:<id>".
        int id = AppWidgetManager.INVALID_APPWIDGET_ID;
        if (intent.getData() != null) {
            try {
                id = Integer.parseInt(intent.getData().getSchemeSpecificPart());
            } catch (NumberFormatException e) {
                id = AppWidgetManager.INVALID_APPWIDGET_ID;
            }
        }
        this.appWidgetId = id;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        long color = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(ListiClickAppWidgetProvider.SGARED_PREF_COLOR_PER_WIDGET_ID + appWidgetId, 0);
        List<Note> all = NotesDatabase.getDatabase(context).getNoteDao().getAllNotes();
        notes.clear();
        for (Note note : all) {
            // active = 1 is a note in the trash; group holds the note's colour
            if (note.active == 0 && (color == 0 || note.group == color)) {
                notes.add(note);
            }
        }
    }

    @Override
    public void onDestroy() {
        notes.clear();
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        Note note = notes.get(position);
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
        row.setTextViewText(R.id.widget_item_text, note.title);
        row.setInt(R.id.widget_item_text, "setBackgroundColor", (int) note.group);

        Intent fillIn = new Intent();
        fillIn.putExtra(EXTRA_NOTE_ID, note.revision);
        row.setOnClickFillInIntent(R.id.widget_item_text, fillIn);
        return row;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return notes.get(position).revision;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
