// Plain stand-in for CameraX (androidx.camera:camera-core; a device: no camera here).
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
