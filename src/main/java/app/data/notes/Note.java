/*
 * Holds one note's text, media paths, timing and status as a Serializable record, and turns those
 * fields into display text, reminder cancellation and a Base64 string. Several long fields act as
 * flags: active 1 means active, statusCode 0/1/2 maps to Status, a nonzero notificationId means a
 * reminder is scheduled, and a deadline of Long.MAX_VALUE means no deadline. Media paths live in
 * one string where each entry ends in ';'; addImage appends entries and parsePaths splits them
 * back into existing files. Every time-based method reads the clock when called, so results change
 * from call to call.
 */
package app.data.notes;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zaldalin.wipeitornote.R;
import com.zaldalin.wipeitornote.alarm.AlarmReceiver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing fields
 * can make strings from serialize unreadable by a later build.
 */
public class Note implements Serializable{
    /**
     * The number given to each constant is not stored; getStatus and setStatus hold the real
     * mapping to statusCode.
     */
    public enum Status {
        EMPTY (0),
        DONE_CHECKED (1),
        FLAG (2);
        Status(int flagId) {
        }
    }

    public String type;
    public String category;
    public long createdAt;
    /**
     * Epoch milliseconds, with Long.MAX_VALUE standing for no deadline; the constructor, disable
     * and setDeadlineInDays(Long.MAX_VALUE) set that value.
     */
    public long deadline;
    /**
     * 1 when active and 0 otherwise; setActive writes only these two values.
     */
    public long active ;
    public long group;
    /**
     * 0, 1 or 2 for EMPTY, DONE_CHECKED and FLAG; getStatus reads any other value as EMPTY.
     */
    public long statusCode;
    /**
     * isOddCycle and isEvenCycle both return false for 0, so a note still on cycle 0 is neither.
     */
    public long cycle;
    public long sortOrder;
    /**
     * Used as the int request code of the alarm PendingIntent and as the notification id; 0 means
     * no reminder.
     */
    public long notificationId;
    public long reminderTime;

    public String title;
    public String subtitle;
    public String footer;
    /**
     * Entries each end in ';', for example "a.jpg;b.jpg;", in the form addImage writes.
     */
    public String imagePaths;
    public String removedPaths;

    public long revision;

    /**
     * Counts the non-empty lines that do not contain "http", and their space-separated words. The
     * result is true only with at least three such lines averaging two words or fewer under
     * integer division. Example: "milk\neggs\nbread" gives 3 lines and 3 words, 3/3 = 1, so true;
     * 8 words over 3 lines gives 8/3 = 2, also true; two lines always give false.
     */
    public static boolean isShortLineText(String noteText) {
        String[] lines = noteText.split("\\n");
        int lineCount = 0;
        int wordCount = 0;
        for (String line : lines) {
            if (line.isEmpty()) {continue;}
            if (line.contains("http")) {continue;}
            lineCount++;
            wordCount = wordCount + line.split(" ").length;
        }
        if (lineCount < 3) {return false;}
        if (wordCount / lineCount > 2) {return false;}
        return true;
    }

    /**
     * Finds shortIDValue in mediaPath and reads the character just before it as a digit,
     * subtracting 48 (the code of '0'), then returns minus 90 degrees per step. Example: id "abc"
     * in "img3abc.jpg" gives '3' - 48 = 3, so -270f; an id that does not occur gives 0f.
     */
    public static float parseRotation(@NonNull String shortIDValue, @NonNull final String mediaPath) {
        int idStartIndex = mediaPath.indexOf(shortIDValue);
        if (idStartIndex == -1) {
            return 0f;
        }
        final StringBuilder id = new StringBuilder(mediaPath);
        return  -1 * (id.charAt(idStartIndex - 1) - 48) * 90f;
    }

    /**
     * String.replace changes every ".jpg" in the absolute path, and a path without ".jpg" comes
     * back unchanged.
     */
    public static File thumbnailOf(File file) {
        String path = file.getAbsolutePath().replace(".jpg", "_thumb.jpg");
        return new File(path);
    }

    /**
     * Strings start as "" rather than null, so concatenation in addImage and equals in isAlarm and
     * parsePaths work on a fresh note.
     */
    public Note () {
        title = "";
        imagePaths = "";
        removedPaths = "";
        type = "";
        category = "";
        subtitle = "";
        footer = "";
        createdAt = System.currentTimeMillis();
        deadline = Long.MAX_VALUE;
        active = 0;
        group = -1;
        statusCode = 0;
        cycle = 0;
        sortOrder = 0;
        notificationId = 0;
        reminderTime = 0;
    }

    /**
     * Copies content, group and sortOrder from note, but takes createdAt, deadline and cycle from
     * the arguments. Status, active flag, reminder and removedPaths start cleared, and revision
     * starts at 0.
     */
    public Note(Note note, long interval, long delay, long cycle) {
        revision = 0;
        title = note.title;
        subtitle = note.subtitle;
        footer = note.footer;
        imagePaths = note.imagePaths;
        removedPaths = "";
        type = note.type;
        category = note.category;
        createdAt = interval;
        deadline = delay;
        active = 0;
        group = note.group;
        statusCode = 0;
        this.cycle = cycle;
        sortOrder = note.sortOrder;
        notificationId = 0;
        reminderTime = 0;
    }

