/*
 * Reports a finished Drive download for the stored file id. It builds a log message containing
 * that id, logs, and calls onTaskSucceeded on the manager's callback, which is cast to
 * BackUpActivity. The result object passed in is ignored.
 */
package app.backup;

import debug.DebugLog;

import com.google.android.gms.tasks.OnSuccessListener;
import com.zaldalin.wipeitornote.BackUpActivity;

public class DownloadSuccessListener implements OnSuccessListener
{
    public final DriveBackupManager manager;

    public final String fileId;


    @Override
    public void onSuccess(Object o)
    {
        String msg = "Successfully Downloaded. File Id :" + this.fileId;

        DebugLog.log();
        ((BackUpActivity) manager.callback).onTaskSucceeded();
    }

    public DownloadSuccessListener(DriveBackupManager manager, String fileId)
    {
        this.manager = manager;
        this.fileId = fileId;
    }

}
