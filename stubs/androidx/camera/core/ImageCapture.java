// Plain stand-in for CameraX (androidx.camera:camera-core; a device: no camera here): the still-capture use
// case. There is no camera: taking a picture writes a small solid-colour JPEG to the file asked for, then reports it
// to the callback on the given executor.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    /** Size of the picture the stand-in writes when no target resolution was asked for. */
    private static final Size DEFAULT_SIZE = new Size(64, 48);

    private final Size targetResolution;

    ImageCapture(Size targetResolution) {
        this.targetResolution = targetResolution;
    }

    public void takePicture(OutputFileOptions outputFileOptions, Executor executor,
            OnImageSavedCallback callback) {
        if (!isBound()) {
            // The exception carries no error code, unlike CameraX, whose ImageCaptureException
            // reports ERROR_INVALID_CAMERA through getImageCaptureError when the capture is not
            // bound.
            ImageCaptureException error =
                    new ImageCaptureException("Not bound to a valid Camera", null);
            executor.execute(() -> callback.onError(error));
            return;
        }
        File file = outputFileOptions.getFile();
        Size size = targetResolution != null ? targetResolution : DEFAULT_SIZE;
        Bitmap picture = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(70, 130, 180));
        // The JPEG is encoded and written here, on the calling thread, before takePicture returns;
        // only the callback goes through the executor. CameraX instead returns at once and saves
        // the picture in the background.
        try (OutputStream out = new FileOutputStream(file)) {
            if (!picture.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("JPEG encoding failed");
            }
        } catch (IOException e) {
            ImageCaptureException error =
                    new ImageCaptureException("Failed to write " + file, e);
            executor.execute(() -> callback.onError(error));
            return;
        } finally {
            picture.recycle();
        }
        OutputFileResults results = new OutputFileResults(Uri.fromFile(file));
        executor.execute(() -> callback.onImageSaved(results));
    }

    public static final class OutputFileOptions {
        private final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    /** Capture mode, flash mode and rotation have nothing to act on without a camera. */
    public static final class Builder {
        private Size targetResolution;

        public Builder setCaptureMode(int captureMode) {
            return this;
        }

        public Builder setFlashMode(int flashMode) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(targetResolution);
        }
    }
}
