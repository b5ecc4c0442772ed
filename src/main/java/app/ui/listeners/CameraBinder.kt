/*
 * Sets up CameraX use cases for a camera fragment once the camera provider is ready. run waits on
 * the provider future, builds the preview, capture and analysis use cases, and stores each on the
 * fragment. It then rebinds them to the fragment's lifecycle and connects the preview to the
 * fragment's view finder. The fragment's camera control and camera info are assigned only after
 * binding succeeds.
 */
package app.ui.listeners

import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import app.backup.LuminosityAnalyzer
import com.google.common.util.concurrent.ListenableFuture
import com.zaldalin.wipeitornote.fragments.CameraFragment
import debug.DebugLog

class CameraBinder(
    private val fragment: CameraFragment,
    private val future: ListenableFuture<*>,
    private val aspectRatio: Int,
    private val rotation: Int,
    private val resolution: Size?,
    private val cameraSelector: CameraSelector) : Runnable {

    /**
     * Callback handed to the luminosity analyzer; each value it receives triggers a debug log
     * call.
     */
    object AverageLuminosityLogger : (Double) -> Unit {
        override fun invoke(luminosity: Double) {
            val message = "Average luminosity: $luminosity"
            DebugLog.log()
        }
    }

    override fun run() {
        // get blocks until the future completes and rethrows its failure, so run waits here unless
        // the provider is already available.
        val cameraProvider = future.get() as ProcessCameraProvider
        // Preview
        fragment.preview = Preview.Builder()
            .setTargetAspectRatio(aspectRatio)
            .setTargetRotation(rotation)
            .build()
        // CaptureUseCase
        val captureBuilder = ImageCapture.Builder()
            .setCaptureMode(0)
            .setFlashMode(0)
        // Resolution may be null; it is set only when it is not.
        if (resolution != null) {
            captureBuilder.setTargetResolution(resolution)
        }
        fragment.capture = captureBuilder
            .setTargetRotation(rotation)
            .build()
        // AnalysisUseCase
        fragment.analysis = ImageAnalysis.Builder()
            .setTargetAspectRatio(aspectRatio)
            .setTargetRotation(rotation)
            .build()
        fragment.analyzer = LuminosityAnalyzer(AverageLuminosityLogger)

        fragment.analysis?.setAnalyzer(fragment.mainExecutor, fragment.analyzer as LuminosityAnalyzer)

        // Detach every use case that is still attached before binding the new ones
        cameraProvider.unbindAll()

        try {
            // bindToLifecycle ties the three use cases to the fragment's lifecycle; binding
            // failures, such as no camera matching the selector, are caught below.
            val camera = cameraProvider.bindToLifecycle(fragment, cameraSelector, fragment.preview, fragment.capture, fragment.analysis)
            fragment.preview?.let { it ->
                val viewFinder = fragment.viewFinder
                val surfaceProvider = viewFinder.createSurfaceProvider(camera.cameraInfo)
                it.setSurfaceProvider(surfaceProvider)
            }
            fragment.cameraControl = camera.cameraControl
            fragment.cameraInfo = camera.cameraInfo
        } catch (e: Exception) {
            val message = "" + e.message
            DebugLog.log()
        }
    }
}
