/*
 * Runs a Google Drive backup and restore of the notes as a state machine in BackUpEngine.advance,
 * whose results are fed back through the BackUpCallback methods onTaskSucceeded and onTaskFailed.
 * The upload path lists Drive files and uploads local note images that Drive lacks. It then
 * deletes Drive files whose names match no local image, and finally serializes the notes and the
 * default shared preferences into two files and uploads both. The restore path lists Drive files,
 * downloads them into the pictures directory, deserializes dbSaved.db and saves the notes not
 * already present. Progress lives in activity fields (driveFiles, the queues, backupDir) and in
 * the static isProcessRunning and currentStatus, which a recreated activity reads to keep showing
 * progress. A run starts only from the button handlers set up in onCreate, which need Drive
 * permission, a Drive service and no run in progress.
 */
package com.zaldalin.wipeitornote;

import debug.DebugLog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.NotesViewModel;
import app.backup.DeleteFailureListener;
import app.backup.DeleteSuccessListener;
import app.backup.DeleteTask;
import app.backup.DownloadFailureListener;
import app.backup.DownloadSuccessListener;
import app.backup.DownloadTask;
import app.backup.DriveBackupManager;
import app.data.notes.Note;

import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.model.File;
import com.google.common.collect.Sets;
import com.zaldalin.wipeitornote.db.NotesDatabase;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BackUpActivity extends AppCompatActivity implements DriveBackupManager.FileListTask.FileListCallback, DriveBackupManager.BackUpCallback {

    /**
     * Created in onCreate; its service is built by initDrive in the click handlers and is read by
     * the listing, delete and download steps of the engine.
     */
    public DriveBackupManager driveManager;

    /**
     * One engine per activity instance; the click handlers, the callbacks and the engine's own
     * synchronous steps all move it through advance.
     */
    public BackUpEngine engene;
    /**
     * Drive listing read by UP_PREPARE_LISTS and DN_PREPARE; while it is null, both steps fail
     * through advance(false) and are retried.
     */
    public List<File> driveFiles = null;
    /**
     * Built over driveFiles in DN_PREPARE; each DN_DOWNLOAD_DB_AND_IMAGES pass consumes one file,
     * and the state moves on only once it is exhausted.
     */
    public java.util.Iterator<File> pendingDownloads = null;
    /**
     * Local image names absent from Drive, computed in UP_PREPARE_LISTS; uploadQueue walks them
     * with one upload per UP_UPLOADING_IMAGES pass.
     */
    public java.util.Set<String> uploadNames = null;
    public java.util.Iterator<String> uploadQueue = null;
    /**
     * Drive file ids chosen for deletion; deleteQueue drains them with one delete per
     * UP_DELETE_FROM_GDRIVE pass.
     */
    public java.util.Set<String> deleteIds = null;
    public java.util.Iterator<String> deleteQueue = null;
    /**
     * Pictures directory; image uploads are read from it by bare file name, and the two serialized
     * backup files and every download are written into it.
     */
    public java.io.File backupDir = null;
    /**
     * Copies currentStatus into the status view; it is started in onCreate only while a run is in
     * progress and is interrupted in onStop.
     */
    public Thread statusThread = null;
    /**
     * Static, so a recreated activity sees that a run is still going, refuses to start another and
     * starts statusThread; advance sets it from isRunning after each transition and clears it on
     * abort.
     */
    public static Boolean isProcessRunning = false;


    /**
     * Last text built by setStatusText, kept static so the statusThread of a newer activity
     * instance can show it.
     */
    public static String currentStatus = "";

    /**
     * The declared order is the transition order, because advance moves with next(); upload runs
     * from UP_START to UP_END and restore from DN_START to DN_END.
     */
    public enum BackUpState {
        UP_START,
        UP_GET_LIST_OF_IMAGES,
        UP_PREPARE_LISTS,
        UP_UPLOADING_IMAGES,
        UP_DELETE_FROM_GDRIVE,
        UP_UPLOAD_DB,
        UP_END,
        DN_START,
        DN_GET_LIST_OF_GD_IMAGES,
        DN_PREPARE,
        DN_DOWNLOAD_DB_AND_IMAGES,
        DN_PARSE_DOWNLOADED_DB_AND_ADD_NOTES,
        DN_END;

        /**
         * Cached once, because values() returns a fresh array on every call.
         */
        public static BackUpState[] states = values();
        public BackUpState next()
        {
            // Wraps around: DN_END has ordinal 12 of 13 values, so (12 + 1) % 13 = 0 gives
            // UP_START; UP_END.next() would be DN_START, but the UP_END branch never calls
            // advance.
            return states[(this.ordinal() + 1) % states.length];
        }
    }

    /**
     * Holds the current step and the retry budget; advance first picks the next state, then runs
     * that state's action. The action either finishes synchronously and calls advance itself, or
     * starts Drive work and returns, leaving the next advance to a callback.
     */
    public class BackUpEngine {
        /**
         * Idle value; an abort returns here, and the upload button starts from it.
         */
        public BackUpState state = BackUpState.UP_START;
        /**
         * Consecutive failures; reset to 0 by each success and by the click handlers.
         */
        public int retryCount = 0;
        public String statusMessage = "";
        /**
         * Number of dots setStatusText appends; it grows once per upload or download pass and is
         * reset when listing, cleaning and parsing begin.
         */
        public int stepCount = 0;
        // dbSaved.db and categoriesFileName.bin: UP_UPLOAD_DB ends when both uploads have succeeded
        public int pendingUploads = 0;


        public void advance(boolean success) {
            // Обработка ошибки
            if (!success) {
                // A failure keeps the state and falls through to re-run its action. Failures one
                // to three raise retryCount to 3 and retry; the fourth resets to UP_START and
                // reports backup_failed, in either flow.
                if (retryCount < 3) {
                    retryCount++;
                } else {
                    this.state = BackUpState.UP_START;
                    isProcessRunning = false;
                    try {
                        // Any exception from the toast or the status update is swallowed, so the
                        // reset above still stands.
                        String failedMessage = getString(R.string.backup_failed);
                        Toast.makeText(BackUpActivity.this, failedMessage, Toast.LENGTH_SHORT).show();
                        BackUpActivity.this.setStatusText(failedMessage, 0);
                    } catch (Exception e) {
                    }
                    DebugLog.flush();
                    return;
                }
            } else {
                // Логика перехода внутри состояний под-перемещений
                if (state == BackUpState.UP_UPLOADING_IMAGES) {
                    // The queue states stay put while items remain, so the action below runs again
                    // for the next item; only the success after the last item moves on.
                    if (!uploadQueue.hasNext()) {
                        state = state.next();
                    }
                } else if (state == BackUpState.UP_DELETE_FROM_GDRIVE) {
                    if (!deleteQueue.hasNext()) {
                        state = state.next();
                    }
                } else if (state == BackUpState.DN_DOWNLOAD_DB_AND_IMAGES) {
                    if (!pendingDownloads.hasNext()) {
                        state = state.next();
                    }
                } else if (state == BackUpState.UP_UPLOAD_DB) {
                    // UP_UPLOAD_DB starts two uploads with pendingUploads = 2: the first success
                    // leaves 1 and returns without running any action, and the second reaches 0
                    // and moves to UP_END.
                    if (--pendingUploads > 0) {
                        // the other file's upload is still on its way
                        return;
                    }
                    state = state.next();
                } else {
                    state = state.next();
                }
                // Clearing on every success makes the limit of three apply to consecutive
                // failures, not to the whole run.
                retryCount = 0;
            }
            // Recomputed after every transition so the static flag follows the engine for other
            // activity instances.
            isProcessRunning = this.isRunning();
            String stateMessage = "Backup Activity engene new state: " + this.state;
            DebugLog.flush();
            if (state == BackUpState.UP_GET_LIST_OF_IMAGES) {
                statusMessage = getString(R.string.backup_state_connecting);
                stepCount = 0;
                BackUpActivity.this.setStatusText(statusMessage, stepCount);
                // No advance happens here; the move to UP_PREPARE_LISTS is left to the listing
                // task's callback.
                new DriveBackupManager.FileListTask(driveManager.service, BackUpActivity.this).execute();
            } else if (state == BackUpState.UP_PREPARE_LISTS)
            {
                statusMessage = getString(R.string.backup_preparing);
                BackUpActivity.this.setStatusText(statusMessage, stepCount);

                // Read DB
                List<Note> lst = NotesDatabase.getDatabase(BackUpActivity.this).getNoteDao().getAllNotes();

                // Get list of files to save localy
                List<java.io.File> localEntries = new ArrayList<>();
                // Collects the image files of every note whose active flag is not 1; only their
                // file names are compared with Drive, so images match by name whatever their local
                // folder.
                for (int i = 0 ; i < lst.size(); ++i)
                {
                    Note note = lst.get(i);
                    if (note.active == 1)
                    {
                        continue;
                    }
                    localEntries.addAll(lst.get(i).getImagePaths());
                }

                List<String> localNamesEntries = new ArrayList<>();
                for (int i = 0; i < localEntries.size(); ++i)
                {
                    java.io.File f = localEntries.get(i);
                    localNamesEntries.add(f.getName());
                }

                List<String> driveNamesEntries = new ArrayList<>();
                List<String> driveIdssEntries = new ArrayList<>();
                // Without a listing there is nothing to compare against, so the step counts as a
                // failure and is retried.
                if(driveFiles == null)
                {
                    engene.advance(false);
                    return;
                } else {
                    for (int i = 0 ; i < driveFiles.size(); ++i)
                    {
                        String name = driveFiles.get(i).getName();
                        String id = driveFiles.get(i).getId();
                        driveNamesEntries.add(name);
                        driveIdssEntries.add(id);
                    }
                }

                // Set differences by name: local {a.jpg, b.jpg} and Drive {b.jpg, c.jpg} give
                // uploads {a.jpg} and deletions {c.jpg}. Any listed Drive file whose name is not a
                // local image name is deleted, including earlier copies of dbSaved.db and
                // categoriesFileName.bin if they are listed, before UP_UPLOAD_DB uploads new ones.
                Set<String> localNamesSet = Sets.newHashSet(localNamesEntries);
                Set<String> driveNamesSet = Sets.newHashSet(driveNamesEntries);

                uploadNames = Sets.newHashSet(localNamesSet);
                Set<String> deleteNames = Sets.newHashSet(driveNamesSet);

                deleteIds = Sets.newHashSet();

                uploadNames.removeAll(driveNamesSet);
                deleteNames.removeAll(localNamesSet);

                uploadQueue = uploadNames.iterator();
                Iterator <String> deleteNamesQueue = deleteNames.iterator();
                while(deleteNamesQueue.hasNext())
                {
                    String name = deleteNamesQueue.next();
                    // Drive can hold several files with one name, so each index with that name is
                    // taken and removed from both parallel lists until indexOf returns -1; two
                    // c.jpg entries queue both of their ids.
                    int index = driveNamesEntries.indexOf(name);
                    while(index != -1)
                    {
                        String curId = driveIdssEntries.get(index);
                        deleteIds.add(curId);

                        driveNamesEntries.remove(index);
                        driveIdssEntries.remove(index);

                        index = driveNamesEntries.indexOf(name);
                    }
                }

                // Delete all old images
                deleteQueue = deleteIds.iterator();

                // Moves to UP_UPLOADING_IMAGES and runs its first pass within this call.
                engene.advance(true);
            } else if (state == BackUpState.UP_UPLOADING_IMAGES) {
                statusMessage = getString(R.string.uploading_images);
                stepCount++;
                BackUpActivity.this.setStatusText(statusMessage, stepCount);
                if(uploadQueue == null)
                {
                    engene.advance(false);
                    return;
                }

                // Each pass uploads one file, read from backupDir by its name. An empty queue
                // calls advance(true), which sees hasNext false and moves to
                // UP_DELETE_FROM_GDRIVE.
                if(uploadQueue.hasNext())
                {
                    String name = uploadQueue.next();
                    java.io.File f = new java.io.File(backupDir, name);
                    driveManager.uploadFile(f, "image/jpeg");
                }else {
                    // Finished
                    engene.advance(true);
                }
            } else if (state == BackUpState.UP_DELETE_FROM_GDRIVE) {
                statusMessage = getString(R.string.backup_cleaning);

                // Reset on every deletion pass, so cleaning shows no dots.
                stepCount = 0;
                BackUpActivity.this.setStatusText(statusMessage, stepCount);
                if(deleteQueue == null)
                {
                    engene.advance(false);
                    return;
                }

                // With nothing left to delete, advance moves to UP_UPLOAD_DB and runs it within
                // this call.
                if(!deleteQueue.hasNext())
                {
                    // Finished
                    engene.advance(true);
                    return;
                }

                String fileId = deleteQueue.next();
                try
                {
                    // The delete runs on the service executor, and its listeners continue the
                    // engine, so this pass returns without advancing.
                    if (fileId != null && !fileId.isEmpty()) {
                        DriveBackupManager.DriveService service = driveManager.service;
                        Tasks.call(service.executor, new DeleteTask(service, fileId))
                                .addOnSuccessListener(new DeleteSuccessListener(driveManager, fileId))
                                .addOnFailureListener(new DeleteFailureListener(driveManager));
                        return;
                    }
                    DebugLog.flush();
                    return;
                }catch (Exception e) {
                    String errorMessage = "Exception : " + e.getMessage();
                    DebugLog.flush();
                    ((BackUpActivity) driveManager.callback).onTaskFailed();
                    return;
                }
            } else if (state == BackUpState.UP_UPLOAD_DB) {
                statusMessage = getString(R.string.uploading_db);
                BackUpActivity.this.setStatusText(statusMessage, stepCount);

                // Java serialization of the whole note list; restoring it needs a compatible Note
                // class on the reading side.
                List<Note> lst = NotesViewModel.getAllActiveNotes(BackUpActivity.this);
                final java.io.File f = new java.io.File(backupDir, "dbSaved.db");
                try (FileOutputStream fos = new FileOutputStream(f)) {
                    ObjectOutputStream oos = new ObjectOutputStream(fos);

                    oos.writeObject(lst);
                    oos.close();
                } catch (IOException e) {
                    DebugLog.flush();
                    engene.advance(false);
                    return;
                }

                // Set before the first upload starts, so that upload's success is counted against
                // 2 even if it arrives before the second upload begins; a retry re-runs this whole
                // action and sets it again.
                pendingUploads = 2;
                driveManager.uploadFile(f, "application/octet-stream");

                // Every default shared preference is copied into a HashMap and written as the
                // second backup file.
                final java.io.File categoriesFile = new java.io.File(backupDir, "categoriesFileName.bin");
                try (FileOutputStream fos = new FileOutputStream(categoriesFile)) {
                    ObjectOutputStream oos = new ObjectOutputStream(fos);

                    // the categories (names, colours, retention) are settings
                    oos.writeObject(new HashMap<>(PreferenceManager.getDefaultSharedPreferences(BackUpActivity.this).getAll()));
                    oos.close();
                } catch (IOException e) {
                    DebugLog.flush();
                    engene.advance(false);
                    return;
                }

                driveManager.uploadFile(categoriesFile, "application/octet-stream");
            } else if (state == BackUpState.UP_END) {
                // The upload flow ends here; isRunning is now false, so the buttons accept a new
                // run.
                statusMessage = getString(R.string.all_done_successfully);
                try {
                    Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                DebugLog.flush();
                BackUpActivity.this.setStatusText(statusMessage, stepCount);
            } else if (state == BackUpState.DN_GET_LIST_OF_GD_IMAGES) {
                statusMessage = getString(R.string.backup_state_connecting);
                stepCount = 0;
                BackUpActivity.this.setStatusText(statusMessage, stepCount);
                // Same listing step as the upload flow; its callback is expected to advance to
                // DN_PREPARE.
                new DriveBackupManager.FileListTask(driveManager.service, BackUpActivity.this).execute();
            } else if (state == BackUpState.DN_PREPARE) {
                statusMessage = getString(R.string.backup_preparing);
                BackUpActivity.this.setStatusText(statusMessage, stepCount);
                if (BackUpActivity.this.driveFiles == null) {
                    engene.advance(false);
                } else {
                    // Every listed Drive file is considered for download, images and backup files
                    // alike.
                    BackUpActivity.this.pendingDownloads = BackUpActivity.this.driveFiles.iterator();

                    final java.io.File f = new java.io.File(backupDir, "dbSaved.db");
                    try {
                        // Removes any local copy so the parse step reads only a dbSaved.db
                        // downloaded in this run; if none arrives, opening it fails and the parse
                        // step goes through the retry path.
                        if (f.exists()) {
                            f.delete();
                        }
                    } catch (Exception e) {
                        DebugLog.flush();
                    }

                    engene.advance(true);
                }
            }  else if (state == BackUpState.DN_DOWNLOAD_DB_AND_IMAGES) {
                stepCount++;
                statusMessage = getString(R.string.downloading_images);
                BackUpActivity.this.setStatusText(statusMessage, stepCount);
                if (BackUpActivity.this.pendingDownloads == null) {
                    engene.advance(false);
                } else {
                    if (BackUpActivity.this.pendingDownloads.hasNext()) {
                        File driveFile = BackUpActivity.this.pendingDownloads.next();
                        String fileName = driveFile.getName();
                        java.io.File targetFile = new java.io.File(backupDir, fileName);

                        // Downloads only when the resolved target stays inside backupDir and
                        // either does not exist locally or is dbSaved.db, which is always fetched
                        // again; images already present are kept.
                        if (isInsideBackupDir(targetFile) && (!targetFile.exists() || fileName.equals("dbSaved.db")))
                        {
                            String fileId = driveFile.getId();
                            try {
                                DriveBackupManager.DriveService service = driveManager.service;
                                Tasks.call(service.executor, new DownloadTask(service, targetFile, fileId))
                                        .addOnSuccessListener(new DownloadSuccessListener(driveManager, fileId))
                                        .addOnFailureListener(new DownloadFailureListener(driveManager));
                            } catch (Exception e) {
                                ((BackUpActivity) driveManager.callback).onTaskFailed();
                                String errorMessage = "Exception : " + e.getMessage();
                                DebugLog.flush();
                            }
                            // Returns without advancing, because the download's listeners continue
                            // the engine.
                            return;
                        }
                    }

                    // Reached for a skipped file or an empty iterator. advance then either
                    // re-enters this branch for the next file within the same call stack, or moves
                    // on to parsing when none remain.
                    engene.advance(true);
                }
            }  else if (state == BackUpState.DN_PARSE_DOWNLOADED_DB_AND_ADD_NOTES) {
                // Parsing shows no dots, because the download count is not needed any more.
                stepCount = 0;
                statusMessage = getString(R.string.updating_database);
                BackUpActivity.this.setStatusText(statusMessage, stepCount);

                final java.io.File f = new java.io.File(backupDir, "dbSaved.db");
                List<Note> importedNotes;
                try (FileInputStream fis = new FileInputStream(f)) {
                    ObjectInputStream ois = new ObjectInputStream(fis);

                    importedNotes = (List<Note>) ois.readObject();

                    ois.close();
                } catch (IOException | ClassNotFoundException e) {
                    DebugLog.flush();
                    engene.advance(false);
                    return;
                }

                // Existing notes are read once before the loop, so notes saved during the loop are
                // not compared with later imported ones.
                List<Note> existingNotes = NotesViewModel.getAllActiveNotes(BackUpActivity.this);
                for (int k = 0; k < importedNotes.size(); ++k) {
                    Note note = importedNotes.get(k);
                    if (note.active == 1)
                    {
                        continue;
                    }

                    // Only the first matching existing note is needed, hence the break as soon as
                    // one is found.
                    boolean noteExist = false;
                    for (int existIndex = 0;  existIndex < existingNotes.size(); ++existIndex) {
                        Note existingNote = existingNotes.get(existIndex);

                        // Skip archived notes
                        if (existingNote.active == 1)
                        {
                            continue;
                        }

                        // A restored nested-list title has a new group id, so titles match whatever their group
                        if (existingNote.createdAt == note.createdAt &&
                                (existingNote.cycle == note.cycle || existingNote.isEvenCycle() && note.isEvenCycle()) &&
                                existingNote.imagePaths.equals(note.imagePaths) &&
                                existingNote.title.equals(note.title)
                        ) {
                            noteExist = true;
                            break;
                        }
                    }

                    if (!noteExist) {
                        // Every note restored from the backup starts again at revision 0, in
                        // either save branch.
                        note.revision = 0;

                        // Simple note (the items of a nested list in the backup are restored with their title below)
                        if(!note.isEvenCycle() && note.active != 1 && !hasTitleIn(importedNotes, note))
                        {
                            NotesViewModel.saveNote(BackUpActivity.this, note);
                        }else if (note.isEvenCycle())
                        {
                            // Repetitive notes
                            long newGroupId = MainActivity.nextNoteGroupId(BackUpActivity.this);
                            // The title copy gets a fresh group id and keeps its createdAt and
                            // deadline. Each item gets that id plus one, nowTime and the title's
                            // deadline; if nextNoteGroupId returns 40, the title goes to group 40
                            // and its items to group 41.
                            long addToGroupId = newGroupId + 1;
                            long nowTime = System.currentTimeMillis();
                            NotesViewModel.saveNote(BackUpActivity.this, new Note(note, note.createdAt, note.deadline, newGroupId));

                            final long cycle = note.getNextCycle();
                            for (int j = 0; j < importedNotes.size(); ++j) {
                                Note sub_note = importedNotes.get(j);
                                // Items are picked from the whole imported list by matching their
                                // cycle to the title's getNextCycle().
                                if (sub_note.cycle == cycle) {
                                    NotesViewModel.saveNote(BackUpActivity.this, new Note(sub_note, nowTime, note.deadline, addToGroupId));
                                }
                            }
                        }
                    }
                }

                // Moves to DN_END, which reports restore_completed.
                engene.advance(true);
            }  else if (state == BackUpState.DN_END) {
                statusMessage = getString(R.string.restore_completed);
                try {
                    Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                DebugLog.flush();
                BackUpActivity.this.setStatusText(statusMessage, stepCount);
            }
        }

        public boolean isRunning() {
            // UP_START and the two end states count as idle; every other state, DN_START included,
            // counts as running.
            return (state != BackUpState.UP_START &&  state != BackUpState.UP_END  && state != BackUpState.DN_END);
        }
    }

    /**
     * Appends one " ." per step and prefixes the backup_status text, so step 3 gives three dots;
     * step 10 shows none. The text is stored in currentStatus even when the view cannot be found.
     */
    public final void setStatusText(String status, int step) {
        if (step == 10) step = 0;
        for(int i=0;i<step;++i)
        {
            status = status + " .";
        }
        status = getString(R.string.backup_status) + status;
        currentStatus = status;
        try {
            final TextView textView = BackUpActivity.this.findViewById(R.id.backup_status);
            if (textView != null) {
                textView.setText(status);
            }
        }catch (Exception e)
        {

        }
    }

    // True when the note is an item of a nested list whose title is among the given notes
    private static boolean hasTitleIn(List<Note> notes, Note item) {
        // Linear scan over all notes; the caller runs it once for each imported note.
        for (Note title : notes) {
            if (title.isEvenCycle() && title.getNextCycle() == item.cycle) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the canonical path of target starts with the canonical backupDir plus a
     * separator. The separator keeps a sibling such as /pics2/a.jpg from matching /pics, names
     * with .. that resolve outside are refused, and a canonicalization error counts as outside.
     */
    private boolean isInsideBackupDir(java.io.File target) {
        try {
            String base = backupDir.getCanonicalPath();
            String prefix = base.endsWith(java.io.File.separator) ? base : base + java.io.File.separator;
            return target.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A single advance(false), which either retries the current step or aborts the run.
     */
    public void onTaskFailed() {
        DebugLog.flush();
        engene.advance(false);
    }

    /**
     * A single advance(true); in the upload and download queue states, each call moves on to the
     * next item.
     */
    public void onTaskSucceeded() {
        DebugLog.flush();
        engene.advance(true);
    }

    @Override
    public void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 is handled, and the label changes only after RESULT_OK when
        // hasDrivePermissions reports true.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK)
                {
                    TextView state_view = this.findViewById(R.id.authentication_text_view);
                    if (DriveBackupManager.hasDrivePermissions(this))
                    {
                        state_view.setText(R.string.status_already_authenticated);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_up);

        TextView state_view = this.findViewById(R.id.authentication_text_view);

        driveManager = new DriveBackupManager(this);
        Boolean authenticated = DriveBackupManager.hasDrivePermissions(this);
        if(authenticated)
        {
            state_view.setText(R.string.status_already_authenticated);
            authenticated = DriveBackupManager.requestDrivePermissions(this);
        }

        // Must be set before any run, because every engine step that touches local files resolves
        // them in backupDir.
        backupDir = NotesViewModel.getPicturesDir(this);

        // A fresh engine starts at UP_START, even when isProcessRunning says a run from an earlier
        // instance is still going.
        engene = new BackUpEngine();

        // [L]
        TextView listFiles = this.findViewById(R.id.list_files);

        listFiles.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (DriveBackupManager.hasDrivePermissions(BackUpActivity.this)) {
                    // Lists Drive files outside any run; the engine's state is not changed here.
                    if (driveManager.service == null) {
                        driveManager.initDrive(BackUpActivity.this);
                    }
                    new DriveBackupManager.FileListTask(driveManager.service, BackUpActivity.this).execute();
                }
            }
        });

        // [U]
        TextView uploadFlow = this.findViewById(R.id.upload_flow);

        uploadFlow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(!DriveBackupManager.hasDrivePermissions(BackUpActivity.this))
                {
                    Toast.makeText(BackUpActivity.this, R.string.pls_log_in_first, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (driveManager.service == null) {
                    driveManager.initDrive(BackUpActivity.this);
                }

                // service is checked again after initDrive, and the run is refused while it is
                // still null.
                if (driveManager.service == null) {
                    Toast.makeText(BackUpActivity.this, "Something wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both checks are needed, so that a run started by an earlier activity instance
                // also blocks a new one.
                if (engene.isRunning() || isProcessRunning)
                {
                    Toast.makeText(BackUpActivity.this, R.string.back_up_process_is_running, Toast.LENGTH_SHORT).show();
                    return;
                }

                engene.retryCount = 0;
                // From UP_START, advance(true) moves to UP_GET_LIST_OF_IMAGES and starts the
                // listing.
                engene.state = BackUpState.UP_START;
                engene.advance(true);
            }
        });

        // [D]
        TextView downloadFlow = this.findViewById(R.id.download_flow);
        downloadFlow.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if(!DriveBackupManager.hasDrivePermissions(BackUpActivity.this))
                {
                    Toast.makeText(BackUpActivity.this, R.string.pls_log_in_first, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (driveManager.service == null) {
                    driveManager.initDrive(BackUpActivity.this);
                }

                if (driveManager.service == null) {
                    Toast.makeText(BackUpActivity.this, "Something wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (engene.isRunning() || isProcessRunning)
                {
                    Toast.makeText(BackUpActivity.this, R.string.back_up_process_is_running, Toast.LENGTH_SHORT).show();
                    return;
                }

                engene.retryCount = 0;
                // From DN_START, advance(true) moves to DN_GET_LIST_OF_GD_IMAGES and starts the
                // listing.
                engene.state = BackUpState.DN_START;
                engene.advance(true);
            }
        });

        // [S]
        TextView text_sign = this.findViewById(R.id.authenticate_button);
        text_sign.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                DriveBackupManager.requestDrivePermissions(BackUpActivity.this);
            }
        });

        // Only a run already in progress when the activity is created gets the polling thread;
        // every 500 ms it copies currentStatus to the view on the UI thread.
        if (isProcessRunning) {
            statusThread = new Thread() {
                public void run() {
                    try {
                        while (!statusThread.isInterrupted()) {
                            // An interrupt from onStop during this sleep throws
                            // InterruptedException and ends the loop; one that arrives between
                            // sleeps is caught by the isInterrupted check.
                            Thread.sleep(500);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final TextView textView = findViewById(R.id.backup_status);
                                    if (textView != null) {
                                        textView.setText(currentStatus);
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException ignored) {}
                }
            };

            statusThread.start();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        DebugLog.flush();
    }

    @Override public void onStop() {
        super.onStop();

        // Null when no run was in progress at onCreate.
        if (statusThread != null)
            statusThread.interrupt();
    }

}
