/*
 * Follows a reminder through the app. The first test enters text on the main screen and picks a
 * time in the alarm dialog. It then waits for the note to be stored and checks the scheduled
 * AlarmManager entry against the stored note. The second test stores a note with a reminder, fires
 * it, and checks it in the editor. It expects that check to clear both the alarm and the
 * notification, and expects pausing the editor to store the note as done. Shared database and
 * preference state is reset after each test.
 */
package com.zaldalin.wipeitornote.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import com.squareup.picasso.PicassoProvider;
import com.zaldalin.wipeitornote.AppState;
import com.zaldalin.wipeitornote.CameraNoteEditGalleryActivity;
import com.zaldalin.wipeitornote.MainActivity;
import com.zaldalin.wipeitornote.NoteEditorTest;
import com.zaldalin.wipeitornote.R;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.List;

import app.data.notes.Note;
import app.util.NoteDialogUtils;

/** Setting a reminder from the main screen, and checking its note. */
@RunWith(RobolectricTestRunner.class)
public class ReminderFlowTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The AlarmManager shadow is taken once per test instance; it records each alarm scheduled
     * through the application context.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    private final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        AppState.reset();
    }

    /**
     * Scans all stored notes for an exact title match and returns the first one, or null when none
     * is stored yet; the polling loops rely on that null.
     */
    private static Note stored(Context context, String title) {
        for (Note note : NotesDatabase.getDatabase(context).getNoteDao().getAllNotes()) {
            if (note.title.equals(title)) return note;
        }
        return null;
    }

    @Test
    public void reminderSetFromTheMainScreenStoresTheNoteAndSchedulesItsAlarm() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The intent has the MAIN action and LAUNCHER category, as a home-screen launch would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        EditText input = main.findViewById(R.id.new_text2add);
        // The input is clicked before text is entered; after that the alarm-mode control is
        // expected to be visible.
        input.performClick();
        input.setText("Water the plants");
        View alarmMode = main.findViewById(R.id.alarm_mode);
        assertEquals(View.VISIBLE, alarmMode.getVisibility());
        alarmMode.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();

        // a time earlier today is refused and the dialog stays open
        TimePicker timePicker = dialog.findViewById(R.id.time_picker);
        // 00:00 is the earliest time of the day, so it is not later than the current time and must
        // be refused.
        timePicker.setHour(0);
        timePicker.setMinute(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(main.getString(R.string.reminder_in_the_past_warning), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // the seek bar moves it to tomorrow, as a finger would
        ReflectionHelpers.callInstanceMethod(dialog.findViewById(R.id.seekBar), "setProgressInternal",
                ClassParameter.from(int.class, 1), ClassParameter.from(boolean.class, true), ClassParameter.from(boolean.class, false));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(!dialog.isShowing());

        Note note = null;
        // The note is saved asynchronously, so this polls up to 100 times, sleeping 20 ms and
        // advancing the main looper 20 ms each round.
        for (int i = 0; i < 100 && (note = stored(main, "Water the plants")) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(note);
        assertTrue(note.notificationId > 0);
        assertTrue(note.reminderTime > System.currentTimeMillis());
        assertEquals("ALARM", note.type);
        // the counter the editor also takes its ids from
        assertEquals(note.notificationId, context.getSharedPreferences("TheFileName", Context.MODE_PRIVATE)
                .getInt("com.zaldalin.wipeitornote.REMINDER_ID_INT", 0));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(note.reminderTime, scheduled.get(0).getTriggerAtMs());
        // The PendingIntent's request code is the notification id, so each reminder gets its own
        // PendingIntent.
        assertEquals(note.notificationId, shadowOf(scheduled.get(0).operation).getRequestCode());
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("Water the plants", fired.getStringExtra("com.zaldalin.wipeitornote.REMINDER_STRING"));
    }

    @Test
    public void checkingTheNoteInTheEditorCancelsItsAlarmAndNotification() throws Exception {
        Note note = new Note();
        note.title = "Feed the cat";
        note.notificationId = 5;
        note.reminderTime = System.currentTimeMillis() + Duration.ofHours(3).toMillis();
        note.type = "ALARM";
        // The returned row id is kept as revision, which is what the editor intent identifies the
        // note by.
        note.revision = NotesDatabase.getDatabase(context).getNoteDao().insertNote(note);
        NoteDialogUtils.scheduleReminder(context, AlarmReceiver.class, note.reminderTime, 5, note.title, true);
        // The alarm just scheduled is fired at once by passing its saved intent to the receiver,
        // so notification 5 exists before the editor opens.
        new AlarmReceiver().onReceive(context, shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent());
        assertNotNull(shadowOf(notifications).getNotification(5));

        ActivityController<CameraNoteEditGalleryActivity> editor = Robolectric.buildActivity(CameraNoteEditGalleryActivity.class,
                NoteEditorTest.editorIntent(note)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The cancellation checks run straight after the click, before any pause, so cancelling is
        // done by the click itself.
        editor.get().findViewById(R.id.checked_flag).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertNull(shadowOf(notifications).getNotification(5));

        // leaving the editor stores the note as done, without a reminder, and schedules nothing again
        editor.pause();
        // Storing on pause is asynchronous, so this polls up to 100 times, 20 ms apart, until the
        // stored status becomes DONE_CHECKED.
        for (int i = 0; i < 100 && stored(context, "Feed the cat").getStatus() != Note.Status.DONE_CHECKED; i++) Thread.sleep(20);
        assertEquals(Note.Status.DONE_CHECKED, stored(context, "Feed the cat").getStatus());
        // A notificationId of 0 marks the stored note as having no reminder left.
        assertEquals(0L, stored(context, "Feed the cat").notificationId);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
