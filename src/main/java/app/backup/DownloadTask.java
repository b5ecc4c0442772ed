/*
 * Streams one Drive file's content into a local file and blocks until the transfer ends.
 * FileOutputStream first truncates any existing file. Try-with-resources closes the stream on
 * success and on failure, an IOException from opening the file or from the request propagates, and
 * the result is always null.
 */
package app.backup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class DownloadTask implements Callable
{
    public final DriveBackupManager.DriveService session;
    public final File file;
    public final String fileId;

    @Override
    public final Object call() throws IOException
    {
        DriveBackupManager.DriveService session = this.session;
        File file = this.file;
        String fileId = this.fileId;
        try (FileOutputStream stream = new FileOutputStream(file)) {
            session.drive.files().get(fileId).executeMediaAndDownloadTo(stream);
        }
        return null;
    }

    public DownloadTask(DriveBackupManager.DriveService session, File file, String fileId)
    {
        this.session = session;
        this.file = file;
        this.fileId = fileId;
    }
}
