/*
 * Uploads one local file to Drive as a Callable, so an executor can run the blocking request off
 * the main thread. It builds Drive metadata with a parent folder, a MIME type and the local file's
 * name, sends the file's bytes with files().create, and returns the new file's id in an
 * UploadResult. DriveBackupManager submits it with the "appDataFolder" parent and a DriveService
 * that must already hold a built Drive client.
 */
package app.backup;

import com.google.api.client.http.FileContent;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class UploadCallable implements Callable<DriveBackupManager.UploadResult> {
            public final DriveBackupManager.DriveService service;
            public final File file;
            public final String folderId;
            public final String mimeType;
    
            public UploadCallable(DriveBackupManager.DriveService service, String folderId, String mimeType, File file) {
                this.service = service;
    
                this.folderId = folderId;
                this.mimeType = mimeType;
                this.file = file;
            }
    
            @Override
            public DriveBackupManager.UploadResult call() throws IOException {
                List<String> root;
    
                // A null folderId places the file under "root", the top of My Drive. Any other
                // value is used as the parent as given.
                if (folderId == null) {
                    root = Collections.singletonList("root");
                } else {
                    root = Collections.singletonList(folderId);
                }
                // Drive does not require unique names, so uploading the same local file again
                // creates another copy rather than replacing the first.
                com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                        .setParents(root)
                        .setMimeType(mimeType)
                        .setName(file.getName());
                FileContent fileContent = new FileContent(mimeType, file);
    
                // execute() blocks on the network; an IOException here propagates out of call()
                // and fails the surrounding Task.
                com.google.api.services.drive.model.File fileMetadata = service.drive.files()
                        .create(metadata, fileContent)
                        .execute();
                DriveBackupManager.UploadResult res = new DriveBackupManager.UploadResult();
                // Only the id is copied out; the rest of the returned metadata is dropped.
                res.fileId = fileMetadata.getId();

                return res;
            }
        }
