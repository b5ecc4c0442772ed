/*
 * Deletes one Drive file through the session's Drive client and blocks until the request
 * completes. A null file id skips the request. The result is always null, and a failed request
 * propagates as IOException to whatever runs the task.
 */
package app.backup;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class DeleteTask implements Callable
{
    public final DriveBackupManager.DriveService session;
    public final String fileId;

    @Override
    public final Object call() throws IOException
    {
        DriveBackupManager.DriveService session = this.session;
        String fileId = this.fileId;
        if (fileId != null) {
            session.drive.files().delete(fileId).execute();
        }

        return null;
    }

    public DeleteTask(DriveBackupManager.DriveService session, String fileId)
    {
        this.session = session;
        this.fileId = fileId;
    }
}
