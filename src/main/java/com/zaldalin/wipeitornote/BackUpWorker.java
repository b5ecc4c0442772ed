/*
 * Runs a Drive backup, restore or cleanup as a WorkManager job by driving a StateMachine and
 * watching its state. doWork takes the starting STATE from the input data, starts the machine
 * once, then sleeps in 500 ms steps until the state reaches an end, problem or ask state, and
 * turns that state into the job's result. The Drive callbacks (onTaskSuccess, onTaskFailure and
 * the two list callbacks) each pass a success flag to stateMachine.runNextState, so every
 * asynchronous Drive step moves the machine on. The restore helpers read downloaded files from
 * imageDir, merge notes into the local Room database through a single-thread executor, and
 * overwrite shared preferences.
 */
package com.zaldalin.wipeitornote;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import androidx.emoji2.text.h_2;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Tasks;
import com.zaldalin.wipeitornote.db.NoteData;
import com.zaldalin.wipeitornote.db.NotesDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.DriveSuccessListener;
import core.NoteDaoImpl;

import dao.NoteDao;

import dbutil.CursorColumns;

import drive.DeleteFileTask;
import drive.DriveService;
import drive.DriveServiceHelper;
import drive.FileListListener;
import drive.ListFilesTask;
import drive.TaskListener;

import preferences.DefaultPreferences;

/**
 * The worker implements both listener interfaces, so it can be handed to Drive tasks as their
 * listener. The fields below hold the state those steps share between calls.
 */
public class BackUpWorker extends Worker implements TaskListener, FileListListener {

    /**
     * These counters are static, so every worker in the process shares them. Each parse method
     * resets processedCount to 0. mergeNotesInLocalDb then adds one for each header or standalone
     * note it adds, or would add in preview.
     */
    public static long processedCount = 0;
    /**
     * Holds the number of non-deleted local notes loaded by the last merge.
     */
    public static long localNoteCount = 0;

    public final Context context;
    /**
     * Folder that holds dbSaved.db, dbSaved2.db and sharedPrefs.db. Every read and delete of
     * backup files in this class goes through it.
     */
    public final File imageDir;

    public File backupFile;
    public com.google.api.services.drive.model.File driveFile;

    public final StateMachine stateMachine;
    /**
     * The executor has one thread, so queued note inserts run in the order they were submitted and
     * never on the polling thread.
     */
    public final ExecutorService executor;
    /**
     * Set by onExecuteListCompleted; it becomes null after a listing that returned no list.
     */
    public List fileList = null;
    public Iterator pendingIterator = null;
    public HashSet pendingIds = null;
    public Iterator pendingIdIterator = null;
    public HashSet deleteIds = null;
    /**
     * deleteNextFromGdrive walks the Drive file ids through this iterator. A null iterator makes
     * that step report failure.
     */
    public Iterator deleteIterator = null;

    /**
     * Denominator of the counter in progress text: image 3 with totalSteps 10 prints "  (3/10)".
     */
    public int totalSteps = 0;

    public final DriveServiceHelper driveHelper;
    /**
     * Stays false unless the user is signed in and a Drive service exists after initialization.
     * doWork fails at once while this is false.
     */
    public boolean authenticated = false;

