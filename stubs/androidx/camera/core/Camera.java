// Plain stand-in for CameraX (androidx.camera:camera-core; a device: no camera here): a bound camera.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
