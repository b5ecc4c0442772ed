// Plain stand-in for CameraX (androidx.camera:camera-core; a device: no camera here): the preview use case.
// There is no camera, so no frames reach the surface; the PreviewView stand-in shows a plain background.
package androidx.camera.core;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /** Where the preview is shown. */
    public interface SurfaceProvider {
    }

    /** Aspect ratio and rotation only shape camera frames, which the stand-in has none of. */
    public static final class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
