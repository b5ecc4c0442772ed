/*
 * Holds one note as a serializable record: text, semicolon-separated image path lists, per-image
 * rotation data, a flag, trash state, group and reminder fields, several of them stored under
 * generic names. Static helpers turn lists of notes into a marker-delimited string and back, split
 * path lists into existing files, and read rotations. Instance accessors give the generic fields
 * their meanings: genericString1 is the tag, genericString2 the reminder type, genericString3
 * extra text, genericLong1 the reminder id and genericLong2 the reminder time. Trash state is
 * isDeleted together with dateToDeleteInMillis, where Long.MAX_VALUE means no deletion date.
 * Cancelling a reminder reaches the alarm and notification services and may query the notes
 * database before switching AlarmReceiver off.
 */
package com.zaldalin.wipeitornote.db;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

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

import dao.NoteDao;

import daoimpl.NoteDaoImpl;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class NoteData implements Serializable {

    //region static helpers
    public static List getExistingFiles(String imagePaths) {
        // An empty string returns the shared immutable empty list, so callers must not add to the
        // result; paths that no longer exist on disk are dropped silently.
        if (imagePaths.equals("")) return Collections.emptyList();
        List<File> files = new ArrayList<>();
        // String.split drops trailing empty pieces, so "a.jpg;b.jpg;" as written by addImage
        // yields exactly two names.
        for (String fileName : imagePaths.split(";")) {
            File file = new File(fileName);
            if (file.exists()) {
                files.add(file);
            }
        }
        return files;
    }
    //endregion

    //region public methods
    public static String serializeNotes(ArrayList<NoteData> notes) {
        // Each note becomes sixteen fields, each followed by the field marker, and the note is
        // closed by the line marker; id is not written, so parsed notes come back with id 0.
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < notes.size(); i++) {
            NoteData note = notes.get(i);

            StringBuilder noteRdy = new StringBuilder();
            ArrayList<String> stringNote = new ArrayList<>();

            // The order of these adds is the contract with parseNote, which reads the same
            // positions 0 to 15; reordering one side alone shifts every field.
            stringNote.add(note.noteTxt);
            stringNote.add(note.rotationArray);
            stringNote.add(note.genericString1);
            stringNote.add(note.path2ImageS);
            stringNote.add(note.deletedImageS);
            stringNote.add(note.genericString2);
            stringNote.add(note.genericString3);
            stringNote.add(Long.toString(note.dateTakenInMillis));
            stringNote.add(Long.toString(note.dateToDeleteInMillis));
            stringNote.add(Long.toString(note.isDeleted));
            stringNote.add(Long.toString(note.color));
            stringNote.add(Long.toString(note.star));
            stringNote.add(Long.toString(note.group));
            stringNote.add(Long.toString(note.header));
            stringNote.add(Long.toString(note.genericLong1));
            stringNote.add(Long.toString(note.genericLong2));


            for (int i2 = 0; i2 < stringNote.size(); i2++) {
                noteRdy.append(stringNote.get(i2) + "-_NOT-TON_-");
            }
            result.append(noteRdy.toString());
            result.append("-_LINE-ENIL_-");
        }
        return result.toString();
    }

    public static NoteData parseNote(String data) {
        // Expects at least sixteen pieces, with pieces 7 to 15 decimal longs; fewer pieces throw
        // ArrayIndexOutOfBoundsException and non-numeric ones throw NumberFormatException. Text
        // after the sixteenth field marker, such as a trailing line marker, ends up in an ignored
        // seventeenth piece.
        String[] note = data.split("-_NOT-TON_-");
        NoteData noteData = new NoteData();

        noteData.noteTxt = note[0];
        noteData.rotationArray = note[1];
        noteData.genericString1 = note[2];
        noteData.path2ImageS = note[3];
        noteData.deletedImageS = note[4];
        noteData.genericString2 = note[5];
        noteData.genericString3 = note[6];
        noteData.dateTakenInMillis = Long.parseLong(note[7]);
        noteData.dateToDeleteInMillis = Long.parseLong(note[8]);
        noteData.isDeleted = Long.parseLong(note[9]);
        noteData.color = Long.parseLong(note[10]);
        noteData.star = Long.parseLong(note[11]);
        noteData.group = Long.parseLong(note[12]);
        noteData.header = Long.parseLong(note[13]);
        noteData.genericLong1 = Long.parseLong(note[14]);
        noteData.genericLong2 = Long.parseLong(note[15]);

        return noteData;
    }

    public static float getRotationAngle(String path, String rotation) {
        // Returns 0 when the path is absent. Otherwise the quarter-turn digit just before the path
        // is negated and scaled: in "1/a.jpg;" the path starts at index 1, the digit is 1, and the
        // angle is -90.
        int index = rotation.indexOf(path);
        float angle = 0;
        if (index == -1) return angle;
        StringBuilder sb = new StringBuilder(rotation);
        // the rotation digit is stored right before the path
        int digit = sb.charAt(index - 1) - '0';
        digit *= -1;
        angle = digit * 90;
        return angle;
    }

    public static File getThumbnailFile(File file) {
        // Every ".jpg" in the absolute path is replaced, so "/x/p.jpg" becomes "/x/p_thumb.jpg"; a
        // path without ".jpg" maps back to the same file.
        String thumbFileName = file.getAbsolutePath().replace(".jpg", "_thumb.jpg");
        return new File(thumbFileName);
    }

    public static boolean isChecklist(String noteText) {
        boolean isChecklist = false;
        // Counts words per line, skipping empty lines and lines containing "http", then uses
        // integer division for the average. Lines of 1, 2 and 4 words give 7/3 = 2 and count as a
        // checklist; three lines of 3 words give 3 and do not; fewer than three counted lines
        // never do.
        String[] lines = noteText.split("\\n");
        int avr = 0;
        int counter = 0;
        for (String line :
                lines) {
            if (line.isEmpty() || line.contains("http")) continue;
            String[] words = line.split(" ");
            avr += words.length;
            counter++;
        }
        if (counter >= 3 && avr / counter <= 2) isChecklist = true;
        return isChecklist;
    }
    //endregion

    //region Database
    private long id;

    /**
     * String fields start as "" rather than null so that equals calls in isSameAs and the
     * concatenations in addImage and deleteImage work on a fresh note.
     */
    private String noteTxt = "";
    private String rotationArray = "";
    private String genericString1 = "";
    private String path2ImageS = "";
    private String deletedImageS = "";
    private String genericString2 = "";
    private String genericString3 = "";
    /**
     * A new note is stamped with its creation time; Long.MAX_VALUE in the next field is the "never
     * delete" sentinel tested by getRemainingText, showRemaining, setDaysToDelete and
     * extendDeleteDate.
     */
    private long dateTakenInMillis = System.currentTimeMillis();
    private long dateToDeleteInMillis = Long.MAX_VALUE;
    private long isDeleted = 0;
    private long color = -1;
    private long star = 0;
    private long group = 0;
    private long header = 0;
    private long genericLong1 = 0;
    private long genericLong2 = 0;
    //endregion

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getImagePaths() {
        return path2ImageS;
    }

    public final void setImagePaths(String imagePaths) {
        this.path2ImageS = imagePaths;
    }

    public final String getDeletedImageS() {
        // Repairs a null list to "" on read, so later appends in deleteImage produce no "null"
        // text.
        if (deletedImageS == null) deletedImageS = "";
        return deletedImageS;
    }

    public final void setDeletedImageS(String deletedImages) {
        this.deletedImageS = deletedImages;
    }

    public final long getIsDeleted() {
        return isDeleted;
    }

    public final void setIsDeleted(long isDeleted) {
        this.isDeleted = isDeleted;
    }

    /**
     * Reads the same field as getDateToDelete; setDateToDelete and setDateToDeleteInMillis both
     * write it too.
     */
    public final long getDeleteTime() {
        return dateToDeleteInMillis;
    }

    public final void setDateToDelete(long deleteTime) {
        this.dateToDeleteInMillis = deleteTime;
    }

    public final long getColor() {
        return color;
    }

    public final void setColor(long color) {
        this.color = color;
    }

    public final long getStar() {
        return star;
    }

    public final void setStar(long star) {
        this.star = star;
    }

    public final void setGroup(long group) {
        this.group = group;
    }

    public final long getHeader() {
        return header;
    }

    public final void setHeader(long header) {
        this.header = header;
    }

    public final long getReminderId() {
        return genericLong1;
    }

    public final void setReminderId(long reminderId) {
        this.genericLong1 = reminderId;
    }

    /**
     * The int is widened to long; getReminderIdInt narrows it back.
     */
    public final void setReminderIdInt(int reminderId) {
        this.genericLong1 = reminderId;
    }

    public final long getReminderTime() {
        return genericLong2;
    }

    public final void setReminderTime(long reminderTime) {
        this.genericLong2 = reminderTime;
    }

    /**
     * Same field as getReminderTime; both pairs of accessors read and write genericLong2.
     */
    public final long getReminderTimeValue() {
        return genericLong2;
    }

    public final void setReminderTimeValue(long reminderTime) {
        this.genericLong2 = reminderTime;
    }

    public final long getGroup() {
        return group;
    }

    public final void setNoteText(String noteText) {
        this.noteTxt = noteText;
    }

    public final String getRotationArray() {
        return rotationArray;
    }

    public final void setRotationArray(String rotationArray) {
        this.rotationArray = rotationArray;
    }

    public final String getTag() {
        return genericString1;
    }

    public final void setTag(String tag) {
        this.genericString1 = tag;
    }

    public final String getReminderType() {
        return genericString2;
    }

    public final void setReminderType(String reminderType) {
        this.genericString2 = reminderType;
    }

    public final String getExtraText() {
        return genericString3;
    }

    public final void setExtraText(String extraText) {
        this.genericString3 = extraText;
    }

    public final long getDateTaken() {
        return dateTakenInMillis;
    }

    public final void setDateTaken(long dateTaken) {
        this.dateTakenInMillis = dateTaken;
    }

    public final long getDateToDelete() {
        return dateToDeleteInMillis;
    }

    public final void setDateToDeleteInMillis(long dateToDelete) {
        this.dateToDeleteInMillis = dateToDelete;
    }

    //region User methods
    public final String getRotationData() {
        return rotationArray;
    }

    public final String getNoteText() {
        return noteTxt;
    }

    public final float getRotationOf(String newData) {
        // Looks up this image's angle in the note's own rotation string.
        return getRotationAngle(newData, rotationArray);
    }

    public final long getNextGroup() {
        return group + 1;
    }

    public final long getPreviousGroup() {
        return group - 1;
    }

    public final boolean isGroupEven() {
        // Group 0 is reported as neither even nor odd here, and because Java's % keeps the sign, a
        // negative odd group such as -3 gives -1 and isGroupOdd returns false.
        if (group != 0) return group % 2 == 0;
        else return false;
    }

    public final boolean isGroupOdd() {
        return group % 2 == 1;
    }

    public final long getHoursToDelete() {
        // TimeUnit truncates toward zero, so 90 minutes left gives 1 hour, and a date already past
        // gives zero or a negative count.
        long timeInMills = dateToDeleteInMillis - System.currentTimeMillis();
        return TimeUnit.MILLISECONDS.toHours(timeInMills);
    }

    public final long getRemainingDays() {
        long timeInMills = dateToDeleteInMillis - System.currentTimeMillis();
        // Adding half a day rounds to the nearest day instead of truncating: 38.4 hours becomes
        // 50.4 and yields 2 days, while 33.6 hours becomes 45.6 and yields 1.
        timeInMills += TimeUnit.HOURS.toMillis(12);
        return TimeUnit.MILLISECONDS.toDays(timeInMills);
    }

    public final String getRemainingText(Context context) {
        // The sentinel must be checked first, since otherwise the day count would be enormous.
        if (dateToDeleteInMillis == Long.MAX_VALUE) return "  ∞  ";
        long seconds = getRemainingDays();
        String eachText = context.getResources().getString(R.string.reamined_days);
        // Despite its name, seconds holds days. Exactly 1 uses the singular string, and every
        // value below 5, including 0 and negatives, uses the days5 string; the suffix is appended
        // with no separator.
        if (seconds == 1) eachText = context.getResources().getString(R.string.reamined_day);
        else if (seconds < 5)
            eachText = context.getResources().getString(R.string.reamined_days5);
        String remainingText = seconds + eachText;
        return remainingText;
    }

    public final int getReminderIdInt() {
        // Keeps only the low 32 bits of the stored id; hasReminder and cancelReminder use the same
        // narrowed value.
        return (int) genericLong1;
    }

    public final Boolean hasReminder() {
        return (int) genericLong1 != 0;
    }

    public final boolean isReminderPending(long currentMillis) {
        // The reminder counts as pending only while its time is strictly in the future; at the
        // exact millisecond it becomes expired.
        return hasReminder() && currentMillis < genericLong2;
    }

    public final boolean isReminderExpired(long currentMillis) {
        return hasReminder() && currentMillis >= genericLong2;
    }

    public final String getReminderText(Context context) {
        // Formats the reminder time with date, time, short weekday and short month in the device
        // locale.
        return DateUtils.formatDateTime(context, genericLong2, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_ABBREV_WEEKDAY
                | DateUtils.FORMAT_ABBREV_MONTH);
    }

    public final String getDateTakenText(Context context) {
        return DateUtils.formatDateTime(context, dateTakenInMillis, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_ABBREV_ALL);
    }

    public final String getDisplayText() {
        if (noteTxt.startsWith("www") || noteTxt.startsWith("http"))
            noteTxt = "...\n" + noteTxt;
        return noteTxt;
    }

    public final boolean isDeleted() {
        return isDeleted == 1;
    }

    public final boolean isAlarm() {
        // The default "" and "NOTIFICATION" both give false; only the exact string written by
        // setAlarmType(true) gives true.
        return genericString2.equals("ALARM");
    }

    public final List getDeletedFiles() {
        // Paths listed in the deleted list that are gone from disk are left out.
        return getExistingFiles(deletedImageS);
    }

    public final List getImageFiles() {
        return getExistingFiles(path2ImageS);
    }

    public final void setAlarmType(boolean isAlarmType) {
        genericString2 = isAlarmType ? "ALARM" : "NOTIFICATION";
    }

    public final void setText(String text) {
        noteTxt = text;
    }

    public final void clearDateToDelete() {
        dateToDeleteInMillis = Long.MAX_VALUE;
    }

    public final void setDeleted(boolean deleted) {
        isDeleted = deleted ? 1 : 0;
    }

    public final void setFlagAndCancel(Flag flag, Context context) {
        // Does the same as setFlag, except that marking a note done also cancels its reminder; a
        // null flag leaves star unchanged.
        if (flag == Flag.EMPTY) star = 0;
        else if (flag == Flag.DONE_CHECKED) {
            star = 1;
            if (hasReminder()) {
                cancelReminder(context);
            }
        } else if (flag == Flag.FLAG) star = 2;
    }

    public final Flag getFlag() {
        // Any star value other than 0, 1 or 2 reads back as EMPTY.
        if (star == 0) return Flag.EMPTY;
        else if (star == 1) return Flag.DONE_CHECKED;
        else if (star == 2) return Flag.FLAG;
        return Flag.EMPTY;
    }

    public final void setFlag(Flag flag) {
        if (flag == Flag.EMPTY) star = 0;
        else if (flag == Flag.DONE_CHECKED) star = 1;
        else if (flag == Flag.FLAG) star = 2;
    }

    public final String toBase64() {
        // Uses Java serialization of the whole object, including id, and Base64.DEFAULT, which
        // inserts line breaks; the result is null if writing fails.
        String base64 = null;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(this);
            objectOutputStream.close();
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }

    public final void setDaysToDelete(long daysToDelete) {
        // The sentinel is passed through unchanged; otherwise the date is set relative to now, so
        // 30 days means now plus 2,592,000,000 ms.
        if (daysToDelete == Long.MAX_VALUE) this.dateToDeleteInMillis = Long.MAX_VALUE;
        else {
            long daysInMillis = TimeUnit.DAYS.toMillis(daysToDelete);
            this.dateToDeleteInMillis = System.currentTimeMillis() + daysInMillis;
        }
    }

    public final void addImage(String fileName) {
        // Each name is followed by ';', the separator getExistingFiles splits on; duplicate names
        // are not checked.
        path2ImageS = this.path2ImageS + fileName + ";";
    }

    public final void deleteImage(File file) {
        // Paths are matched as absolute paths with their trailing ';'. The path is appended to the
        // deleted list even when it was not in the image list, and replace removes every
        // occurrence.
        String filePath = file.getAbsolutePath();
        path2ImageS = path2ImageS.replace(filePath + ";", "");
        deletedImageS += filePath + ";";
    }

    public final void restoreImage(File file) {
        // Mirror of deleteImage: the path leaves the deleted list and is appended to the image
        // list.
        String filePath = file.getAbsolutePath();
        deletedImageS = deletedImageS.replace(filePath + ";", "");
        path2ImageS += filePath + ";";
    }

    // each entry is a quarter-turn digit followed by the image path and ';'
    public final void setRotation(String newData, float rotation) {
        // rotation is in degrees and is stored as quarter turns of its negation: -90 stores '1'
        // and -270 stores '3', so getRotationAngle returns the same angle. A whole number of turns
        // stores nothing for a new path.
        int index = rotationArray.indexOf(newData);
        if (index == -1) {
            if (((int) rotation) % 360 == 0) return;
            int newDigit = (int) (rotation * -1 / 90) % 4;
            newDigit += '0';
            rotationArray += (char) newDigit + newData + ";";
        } else {
            // A whole turn on an existing entry removes it: for "1/a.jpg;" and rotation 0, the
            // digit before index 1 is cut to give "/a.jpg;", and the replace then removes the path
            // and its ';'.
            if (((int) rotation) % 360 == 0) {
                index = rotationArray.indexOf(newData);
                if (index != -1) {
                    String newString = rotationArray.substring(0, index - 1) + rotationArray.substring(index);
                    newString = newString.replace(newData + ";", "");
                    rotationArray = newString;
                }
                return;
            }
            StringBuilder sb = new StringBuilder(rotationArray);
            // Otherwise the digit in front of the path is overwritten in place, so the entry keeps
            // its position.
            sb.setCharAt(index - 1, (char) ((int) (rotation * -1 / 90) % 4 + '0'));
            rotationArray = sb.toString();
        }
    }

    public final void moveToTrash(Context context) {
        // Marks the note deleted, cancels any reminder, and starts a 30-day countdown to permanent
        // deletion.
        setDeleted(true);
        if (hasReminder()) {
            cancelReminder(context);
        }
        setDaysToDelete(30);
    }

    public final void cancelReminder(Context context) {
        // With no reminder id there is nothing to cancel.
        if ((int) genericLong1 == 0) return;
        // AlarmReceiver is disabled only when no reminder note in the database has a time still in
        // the future; DONT_KILL_APP keeps the running process alive.
        if (!checkIfAnyActiveReminders(context)) {
            ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
            context.getPackageManager().setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent;
        // The PendingIntent is rebuilt with the reminder id as request code and the same
        // AlarmReceiver target so it matches the scheduled one. From API 31 a mutability flag is
        // required, hence FLAG_IMMUTABLE.
        if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent = PendingIntent.getBroadcast(context, (int) genericLong1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else
            pendingIntent = PendingIntent.getBroadcast(context, (int) genericLong1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the narrowed reminder id, so any shown reminder notification is
        // removed as well.
        notificationManager.cancel((int) genericLong1);
        // Must be read before the id is cleared, since isReminderPending depends on hasReminder;
        // the toast appears only for reminders still in the future. genericLong2 is left as it
        // was.
        boolean wasPending = isReminderPending(System.currentTimeMillis());
        genericLong1 = 0;
        if (wasPending) {
            Toast.makeText(context, context.getString(R.string.toast_reminder_canceled), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean checkIfAnyActiveReminders(Context context) {
        boolean isReminderFound = false;
        // Queries the database on the calling thread.
        NotesDatabase db = NotesDatabase.getInstance(context);

        NoteDao dao = db.noteDao();
        if (dao != null) {
            NoteDaoImpl daoObject = (NoteDaoImpl) dao;
            List<NoteData> list = daoObject.getReminderNotes();
            Log.d("-----MainActivity-", "checkIfAnyActiveReminders -->> size " + list.size());
            for (int i = 0; i < list.size(); i++) {
                if (System.currentTimeMillis() < list.get(i).genericLong2) {
                    isReminderFound = true;
                    Log.d("-----MainActivity-", "Active reminder found ");
                    break;
                }
            }
        } else {
            Log.d("-----MainActivity-", "checkIfAnyActiveReminders -->> null ");
            // With no DAO this reports a reminder as found, so cancelReminder leaves the receiver
            // enabled.
            isReminderFound = true;
        }
        return isReminderFound;
    }

    public final void extendDeleteDate() {
        // Adds 30 days to an existing deletion date; notes with no deletion date stay that way.
        if (dateToDeleteInMillis != Long.MAX_VALUE)
            dateToDeleteInMillis += TimeUnit.DAYS.toMillis(30);
    }

    public final boolean isEmpty2() {
        // Whitespace-only text, no image paths and no reminder make a note empty; the tag, extra
        // text and deleted images are not considered.
        return noteTxt.trim().isEmpty() && path2ImageS.isEmpty() && !hasReminder();
    }

    public final boolean isSameAs(NoteData otherNote) {
        // Compares id and every field except deletedImageS and dateTakenInMillis, so notes
        // differing only in those count as the same.
        return this.id == otherNote.id &&
                this.noteTxt.equals(otherNote.noteTxt) &&
                this.rotationArray.equals(otherNote.rotationArray) &&
                this.path2ImageS.equals(otherNote.path2ImageS) &&
                this.genericString2.equals(otherNote.genericString2) &&
                this.genericString3.equals(otherNote.genericString3) &&
                this.genericString1.equals(otherNote.genericString1) &&
                this.isDeleted == otherNote.isDeleted &&
                this.dateToDeleteInMillis == otherNote.dateToDeleteInMillis &&
                this.color == otherNote.color &&
                this.star == otherNote.star &&
                this.group == otherNote.group &&
                this.header == otherNote.header &&
                this.genericLong1 == otherNote.genericLong1 &&
                this.genericLong2 == otherNote.genericLong2;
    }

    public NoteData() {
    }

    public NoteData(NoteData nDta, long dateTaken, long dateToDelete, long group) {
        // Builds a fresh copy: content, color and header are kept, while id, deleted images, trash
        // state, flag and reminder are reset and the dates and group come from the arguments.
        this.id = 0;
        this.noteTxt = nDta.noteTxt;
        this.rotationArray = nDta.rotationArray;
        this.genericString1 = nDta.genericString1;
        this.path2ImageS = nDta.path2ImageS;
        this.deletedImageS = "";
        this.genericString2 = nDta.genericString2;
        this.genericString3 = nDta.genericString3;
        this.dateTakenInMillis = dateTaken;
        this.dateToDeleteInMillis = dateToDelete;
        this.isDeleted = 0;
        this.color = nDta.color;
        this.star = 0;
        this.group = group;
        this.header = nDta.header;
        this.genericLong1 = 0;
        this.genericLong2 = 0;
    }

    public final void swapWith(NoteData nDta) {
        // Swaps every field except id, so each object keeps its id while the two exchange
        // contents.
        String noteText_b = noteTxt;
        String rotationArray_b = rotationArray;
        String tag_b = genericString1;
        String imagePaths_b = path2ImageS;
        String deletedImages_b = deletedImageS;
        String reminderType_b = genericString2;
        String extraText_b = genericString3;
        long dateTaken_b = dateTakenInMillis;
        long dateToDelete_b = dateToDeleteInMillis;
        long isDeleted_b = isDeleted;
        long color_b = color;
        long star_b = star;
        long group_b = group;
        long header_b = header;
        long reminderId_b = genericLong1;
        long reminderTime_b = genericLong2;

        this.noteTxt = nDta.noteTxt;
        this.rotationArray = nDta.rotationArray;
        this.genericString1 = nDta.genericString1;
        this.path2ImageS = nDta.path2ImageS;
        this.deletedImageS = nDta.deletedImageS;
        this.genericString2 = nDta.genericString2;
        this.genericString3 = nDta.genericString3;
        this.dateTakenInMillis = nDta.dateTakenInMillis;
        this.dateToDeleteInMillis = nDta.dateToDeleteInMillis;
        this.isDeleted = nDta.isDeleted;
        this.color = nDta.color;
        this.star = nDta.star;
        this.group = nDta.group;
        this.header = nDta.header;
        this.genericLong1 = nDta.genericLong1;
        this.genericLong2 = nDta.genericLong2;

        nDta.noteTxt = noteText_b;
        nDta.rotationArray = rotationArray_b;
        nDta.genericString1 = tag_b;
        nDta.path2ImageS = imagePaths_b;
        nDta.deletedImageS = deletedImages_b;
        nDta.genericString2 = reminderType_b;
        nDta.genericString3 = extraText_b;
        nDta.dateTakenInMillis = dateTaken_b;
        nDta.dateToDeleteInMillis = dateToDelete_b;
        nDta.isDeleted = isDeleted_b;
        nDta.color = color_b;
        nDta.star = star_b;
        nDta.group = group_b;
        nDta.header = header_b;
        nDta.genericLong1 = reminderId_b;
        nDta.genericLong2 = reminderTime_b;
    }

    public final void showRemaining(Context context, TextView textView) {
        String remainingText;
        if (this.hasReminder()) {
            // A reminder takes priority: its time is shown instead of the deletion countdown.
            remainingText = this.getReminderText(context);
        } else {
            long seconds = this.getRemainingDays();
            if (this.getDeleteTime() == Long.MAX_VALUE) {
                int textColor = textView.getTextColors().getDefaultColor();
                MaterialIconView icon = new MaterialIconView(context);
                icon.setIcon(MaterialDrawableBuilder.IconValue.f);
                icon.setColor(textColor);
                Drawable drawableIcon = icon.getDrawable();
                // Font ascent is negative, so negating it gives a positive size that makes the
                // icon as tall as the text above the baseline.
                int size = (int) -textView.getPaint().getFontMetrics().ascent;
                drawableIcon.setBounds(0, 0, size, size);
                SpannableString spannableString = new SpannableString("   ");
                // The icon replaces the middle of three spaces, leaving a space on each side; the
                // early return skips the final setText.
                spannableString.setSpan(new ImageSpan(drawableIcon, ImageSpan.ALIGN_BASELINE), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
                return;
            } else if (seconds <= 1) {
                // Because of the half-day rounding, a day count of 1 or less means under 36 hours
                // remain: 30 hours gives (30 + 12) / 24 = 1 day and is shown as "30 hours". The
                // unit text here is fixed English, not a resource.
                long hours = this.getHoursToDelete();
                String eachText = " hour";
                if (hours != 1) eachText += "s";
                remainingText = hours + eachText;
            } else {
                remainingText = this.getRemainingText(context);
            }
        }
        textView.setText(remainingText);
    }
    //endregion

    //region Enum
    public enum Flag {
        /**
         * Stored in star as 0 (EMPTY), 1 (DONE_CHECKED) and 2 (FLAG) by setFlag and
         * setFlagAndCancel, and read back by getFlag.
         */
        EMPTY,
        DONE_CHECKED,
        FLAG
    }
    //endregion
}
