// Plain stand-in for CameraX (androidx.camera:camera-core; a device: no camera here): the configuration an
// Application hands to CameraX. Only the members the app calls.
package androidx.camera.core;

public final class CameraXConfig {
    private final String implementation;

    public CameraXConfig(String implementation) {
        this.implementation = implementation;
    }

    /** Implemented by the Application that supplies the configuration. */
    public interface Provider {
        CameraXConfig getCameraXConfig();
    }
}