    /**
     * Chooses one of three displays. A scheduled reminder shows its date and time. No deadline
     * shows an infinity icon. Otherwise the view shows whole days when more than one remains and
     * hours when one or fewer remain.
     */
    public void showRemaining(Context c, TextView remainingTextView) {
        String text;

        if (isNotificationScheduled()) {
            text = android.text.format.DateUtils.formatDateTime(c, reminderTime,
                    DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
        } else {
            long days = getRemainingDays();
            // The font ascent is negative, so it is negated to size the icon to the text height;
            // the icon replaces the middle of three spaces (span 1 to 2), and the early return
            // keeps it from being overwritten.
            if (deadline == Long.MAX_VALUE) {
                int defaultTextColor = remainingTextView.getTextColors().getDefaultColor();
                MaterialIconView deadlineInfinityIcon = new MaterialIconView(c);
                deadlineInfinityIcon.setIcon(MaterialDrawableBuilder.IconValue.INFINITY);
                deadlineInfinityIcon.setColor(defaultTextColor);
                Drawable drawable = deadlineInfinityIcon.getDrawable();
                int fontAscent = (int) - Float.valueOf(remainingTextView.getPaint().getFontMetrics().ascent);
                drawable.setBounds(0, 0, fontAscent, fontAscent);
                Spannable spannable = new SpannableString("   ");
                ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                spannable.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                remainingTextView.setText(spannable);
                return;
            }
            // Days are rounded but hours are truncated: 30 hours left gives (30 + 12) / 24 = 1
            // day, so the view shows "30 hours".
            if (days > 1) {
                text = getRemainingText(c);
            } else {
                long hours = getRemainingHours();
                String hourLabel = hours == 1 ? " hour" : " hours";
                text = Long.toString(hours) + hourLabel;
            }
        }
        remainingTextView.setText(text);
    }

    public Status getStatus() {
        if (statusCode == 0) { return Status.EMPTY; }
        if (statusCode == 1) { return Status.DONE_CHECKED; }
        if (statusCode == 2) { return Status.FLAG; }
        return Status.EMPTY;
    }

    /**
     * A null status matches no branch, so statusCode stays unchanged.
     */
    public void setStatus(Status status) {
        if (status == Status.EMPTY) { statusCode = 0; return; }
        if (status == Status.DONE_CHECKED) { statusCode = 1; }
        if (status == Status.FLAG) { statusCode = 2; }
    }

    /**
     * Appends without checking for duplicates, and a path containing ';' would be split into two
     * entries by parsePaths.
     */
    public void addImage(String media) {
        imagePaths = imagePaths + media + ";";
    }

    /**
     * Leaves any scheduled reminder and notificationId untouched.
     */
    public void disable() {
        setActive(false);
        deadline = Long.MAX_VALUE;
    }

    public boolean isOddCycle (){
        return (cycle % 2) == 1;
    }

    public boolean isEvenCycle (){
        if (cycle == 0) { return false;}
        return  (cycle % 2) == 0;
    }

    public long getNextCycle(){
        return cycle + 1;
    }

    /**
     * Activates the note, cancels a scheduled reminder first, then sets the deadline to 30 days
     * from now.
     */
    public void renew(Context context) {
        setActive(true);
        if (isNotificationScheduled()) { cancelReminder(context); }
        setDeadlineInDays(30);
    }

    /**
     * True only while a reminder is scheduled and timeStamp is still before reminderTime.
     */
    public boolean isReminderDueAt(long timeStamp) {
        return  (isNotificationScheduled() && (timeStamp < reminderTime));
    }

    /**
     * Rebuilds a PendingIntent for AlarmReceiver with notificationId as the request code, because
     * AlarmManager.cancel matches by intent and request code. It also cancels that PendingIntent
     * and the posted notification, then clears notificationId. The toast shows only when the
     * reminder time had not yet passed. The receiver component is also disabled without killing
     * the app.
     */
    public void cancelReminder(Context context) {
        // Disable a receiver
        int notificationId = (int) this.notificationId;

        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        Intent alarmIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent diDone = PendingIntent.getBroadcast(context, notificationId, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(diDone);
        diDone.cancel();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(((int) this.notificationId));

        // Checked before the id is cleared, which makes the reminder count as unscheduled
        boolean wasDue = isReminderDueAt(System.currentTimeMillis());
        this.notificationId = 0;
        if (wasDue) {
            Toast.makeText(context, context.getString(R.string.toast_reminder_canceled), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * TimeUnit truncates toward zero, so 90 minutes left gives 1.
     */
    public long getRemainingHours() {
        long interval = deadline - System.currentTimeMillis();
        return  TimeUnit.MILLISECONDS.toHours(interval);
    }

    public long getRemainingDays() {
        // Adding half a day rounds to the nearest whole day.
        long remindMilliseconds = deadline - System.currentTimeMillis();
        // Example: 1 day 13 hours left becomes 2 days 1 hour, which gives 2; 1 day 11 hours
        // becomes 1 day 23 hours, which gives 1.
        remindMilliseconds += TimeUnit.HOURS.toMillis(12);
        return  TimeUnit.MILLISECONDS.toDays(remindMilliseconds);
    }

    public boolean isAlarm() {
        // Case-sensitive exact match, so "alarm" gives false.
        return type.equals("ALARM");
    }

    /**
     * Only the low 32 bits are tested because of the int cast, matching the int ids used in
     * cancelReminder.
     */
    public Boolean isNotificationScheduled() {
        if ((int) notificationId == 0){
            return false;
        }
        return true;
    }

    public boolean isActive() {
        return  (active == 1);
    }

    public void setActive(boolean isActive) {
        this.active = (isActive) ? 1 : 0;
    }

    /**
     * Long.MAX_VALUE is stored as is, because multiplying it into milliseconds would overflow.
     * Example: 30 days gives now + 2,592,000,000 ms.
     */
    public void setDeadlineInDays(long days) {
        if (days == Long.MAX_VALUE) {
            deadline = Long.MAX_VALUE;
        } else {
            deadline = TimeUnit.DAYS.toMillis(days);
            deadline = System.currentTimeMillis() + deadline;
        }
    }

    /**
     * Uses a singular suffix for exactly 1 day and the days5 suffix for any count below 5,
     * including 0 and negatives. Other counts get the plain plural suffix, and no deadline gives a
     * padded infinity sign.
     */
    public String getRemainingText(Context c) {
        String result = "";
        if (deadline == Long.MAX_VALUE) {
            result = "  ∞  ";
        } else {
            long days = getRemainingDays();
            String suffix = c.getResources().getString(R.string.reamined_days);
            if (days == 1) {
                suffix = c.getResources().getString(R.string.reamined_day);
            } else if (days < 5) {
                suffix = c.getResources().getString(R.string.reamined_days5);
            }
            result = Long.toString(days) + suffix;
        }
        return  result;
    }

    /**
     * Encodes with flag 0 (Base64.DEFAULT), which inserts line breaks, and returns null if writing
     * fails.
     */
    public String serialize() {
        try
        {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream so = new ObjectOutputStream(bo);
            so.writeObject(this);
            so.close();
            return new String(Base64.encodeToString(bo.toByteArray() , 0));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces a null removedPaths with "" and stores it, so later string operations on the field
     * do not hit null.
     */
    public String getDeletedPaths() {
        if (removedPaths == null) { removedPaths = ""; }
        return removedPaths;
    }

    public List<File> getImagePaths(){
        return parsePaths(imagePaths);
    }

    /**
     * An empty string gives an immutable empty list that callers must not add to. Otherwise only
     * paths whose files exist are kept, in their original order. String.split drops the empty
     * piece after the trailing ';', and the exists check touches the file system on each call.
     */
    public List<File> parsePaths(String paths){
        if (paths.equals("")) { return Collections.emptyList(); }
        List <File> imagesPaths = new ArrayList<>();
        for (String path : paths.split(";")) {
            File file = new File(path);
            if (file.exists()) {
                imagesPaths.add(file);
            }
        }
        return imagesPaths;
    }

    /**
     * Exchanges all sixteen content, timing and status fields with other through temporaries;
     * revision is the one field not swapped.
     */
    public void swapContents(Note other) {
        String tmpTitle = title;
        String tmpSubtitle = subtitle;
        String tmpFooter = footer;
        String tmpImagePaths = imagePaths;
        String tmpRemovedMedia = removedPaths;
        String tmpType = type;
        String tmpCategory = category;
        long tmpCreatedAt = createdAt;
        long tmpDeadline = deadline;
        long tmpActive = active;
        long tmpGroup = group;
        long tmpStatus = statusCode;
        long tmpCycle = cycle;
        long tmpSortOrder = sortOrder;
        long tmpNotificationId = notificationId;
        long tmpReminderTime = reminderTime;

        this.title = other.title;
        this.subtitle = other.subtitle;
        this.footer = other.footer;
        this.imagePaths = other.imagePaths;
        this.removedPaths = other.removedPaths;
        this.type = other.type;
        this.category = other.category;
        this.createdAt = other.createdAt;
        this.deadline = other.deadline;
        this.active = other.active;
        this.group = other.group;
        this.statusCode = other.statusCode;
        this.cycle = other.cycle;
        this.sortOrder = other.sortOrder;
        this.notificationId = other.notificationId;
        this.reminderTime = other.reminderTime;

        other.title = tmpTitle;
        other.subtitle = tmpSubtitle;
        other.footer = tmpFooter;
        other.imagePaths = tmpImagePaths;
        other.removedPaths = tmpRemovedMedia;
        other.type = tmpType;
        other.category = tmpCategory;
        other.createdAt = tmpCreatedAt;
        other.deadline = tmpDeadline;
        other.active = tmpActive;
        other.group = tmpGroup;
        other.statusCode = tmpStatus;
        other.cycle = tmpCycle;
        other.sortOrder = tmpSortOrder;
        other.notificationId = tmpNotificationId;
        other.reminderTime = tmpReminderTime;
    }
}
