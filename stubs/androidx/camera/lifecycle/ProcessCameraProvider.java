// Plain stand-in for CameraX (androidx.camera:camera-lifecycle; a device: no camera here). It binds use cases
// to a lifecycle owner and unbinds them when that owner is destroyed; there is no camera hardware behind it. Like
// CameraX it asks the Application for its CameraXConfig when the Application is a CameraXConfig.Provider.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public final class ProcessCameraProvider {
    private static ProcessCameraProvider instance;

    private final CameraXConfig config;
    private final List<UseCase> boundUseCases = new ArrayList<>();

    private ProcessCameraProvider(CameraXConfig config) {
        this.config = config;
    }

    public static synchronized ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            CameraXConfig config = app instanceof CameraXConfig.Provider
                    ? ((CameraXConfig.Provider) app).getCameraXConfig()
                    : null;
            instance = new ProcessCameraProvider(config);
        }
        return new DoneFuture(instance);
    }

    public Camera bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector,
            UseCase... useCases) {
        // Only a destroyed lifecycle is refused. The selector is never read, so no selector fails
        // for lack of a matching camera, and no main-thread check is made. CameraX throws
        // IllegalArgumentException when no camera matches and IllegalStateException when called
        // off the main thread.
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case group with destroyed lifecycle.");
        }
        List<UseCase> group = new ArrayList<>();
        for (UseCase useCase : useCases) {
            // A use case that is already bound is skipped silently, even when a different
            // lifecycle owner bound it, where CameraX throws IllegalStateException. The group then
            // holds only the newly bound cases, so a later ON_DESTROY unbinds just those.
            if (useCase == null || boundUseCases.contains(useCase)) continue;
            group.add(useCase);
            boundUseCases.add(useCase);
            useCase.setBound(true);
        }
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                for (UseCase useCase : group) unbind(useCase);
            }
        });
        CameraInfo info = new CameraInfo() { };
        CameraControl control = new CameraControl() { };
        return new Camera() {
            @Override
            public CameraControl getCameraControl() {
                return control;
            }

            @Override
            public CameraInfo getCameraInfo() {
                return info;
            }
        };
    }

    public void unbindAll() {
        for (UseCase useCase : new ArrayList<>(boundUseCases)) unbind(useCase);
    }

    private void unbind(UseCase useCase) {
        if (boundUseCases.remove(useCase)) useCase.setBound(false);
    }

    /** The provider is ready at once: there is no camera service to wait for. */
    private static final class DoneFuture implements ListenableFuture<ProcessCameraProvider> {
        private final ProcessCameraProvider value;

        DoneFuture(ProcessCameraProvider value) {
            this.value = value;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            executor.execute(listener);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return true;
        }

        @Override
        public ProcessCameraProvider get() {
            return value;
        }

        @Override
        public ProcessCameraProvider get(long timeout, java.util.concurrent.TimeUnit unit) {
            return value;
        }
    }
}
