/*
 * Backs files up to the app's hidden Drive appDataFolder space and lists what is stored there. The
 * static permission helpers check for, or ask for, the appdata and email scopes on the last
 * signed-in Google account. initDrive must run after sign-in and before any upload or listing,
 * because it builds the Drive client and the DriveService that both depend on. Uploads run on that
 * service's single-thread executor. Listings run in an AsyncTask. Both report back through a
 * callback object that is cast to BackUpActivity, so the callback must be that activity.
 */
package app.backup;

import debug.DebugLog;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;
import com.zaldalin.wipeitornote.BackUpActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveBackupManager {

    // service var
    public final static JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

    /**
     * Null until initDrive builds it.
     */
    public Drive drive;

    /**
     * Null until initDrive; an upload before then fails reading its executor, and the catch in
     * uploadFile reports that as onTaskFailed.
     */
    public DriveService service = null;

    /**
     * Upload and listing results are delivered by casting this to BackUpActivity, so any other
     * implementation would throw ClassCastException there.
     */
    public DriveBackupManager.BackUpCallback callback = null;


    public DriveBackupManager(BackUpCallback callback) {
        this.callback = callback;

    }

    // implemented by BackUpActivity, which is notified when an upload succeeds or fails
    public interface BackUpCallback {
    }


    // static method for checking Google Drive permissions
    public static boolean hasDrivePermissions(final Activity context) {

        final Scope scope1 = new Scope(DriveScopes.DRIVE_APPDATA);
        final Scope scope2 = new Scope("email");
        boolean permissionState = false;
        Boolean permissionToReadEmail;

        // True only when the account already holds both scopes together.
        permissionToReadEmail = GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), scope1, scope2);
        if (permissionToReadEmail) {
            permissionState = true;
        }
        return permissionState;
    }

    // static method for asking Google Drive permissions
    public static boolean requestDrivePermissions(final Activity context) {
        final Scope scope1 = new Scope(DriveScopes.DRIVE_APPDATA);
        final Scope scope2 = new Scope("email");
        // The user's answer comes back to the activity's result handling under this request code.
        final int REQ_READ_EMAIL = 1001;
        Boolean permissionToReadEmail;

        boolean permissionState = false;

        permissionToReadEmail = GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), scope1, scope2);
        // A false return means a consent screen was just launched, not that access is refused;
        // callers must check again once the result arrives.
        if (!permissionToReadEmail) {
            GoogleSignIn.requestPermissions(context, REQ_READ_EMAIL, GoogleSignIn.getLastSignedInAccount(context), scope1, scope2);
        } else {
            permissionState = true;
        }
        return permissionState;
    }


    public void initDrive(Activity context) {

        // Requires a signed-in account, since its Account is read two lines below.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        // The credential asks only for the appdata scope, so this client can reach only the app's
        // own hidden files.
        GoogleAccountCredential credential =
                GoogleAccountCredential.usingOAuth2(
                        context, Collections.singleton(DriveScopes.DRIVE_APPDATA));
        credential.setSelectedAccount(account.getAccount());

        drive =
                new com.google.api.services.drive.Drive.Builder(
                        AndroidHttp.newCompatibleTransport(), JSON_FACTORY, credential)
                        .setApplicationName("ListiClick")
                        // The Drive server's address comes from the setting drive_root_url; without it, Google's.
                        .setRootUrl(PreferenceManager.getDefaultSharedPreferences(context).getString("drive_root_url", Drive.DEFAULT_ROOT_URL))
                        .build();

        // Each call makes a new DriveService and so a new single-thread executor.
        service = new DriveService(this.drive);
    }


    public void uploadFile(File filePath, String mimeType) {
        try {
            // Running on the single-thread executor makes uploads go one at a time in the order
            // submitted, while Task listeners run on the main thread, where touching the activity
            // is allowed.
            Tasks.call(service.executor, new UploadCallable(service, "appDataFolder", mimeType, filePath))
                    .addOnSuccessListener(
                            new OnSuccessListener<UploadResult>() {
                                @Override
                                public void onSuccess(UploadResult uploadedFileId) {
                                    String message = "Successfully Uploaded. File Id :" + uploadedFileId.fileId;
                                    DebugLog.log();

                                    ((BackUpActivity)callback).onTaskSucceeded();
                                }
                            })
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    ((BackUpActivity)callback).onTaskFailed();
                                    String message = "Failed to Upload. File Id :" + e.getMessage();
                                    DebugLog.log();
                                }
                            });
        } catch (Exception e) {
            ((BackUpActivity)callback).onTaskFailed();
            String message = "Exception : " + e.getMessage();
            DebugLog.log();
        }

    }

///************************ Models ***************************///

    public static class UploadResult {
        /**
         * Drive's id for the newly created file.
         */
        public String fileId;

        public UploadResult() {
        }
    }

    public class DriveService {
        /**
         * One worker thread per service, so calls sharing this service never overlap.
         */
        public final Executor executor = Executors.newSingleThreadExecutor();
        public final Drive drive;

        public DriveService(Drive driveImpl) {
            this.drive = driveImpl;
        }
    }

    // get a List of our files from our app directory folder
    public static class FileListTask extends AsyncTask<Void, Void, List<com.google.api.services.drive.model.File>> {
        public DriveService service = null;
        /**
         * Holds the same list that doInBackground returns, or null after a failure.
         */
        public List<com.google.api.services.drive.model.File> files;

        public FileListCallback callback = null;

        public FileListTask(DriveService driveService, FileListCallback callback) {
            this.service = driveService;
            this.callback = callback;
        }

        // implemented by BackUpActivity, which receives the listed files
        public interface FileListCallback {
        }

        @Override
        public List<com.google.api.services.drive.model.File> doInBackground(Void... voids) {

            try {
                // A null page token asks for the first page; the loop then follows nextPageToken
                // until Drive sends none, gathering every page into one list.
                String pageToken = null;
                files = new ArrayList<>();
                do {
                    // Only id and name are requested, so the other properties on the returned File
                    // objects stay unset.
                    FileList result = service.drive.files().list()
                            .setSpaces("appDataFolder")
                            .setFields("nextPageToken, files(id, name)")
                            .setPageToken(pageToken)
                            .execute();

                    pageToken = result.getNextPageToken();
                    files.addAll(result.getFiles());
                } while (pageToken != null);
            } catch(IOException ex) {
                DebugLog.log();
                files = null;
            }
            return files;
        }

        @Override
        public void onPostExecute(List<com.google.api.services.drive.model.File> result) {
            super.onPostExecute(result);
            // Runs on the UI thread. A null result means the Drive request threw IOException.
            // The engine moves on only while a backup or restore is running; a listing alone just lists.
            if (result == null) {

                if (((BackUpActivity)callback).engene.isRunning()) ((BackUpActivity)callback).engene.advance(false);

            } else {
                BackUpActivity activity = (BackUpActivity)callback;
                // result is non-null in this branch, so the activity gets the full list and
                // advance receives true.
                activity.driveFiles = files;
                if (activity.engene.isRunning()) activity.engene.advance(files != null);


                // An empty list is still a success; it only skips the per-file logging.
                if (result.size() == 0) {
                    DebugLog.log();
                }
                for (com.google.api.services.drive.model.File data : result) {

                    String message = "\nFound file: " + "File Name :" + data.getName() + " File Id :" + data.getId();
                    DebugLog.log();
                }
            }

        }
    }
}
