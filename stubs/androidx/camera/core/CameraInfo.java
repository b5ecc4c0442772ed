// Plain stand-in for CameraX (androidx.camera:camera-core), which the registry does not serve. The app only keeps it.
package androidx.camera.core;

public interface CameraInfo {
}
