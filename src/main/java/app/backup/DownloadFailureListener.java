/*
 * Reports a failed Drive download. It first calls onTaskFailed on the manager's callback, which is
 * cast to BackUpActivity, and only then builds a message from the exception and logs.
 */
package app.backup;

import debug.DebugLog;

import com.google.android.gms.tasks.OnFailureListener;
import com.zaldalin.wipeitornote.BackUpActivity;

public class DownloadFailureListener implements OnFailureListener
{
    public final DriveBackupManager manager;

    @Override
    public void onFailure( Exception e)
    {
        ((BackUpActivity) manager.callback).onTaskFailed();
        String msg = "Failed to download. File Id :" + e.getMessage();
        DebugLog.log();
    }

    public DownloadFailureListener(DriveBackupManager manager)
    {
        this.manager = manager;
    }

}
