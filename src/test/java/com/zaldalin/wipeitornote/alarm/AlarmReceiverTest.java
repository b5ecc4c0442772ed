/*
 * Calls AlarmReceiver.onReceive directly with intents built by hand or taken from PendingIntents,
 * as the system would deliver them. It then inspects what was posted through the shadow
 * NotificationManager and what was scheduled through the shadow AlarmManager. Notes are first
 * stored in NotesDatabase with matching notification ids. The content and full-screen intents of
 * the posted notifications are then replayed into MainActivity to follow the path from a
 * notification to the note editor. AppState is reset after each test.
 */
package com.zaldalin.wipeitornote.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import android.util.Base64;
import android.view.View;

import androidx.core.app.NotificationCompat;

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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.data.notes.Note;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    /**
     * The application context is shared by every call in a test, so all of them see the same
     * database and system-service shadows.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        AppState.reset();
    }

    /**
     * Mirrors the broadcast a fired reminder carries: the notification id, the note text, and a
     * type of "NOTIFICATION" or "ALARM". The type decides which channel the tests expect and
     * whether actions are added.
     */
    private static Intent reminder(Context context, int id, String text, String type) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("com.zaldalin.wipeitornote.REMINDER_ID_INT", id);
        intent.putExtra("com.zaldalin.wipeitornote.REMINDER_STRING", text);
        intent.putExtra("com.zaldalin.wipeitornote.REMINDER_ISALARM", type);
        return intent;
    }

    @Test
    public void firedReminderPostsTheNoteTextAndOpensTheNote() throws Exception {
        Note note = new Note();
        note.title = "Buy milk\nand eggs";
        note.notificationId = 7;
        // insertNote returns the new row id. The test later expects it back as the revision of the
        // note the editor receives.
        long noteId = NotesDatabase.getDatabase(context).getNoteDao().insertNote(note);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id in the intent, 7, equals the note's notificationId, and the posted notification
        // is looked up under that same id.
        new AlarmReceiver().onReceive(context, reminder(context, 7, "Buy milk\nand eggs", "NOTIFICATION"));

        Notification posted = shadowOf(manager).getNotification(7);
        // The two-line text is split at its newline: "Buy milk" becomes the title and "and eggs"
        // the body.
        assertEquals("Buy milk", posted.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("and eggs", posted.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString());
        assertEquals("wipe_it_not0", posted.getChannelId());
        // A null action array and an empty one both count as zero, so a plain reminder passes
        // either way.
        assertEquals(0, posted.actions == null ? 0 : posted.actions.length);

        // An alarm goes on the alarm channel, with Open and Dismiss; Dismiss cancels it.
        Note wakeUp = new Note();
        wakeUp.title = "Wake up";
        wakeUp.imagePaths = "";
        wakeUp.type = "ALARM";
        wakeUp.notificationId = 8;
        NotesDatabase.getDatabase(context).getNoteDao().insertNote(wakeUp);
        new AlarmReceiver().onReceive(context, reminder(context, 8, "Wake up", "ALARM"));
        Notification alarm = shadowOf(manager).getNotification(8);
        assertEquals("wipe_it_alarm0", alarm.getChannelId());
        // Two actions, Open then Dismiss, so index 1 is the Dismiss action.
        assertEquals(2, alarm.actions.length);
        // The saved intent inside Dismiss's PendingIntent is fed back into the same receiver, as
        // the system would do when the button is pressed.
        Intent dismiss = shadowOf(alarm.actions[1].actionIntent).getSavedIntent();
        new AlarmReceiver().onReceive(context, dismiss);
        assertNull(shadowOf(manager).getNotification(8));
        // The reminder with id 7 is still the same posted object, so Dismiss removes only its own
        // notification.
        assertEquals(posted, shadowOf(manager).getNotification(7));

        // its content intent, started on MainActivity, opens the note in the editor
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraNoteEditGalleryActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the note as a Base64 string of a Java-serialized Note. Decoding and
        // deserializing it shows which row was opened.
        byte[] serialized = Base64.decode(editor.getStringExtra("com.zaldalin.wipeitornote.key.CURRENT_NOTE_STR"), Base64.DEFAULT);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(serialized))) {
            assertEquals(noteId, ((Note) in.readObject()).revision);
        }
        // opened from the notification tap, the reminder is cancelled
        assertNull(shadowOf(manager).getNotification(7));

        // the alarm's full-screen intent, over the lock screen, opens its note with the alarm line
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // The keyguard is locked first, so MainActivity handles this intent in the state a
        // full-screen alarm is shown in.
        Intent fullScreen = shadowOf(alarm.fullScreenIntent).getSavedIntent();
        MainActivity woken = Robolectric.buildActivity(MainActivity.class, fullScreen).setup().get();
        // The editor is built from the intent MainActivity started, so it receives the same extras
        // the alarm path produces.
        CameraNoteEditGalleryActivity alarmEditor = Robolectric.buildActivity(CameraNoteEditGalleryActivity.class,
                shadowOf(woken).getNextStartedActivity()).setup().get();
        // Idling lets the editor's posted UI work run before the alarm line's visibility is read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, alarmEditor.findViewById(R.id.alarm_line).getVisibility());
    }

    @Test
    public void dismissOnTheFirstOfTwoAlarmsCancelsThatOne() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notes are stored in this test; two alarms with ids 4 and 5 are posted from intents
        // alone.
        new AlarmReceiver().onReceive(context, reminder(context, 4, "First", "ALARM"));
        Notification first = shadowOf(manager).getNotification(4);
        new AlarmReceiver().onReceive(context, reminder(context, 5, "Second", "ALARM"));

        // The Dismiss intent taken from the first alarm carries id 4, so only notification 4 may
        // disappear.
        new AlarmReceiver().onReceive(context, shadowOf(first.actions[1].actionIntent).getSavedIntent());
        assertNull(shadowOf(manager).getNotification(4));
        assertNotNull(shadowOf(manager).getNotification(5));
    }

    @Test
    public void bootBroadcastSchedulesTheStoredReminders() throws Exception {
        // Two hours ahead keeps the reminder in the future when the boot broadcast is handled.
        long time = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2);
        Note note = new Note();
        note.title = "Call the dentist";
        note.notificationId = 12;
        note.reminderTime = time;
        note.type = "NOTIFICATION";
        NotesDatabase.getDatabase(context).getNoteDao().insertNote(note);
        // A second, empty note without a reminder is stored too. The expected count of exactly one
        // alarm shows that it is skipped.
        NotesDatabase.getDatabase(context).getNoteDao().insertNote(new Note());

        new AlarmReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // The loop polls at most 100 times, 20 ms apart (about 2 s), idling the main looper each
        // time, so scheduling that finishes after onReceive returns is still seen.
        for (int i = 0; i < 100 && alarms.getScheduledAlarms().isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // The trigger time is the stored reminderTime unchanged.
        assertEquals(time, scheduled.get(0).getTriggerAtMs());
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        // The scheduled intent carries the stored note's id and title, so it is the same kind of
        // reminder intent the other tests deliver by hand.
        assertEquals(12, fired.getIntExtra("com.zaldalin.wipeitornote.REMINDER_ID_INT", 0));
        assertEquals("Call the dentist", fired.getStringExtra("com.zaldalin.wipeitornote.REMINDER_STRING"));
    }
}
