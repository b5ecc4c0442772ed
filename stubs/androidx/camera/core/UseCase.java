// Plain stand-in for CameraX (androidx.camera:camera-core; a device: no camera here): what Preview,
// ImageCapture and ImageAnalysis share. A use case works only while it is bound to a camera.
package androidx.camera.core;

public abstract class UseCase {
    private boolean bound;

    public boolean isBound() {
        return bound;
    }

    /** Called by the camera provider when it binds or unbinds this use case. */
    public void setBound(boolean bound) {
        this.bound = bound;
    }
}
