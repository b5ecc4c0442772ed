// Plain stand-in for CameraX (androidx.camera:camera-core; a device: no camera here): the frame-analysis use
// case. There is no camera: when the use case is bound, the analyzer gets one plain mid-grey frame on its executor.
package androidx.camera.core;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    private static final int FRAME_WIDTH = 64;
    private static final int FRAME_HEIGHT = 48;

    private Executor executor;
    private Analyzer analyzer;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    public void setBound(boolean bound) {
        super.setBound(bound);
        Executor frameExecutor = executor;
        Analyzer frameAnalyzer = analyzer;
        if (bound && frameExecutor != null && frameAnalyzer != null) {
            byte[] luma = new byte[FRAME_WIDTH * FRAME_HEIGHT];
            Arrays.fill(luma, (byte) 128);
            frameExecutor.execute(() -> frameAnalyzer.analyze(new Frame(ByteBuffer.wrap(luma))));
        }
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    /** A frame with only its luminance (Y) plane. */
    private static final class Frame implements ImageProxy {
        private final ImageProxy.PlaneProxy[] planes;

        Frame(ByteBuffer luma) {
            planes = new ImageProxy.PlaneProxy[] {() -> luma};
        }

        @Override
        public ImageProxy.PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
        }
    }

    /** Aspect ratio and rotation only shape real camera frames; the stand-in's frame is fixed. */
    public static final class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
