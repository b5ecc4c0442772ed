// Plain stand-in for CameraX (androidx.camera:camera-core; a device: no camera here). The app only keeps it.
package androidx.camera.core;

public interface CameraControl {
}