    public BackUpWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);

        this.context = context;
        // getExternalFilesDir can return null when external storage is not available.
        this.imageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        this.stateMachine = new StateMachine(this);
        this.executor = Executors.newSingleThreadExecutor();

        driveHelper = new DriveServiceHelper(this);

        if(DriveServiceHelper.isSignedIn(context)) {
            if(driveHelper.driveService == null) {
                driveHelper.initialize(context);
            }
            // initialize may still leave driveService null. Returning here keeps authenticated
            // false, so the job fails in doWork instead of calling Drive without a service.
            if(driveHelper.driveService == null) {
                return;
            }

            authenticated = true;
        }
    }

    /**
     * Positions matter. doWork maps the integer input "worker_RUN_STATE" to a constant by ordinal,
     * and next() steps by ordinal. Reordering or inserting constants therefore changes both the
     * stored start states and the step sequences.
     */
    public enum STATE {
        //upload sequence
        UP_DN_PROBLEM(),
        UP_START(),
        UP_GET_LIST_OF_IMAGES(),
        UP_CHECK_AND_ASK_DB_DOWNLOAD(),
        UP_CHECK_AND_ASK_DB_CHECK(),
        UP_ASK_TO_CONTINUE(),
        UP_GET_LIST_OF_IMAGES_II(),
        UP_PREPARE_LISTS(),
        UP_DELETE_FROM_GDRIVE(),
        UP_UPLOAD_DB(),
        UP_UPLOAD_DB2(),
        UP_SAVE_SHARED1(),
        UP_UPLOADING_IMAGES(),
        UP_END(),
        UP_END1(),
        UP_END2(),
        UP_END3(),

        //download sequence
        DN_START,
        DN_GET_LIST_OF_GD_IMAGES,
        DN_PREPARE,
        DN_DOWNLOAD_DB_AND_IMAGES,
        DN_PARSE_DOWNLOADED_DB_AND_ADD_NOTES,
        DN_PARSE_SHARED,
        DN_END,
        DN_END1,
        DN_END2,
        DN_END3,

        //delete sequence
        DEL_START,
        DEL_GET_LIST_OF_IMAGES,
        DEL_PREPARE,
        DEL_DELETE,
        DEL_END;

        /**
         * values() is cached once; indexing it by ordinal turns a stored integer back into a
         * constant.
         */
        public static final STATE[] ALL_STATES = values();

        /**
         * Returns the constant declared after this one, e.g. UP_START gives UP_GET_LIST_OF_IMAGES.
         * UP_END1, DN_END1 and DEL_END return themselves. DEL_END is the last constant, so for it
         * ordinal + 1 would index past the array.
         */
        public final STATE next() {
            if (ALL_STATES[this.ordinal()] == UP_END1 || ALL_STATES[this.ordinal()] == DN_END1 || ALL_STATES[this.ordinal()] == DEL_END) {
                Log.i("-----BackUpActivity-W-", "ERRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRROOOOOOOOOOOOOOOOOOOOOOOOOOOOOORRRRRRRRRRRR NEXT Error!!!");
                return ALL_STATES[this.ordinal()];
            } else {
                return ALL_STATES[this.ordinal() + 1];
            }
        }


    }

    @Override
    public final void onTaskSuccess() {
        Log.i("-----BackUpActivity-W-", "taskSuccess");
        // Each Drive task outcome becomes exactly one advance of the machine. The flag tells the
        // machine whether the step worked.
        stateMachine.runNextState(true);
    }

    @Override
    public final void onTaskFailure() {
        Log.i("-----BackUpActivity-W-", "taskFailure");
        stateMachine.runNextState(false);
    }



    @Override
    public final void onExecuteListCompleted(ArrayList fileList) {
        // The list is stored before advancing so the next state can read it. A null list is passed
        // on as a failure.
        this.fileList = fileList;
        Boolean result = fileList != null;
        Log.i("-----BackUpActivity-W-", "executeListCompleted");
        stateMachine.runNextState(result);
    }

    @Override
    public final void onExecuteListFailed() {
        Log.i("-----BackUpActivity-W-", "executeListFailed");
        stateMachine.runNextState(false);
    }



    /**
     * Runs the whole job on WorkManager's thread. It only starts the machine and then polls its
     * state, because the Drive steps finish on other threads and call back into runNextState.
     */
    @Override
    public final Result doWork() {
        if (!authenticated) {
            Map<String, String> outputData = new HashMap<>();
            outputData.put("worker_RESULT", "Not authenticated");
            Data mapOutputData = new Data(outputData);
            Data.c(mapOutputData);
            // The executor is shut down on every exit, including this early one.
            executor.shutdown();
            return new Result.Failure(mapOutputData);
        }

        // The start state arrives as an Integer ordinal; a missing or non-Integer value falls back
        // to 0, the first constant. An integer outside the enum's range throws on the array lookup
        // below.
        Object stateObj = getInputData().a.get("worker_RUN_STATE");
        int stateInt = stateObj instanceof Integer ? ((Integer) stateObj).intValue() : 0;
        STATE state = STATE.ALL_STATES[stateInt];
        stateMachine.state = state;
        stateMachine.runCounter = 0; // Resetting counter to zero
        // Starts the first step as though the previous one had succeeded. Later steps are driven
        // by the callbacks.
        stateMachine.runNextState(true);

        int i = 0;
        boolean finish = true;
        String outputString = "Failed due to some reason";
        // Polls twice a second for at most 3600 rounds, which is about 30 minutes of sleep.
        // Reaching the cap fails the job with the default message.
        while (true) {
            if (i >= 3600) {
                finish = false;
                break;
            }else if (
                    (stateMachine.state == STATE.UP_END) || (stateMachine.state == STATE.UP_END1) ||
                            (stateMachine.state == STATE.UP_END2) || (stateMachine.state == STATE.UP_END3)){

                // Each of the four upload end states counts as success. It also stores the finish
                // time in shared preferences under "worker_PROGRESS".
                outputString = "Upload completed";
                SharedPreferences sharedPreferences = DefaultPreferences.get(getApplicationContext());
                SharedPreferences.Editor mEditor = sharedPreferences.edit();
                mEditor.putLong("worker_PROGRESS", System.currentTimeMillis());
                mEditor.apply();
                break;
            }else if(
                    (stateMachine.state == STATE.DN_END) || (stateMachine.state == STATE.DN_END1) ||
                            (stateMachine.state == STATE.DN_END2) || (stateMachine.state == STATE.DN_END3)) {

                outputString = "Download completed";
                break;
            }else if(stateMachine.state == STATE.DEL_END) {
                outputString = "Cleaning completed";
                break;
            }else if(stateMachine.state == STATE.UP_DN_PROBLEM) {
                outputString = "Download / Upload failed";
                finish = false;
                break;
            }else if(stateMachine.state == STATE.UP_ASK_TO_CONTINUE) {
                outputString = "SD.OUTPUT_STR_ASK_DIALOG_TO_SHOW";
                break;

            } else {
                try {
                    // An interrupt restores the thread's flag but does not end the loop, which
                    // keeps counting rounds until a stop state or the cap.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            i++;
        }
        // notes queued for insertion are still written after shutdown
        executor.shutdown();

        // finish is false only on timeout or UP_DN_PROBLEM. Both outcomes put the message under
        // "worker_RESULT".
        if(finish) { //finished successfully
            Map<String, String> outputData = new HashMap<>();
            outputData.put("worker_RESULT", outputString);
            Data mapOutputData = new Data(outputData);
            Data.c(mapOutputData);
            return new Result.Success(mapOutputData);
        }else { //failed or timed out
            Map<String, String> outputData = new HashMap<>();
            outputData.put("worker_RESULT", outputString);
            Data mapOutputData = new Data(outputData);
            Data.c(mapOutputData);
            return new Result.Failure(mapOutputData);
        }
    }


    /**
     * Publishes one progress line under "worker_PROGRESS". It joins the backup_status string, the
     * message, an "(n/totalSteps)" counter when imageNumber is not 0, and for downloads one '-'
     * per percentage point. For example, a download with "Images", 3, 4 and totalSteps 10 gives
     * the title + "Images  (3/10)----".
     */
    public final void updateProgress(boolean isUpload, String message, int imageNumber, int percentage) {
        // Prepare a progress string with image number and total if applicable
        String progressDetails = imageNumber != 0 ? "  (" + imageNumber + "/" + totalSteps + ")" : "";

        // Combine status title, message and counter
        String progressMessage = context.getString(R.string.backup_status) + message + progressDetails;

        // Prepare a string to visually represent progress
        String progressBar = "";

        // Uploads get no bar, so their percentage is ignored.
        if (!isUpload) {
            for (int i = 0; i < percentage; i++) {
                progressBar = progressBar + "-";
            }
        }

        // Update the progress output data
        Map<String, String> outputData = new HashMap<>();
        outputData.put("worker_PROGRESS", progressMessage + progressBar);
        Data mapOutputData = new Data(outputData);
        Data.c(mapOutputData);
        setProgressAsync(mapOutputData);
    }

    /**
     * Starts a Drive listing; the worker is handed to the task as its FileListListener.
     */
    public static void listDriveFiles(BackUpWorker worker) {
        DriveService driveService = worker.driveHelper.driveService;
        new ListFilesTask(driveService, worker).execute(new Void[0]);
    }

    /**
     * Handles one Drive id per call. The delete runs on the Drive service's executor, and this
     * method returns before it finishes.
     */
    public static void deleteNextFromGdrive(BackUpWorker worker, boolean prevSuccess) {
        Iterator deleteIterator = worker.deleteIterator;
        if (deleteIterator == null) {
            worker.stateMachine.runNextState(false);
            return;
        }
        String idString;
        if (prevSuccess) { //Delete next
            if (!deleteIterator.hasNext()) {
                Log.i("-----BackUpActivity-W-", "upDeleteFromGdrive no has next  (empty list) runNextState");
                // An exhausted iterator ends the delete step successfully, which also covers an
                // empty id set.
                worker.stateMachine.runNextState(true);
                return;
            }
            Log.i("-----BackUpActivity-W-", "upDeleteFromGdrive - DELETE");
            idString = (String) worker.deleteIterator.next();
        } else {
            Log.i("-----BackUpActivity-W-", "upDeleteFromGdrive RETRY- DELETE");
            idString = null;
        }

        // Delete the file on Drive, results are reported back through the helper's listeners
        DriveServiceHelper driveHelper = worker.driveHelper;
        try {
            if (idString != null && !idString.isEmpty()) {
                DriveService driveService = driveHelper.driveService;
                // Runs the delete off this thread; both listeners are built from the helper, and
                // the success listener also gets the id being deleted.
                Tasks.call(driveService.executor, new DeleteFileTask(driveService, idString))
                        .addOnSuccessListener(new DriveSuccessListener(driveHelper, idString, 16, 0))
                        .addOnFailureListener(new h_2(driveHelper, 26));
                return;
            }
            Log.i("-----BackUpActivity-G-", "Bitmap is null");
            // a failed delete or an empty id: go on with the next id
            worker.stateMachine.runNextState(true);
        } catch (Exception e) {
            Log.i("-----BackUpActivity-G-", "Exception : " + e.getMessage());
            // Only an exception thrown while starting the delete lands here. It is reported as a
            // failed task through the helper's listener.
            driveHelper.listener.onTaskFailure();
        }
    }

    public static void onUploadSuccess(BackUpWorker worker) {
        Log.i("-----BackUpActivity-W-", "UploadCompletedSuccessfully :) !!!");
    }

    public static void onDownloadSuccess(BackUpWorker worker) {
        Log.i("-----BackUpActivity-W-", "downloadCompletedSuccessfully :) !!!");
    }


    // Returns true if an old backup file could not be deleted
    public final boolean deleteOldDbBackups() {
        // Removes the three backup files in a fixed order. An exception on one returns at once and
        // leaves the later files in place.
        File file = new File(imageDir, "dbSaved.db");
        try {
            if(file.exists()) {
                file.delete();
            }
        }
        catch (Exception e) {
            Log.i("-----BackUpActivity-W-", "Failed to delete old database");
            return true;
        }

        file = new File(imageDir, "dbSaved2.db");
        try {
            if(file.exists()) {
                file.delete();
            }
        }
        catch (Exception e) {
            Log.i("-----BackUpActivity-W-", "Failed to delete old database");
            return true;
        }

        file = new File(imageDir, "sharedPrefs.db");
        try {
            if(file.exists()) {
                file.delete();
            }
            // Reached only after all three files passed without an exception.
            return false;
        }
        catch (Exception e) {
            Log.i("-----BackUpActivity-W-", "Failed to delete old database");
            return true;
        }

    }

    /**
     * Restores from dbSaved2.db, a text form of the notes. It reads the whole file, rejoins its
     * lines with "\n", cuts the text at "-_LINE-ENIL_-" and parses each piece with
     * NoteData.fromString. It returns false when the file is missing or unreadable. A piece that
     * fails to parse throws a RuntimeException instead.
     */
    public final boolean dnParseDBAndAddNotestoLocalDBNewNonSerialized(boolean forPreview) {
        processedCount = 0;

        List<NoteData> downloadedNoteArray;
        File file = new File(imageDir, "dbSaved2.db");
        String fileContent;

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            int i = 0;
            while ((line = bufferedReader.readLine()) != null) {
                // Puts back the newlines that readLine strips, without a trailing one: lines "a"
                // and "b" give "a\nb".
                if (i != 0) stringBuilder.append("\n");
                stringBuilder.append(line);
                i++;
            }
            inputStream.close();
            fileContent = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            Log.e("-----BackUpActivity-W-", "dnParseDBAndAddNotestoLocalDBNewNonSerialized File not found: " + e);
            return false;
        } catch (IOException e) {
            Log.e("-----BackUpActivity-W-", "dnParseDBAndAddNotestoLocalDBNewNonSerialized Can not read file: " + e);
            return false;
        }
        finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            downloadedNoteArray = new ArrayList();
            String[] lines = fileContent.split("-_LINE-ENIL_-");
            // Walks the pieces from last to first, so "A-_LINE-ENIL_-B" yields [B, A].
            // String.split drops trailing empty pieces.
            for (int i = lines.length - 1; i >= 0; i--) {
                downloadedNoteArray.add(NoteData.fromString(lines[i]));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        mergeNotesInLocalDb(downloadedNoteArray, forPreview);

        return true;
    }

    /**
     * Restores from dbSaved.db, a Java-serialized note list. Each read opens a fresh stream on the
     * file, so both reads return the file's first object. The list from the first read is the one
     * merged. Any I/O or class-loading error returns false.
     */
    public final boolean dnParseDBAndAddNotestoLocalDBNewSerialized(boolean forPreview) {
        processedCount = 0;

        List downloadedNoteIndexArray;
        ArrayList downloadedNoteArray;
        File file = new File(imageDir, "dbSaved.db");

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            ObjectInputStream objectInputStream= new ObjectInputStream(fileInputStream);
            // The cast is unchecked, so a file holding something other than a List fails with a
            // ClassCastException that is not caught here.
            downloadedNoteIndexArray = (List) objectInputStream.readObject();
            objectInputStream.close();

            fileInputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(fileInputStream);
            downloadedNoteArray = (ArrayList) objectInputStream.readObject();
            objectInputStream.close();

            fileInputStream.close();
        }
        catch (IOException e) {
            Log.i("-----BackUpActivity-W-", "Failed to parse downloaded database IOException");
            return false;
        }
        catch (ClassNotFoundException e) {
            Log.i("-----BackUpActivity-W-", "Failed to parse downloaded database ClassNotFoundException");
            return false;
        }
        finally {
            try {
                if (fileInputStream != null) fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mergeNotesInLocalDb(downloadedNoteIndexArray, forPreview);

        return true;
    }

    /**
     * Adds received notes that the local database lacks. Local notes are loaded first. A received
     * note is a duplicate when some local note has the same dateTakenInMillis, path2ImageS and
     * noteTxt. Inserts are queued on the executor, so they can finish after this method returns.
     * With forPreview nothing is inserted and only processedCount changes.
     */
    public final void mergeNotesInLocalDb(List<NoteData> receivedNotes, boolean forPreview) {
        NotesDatabase database = NotesDatabase.getInstance(context);

        // Load all local notes that are not deleted
        NoteDaoImpl noteDaoImpl = (NoteDaoImpl) database.noteDao();
        // Only rows with isDeleted = 0 are compared, so a deleted local copy does not block
        // restoring a note.
        RoomSQLiteQuery query = RoomSQLiteQuery.w(0, "SELECT * FROM NoteData WHERE isDeleted = 0 ");
        RoomDatabase roomDatabase = (RoomDatabase) noteDaoImpl.db;
        roomDatabase.b();
        Cursor cursor = androidx.camera.core.c_2.B(roomDatabase, query, false);
        List<NoteData> dbNotes;
        try {
            // Column indexes are looked up once by name, so the row reads below do not depend on
            // the table's column order.
            int idIndex = CursorColumns.indexOf(cursor, "id");
            int noteTxtIndex = CursorColumns.indexOf(cursor, "noteTxt");
            int rotationArrayIndex = CursorColumns.indexOf(cursor, "rotationArray");
            int genericString1Index = CursorColumns.indexOf(cursor, "genericString1");
            int path2ImageSIndex = CursorColumns.indexOf(cursor, "path2ImageS");
            int deletedImageSIndex = CursorColumns.indexOf(cursor, "deletedImageS");
            int genericString2Index = CursorColumns.indexOf(cursor, "genericString2");
            int genericString3Index = CursorColumns.indexOf(cursor, "genericString3");
            int dateTakenIndex = CursorColumns.indexOf(cursor, "dateTakenInMillis");
            int dateToDeleteIndex = CursorColumns.indexOf(cursor, "dateToDeleteInMillis");
            int isDeletedIndex = CursorColumns.indexOf(cursor, "isDeleted");
            int colorIndex = CursorColumns.indexOf(cursor, "color");
            int starIndex = CursorColumns.indexOf(cursor, "star");
            int groupIndex = CursorColumns.indexOf(cursor, "group");
            int headerIndex = CursorColumns.indexOf(cursor, "header");
            int genericLong1Index = CursorColumns.indexOf(cursor, "genericLong1");
            int genericLong2Index = CursorColumns.indexOf(cursor, "genericLong2");
            dbNotes = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                NoteData note = new NoteData();
                note.setId(cursor.getLong(idIndex));
                note.setNoteTxt(cursor.isNull(noteTxtIndex) ? null : cursor.getString(noteTxtIndex));
                note.setRotationArray(cursor.isNull(rotationArrayIndex) ? null : cursor.getString(rotationArrayIndex));
                note.setGenericString1(cursor.isNull(genericString1Index) ? null : cursor.getString(genericString1Index));
                note.setPath2ImageS(cursor.isNull(path2ImageSIndex) ? null : cursor.getString(path2ImageSIndex));
                note.setDeletedImageS(cursor.isNull(deletedImageSIndex) ? null : cursor.getString(deletedImageSIndex));
                note.setGenericString2(cursor.isNull(genericString2Index) ? null : cursor.getString(genericString2Index));
                note.setGenericString3(cursor.isNull(genericString3Index) ? null : cursor.getString(genericString3Index));
                note.setDateTakenInMillis(cursor.getLong(dateTakenIndex));
                note.setDateToDeleteInMillis(cursor.getLong(dateToDeleteIndex));
                note.setIsDeleted(cursor.getLong(isDeletedIndex));
                note.setColor(cursor.getLong(colorIndex));
                note.setStar(cursor.getLong(starIndex));
                note.setGroup(cursor.getLong(groupIndex));
                note.setHeader(cursor.getLong(headerIndex));
                note.setGenericLong1(cursor.getLong(genericLong1Index));
                note.setGenericLong2(cursor.getLong(genericLong2Index));
                dbNotes.add(note);
            }
        } finally {
            // Closed in finally, so the cursor and query are released even when reading a row
            // throws.
            cursor.close();
            query.release();
        }

        NoteDao databaseDao = database.noteDao();
        // Counts the loaded local notes, none of which are deleted.
        localNoteCount = dbNotes.size();

        for (int i = 0; i < receivedNotes.size(); i++) {
            NoteData noteFromDb = receivedNotes.get(i);
            if (noteFromDb.isDeleted()) {continue;} //skip deleted notes
            boolean uniqueNote = true;

            // Scans every local note for each received note, so the check costs received × local
            // comparisons.
            for (int j = 0; j < dbNotes.size(); j++) {
                NoteData localNote = dbNotes.get(j);

                if (localNote.isDeleted()) {
                    continue;
                }

                if (localNote.getNoteTxt() != null && noteFromDb.getNoteTxt() != null && localNote.getNoteTxt().contains("to buy")) {
                    noteFromDb.getNoteTxt().contains("to buy");
                }

                // Objects.equals treats two null values as equal, so two notes with the same time
                // and text and no image also match.
                if (localNote.getDateTakenInMillis() != noteFromDb.getDateTakenInMillis()
                        || !Objects.equals(localNote.getPath2ImageS(), noteFromDb.getPath2ImageS())
                        || !Objects.equals(localNote.getNoteTxt(), noteFromDb.getNoteTxt())
                ) {
                    continue;
                }

                uniqueNote = false;
                break;
            }

            // a member of a received group is added with its header
            for (NoteData header : receivedNotes) {
                // A member of a group whose header is in the received list is never added on its
                // own; the header branch copies it instead. For example, a note with group 7 is
                // skipped here when a received header has header 7.
                if (!noteFromDb.isHeader() && header.isHeader() && header.getHeader() == noteFromDb.getGroup()) uniqueNote = false;
            }

            if (uniqueNote) { //Add note received from Drive if local DB does not have such note
                // Reset so the inserted copy does not carry the remote id.
                noteFromDb.setId(0);
                if (noteFromDb.isHeader() || noteFromDb.isDeleted()) { //Note is a header
                    if(noteFromDb.isHeader()) {
                        long newGroup = 0;
                        if(!forPreview) {
                            // A fresh id from getNextGroupId is the last constructor argument for
                            // the header, and that id plus one is used for its members. For
                            // example, 40 goes to the header and 41 to each member.
                            long headerGroup = MainActivity.getNextGroupId(context);
                            NoteData newNoteHeader = new NoteData(noteFromDb, noteFromDb.getDateTakenInMillis(), noteFromDb.getDateToDeleteInMillis(), headerGroup);
                            if(newNoteHeader.isMarked()) newNoteHeader.setMarked(0);
                            executor.execute(() -> databaseDao.insertNoteSeparateThread(newNoteHeader, 1));
                            newGroup = headerGroup + 1;
                        }
                        // Counted even in preview, once per header; the header's members add
                        // nothing to processedCount.
                        processedCount++;

                        if(!forPreview) { //if forPreview - do not add other notes!
                            long groupID = noteFromDb.getHeader();
                            for (int p = 0; p < receivedNotes.size(); p++) {
                                NoteData foundNote = receivedNotes.get(p);
                                // Every received note whose group equals the header's value is
                                // copied, and each copy takes the header's dateToDeleteInMillis.
                                if (foundNote.getGroup() == groupID) {
                                    NoteData newNote = new NoteData(foundNote, foundNote.getDateTakenInMillis(), noteFromDb.getDateToDeleteInMillis(), newGroup);
                                    if(newNote.isMarked()) newNote.setMarked(0);
                                    executor.execute(() -> databaseDao.insertNoteSeparateThread(newNote, 2));
                                }
                            }
                        }
                    }
                } else { //If note is not header, just add it
                    if(!forPreview) {
                        // Marks are cleared on every restored note and header before it is
                        // inserted.
                        if (noteFromDb.isMarked()) {
                            noteFromDb.setMarked(0);
                        }
                        executor.execute(() -> databaseDao.insertNoteSeparateThread(noteFromDb, 0));
                    }
                    // Counted in preview too, so a preview reports how many headers and standalone
                    // notes would be added.
                    processedCount++;
                }
            }
        }
    }

    /**
     * Replaces all shared preferences with the map stored in sharedPrefs.db. clear() and the puts
     * sit on one editor and only commit() applies them, so a failure while reading leaves the
     * current preferences untouched. Values other than Boolean, Float, Integer, Long and String
     * are dropped.
     */
    public static void dnParseSharedPreferencesCodeNew(BackUpWorker worker) {
        SharedPreferences sharedPreferences = DefaultPreferences.get(worker.getApplicationContext());
        File file = new File(worker.imageDir, "sharedPrefs.db");
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
            //Wipe all sharedPrefs before restoring the saved ones
            prefsEditor.clear();
            Map<String, ?> entries = (Map<String, ?>) ois.readObject();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();
                if (v instanceof Boolean)
                    prefsEditor.putBoolean(key, (Boolean) v);
                else if (v instanceof Float)
                    prefsEditor.putFloat(key, (Float) v);
                else if (v instanceof Integer)
                    prefsEditor.putInt(key, (Integer) v);
                else if (v instanceof Long)
                    prefsEditor.putLong(key, (Long) v);
                else if (v instanceof String)
                    prefsEditor.putString(key, ((String) v));
            }
            // commit() writes synchronously, so the restored values are in place when this method
            // returns.
            prefsEditor.commit();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
