// Plain stand-in for CameraX (androidx.camera:camera-core), which the registry does not serve: a bound camera.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
