/*
 * Reports a failed Drive delete. It builds a message from the exception, logs, and then calls
 * onTaskFailed on the manager's callback, which is cast to BackUpActivity; any other callback type
 * throws ClassCastException.
 */
package app.backup;

import debug.DebugLog;

import com.google.android.gms.tasks.OnFailureListener;
import com.zaldalin.wipeitornote.BackUpActivity;

public class DeleteFailureListener implements OnFailureListener
{
    public final DriveBackupManager manager;

    @Override
    public void onFailure(Exception e)
    {

        String message = "Failed to delete. File Id :" + e.getMessage();
        DebugLog.log();
        ((BackUpActivity) manager.callback).onTaskFailed();
    }

    public DeleteFailureListener(DriveBackupManager manager)
    {
        this.manager = manager;
    }
}
