package app.ui.listeners

import android.graphics.ImageFormat
import android.util.Rational
import android.util.Size
import app.backup.LuminosityAnalyzer
import com.google.common.util.concurrent.ListenableFuture
import com.zaldalin.wipeitornote.fragments.CameraFragment
import debug.DebugLog
import g.b.a_2
import g.e.b.a2
import g.e.b.c1
import g.e.b.e1
import g.e.b.i2
import g.e.b.j1
import g.e.b.m2.b1
import g.e.b.m2.m1
import g.e.b.m2.o0
import g.e.b.m2.q0
import g.e.b.m2.r0
import g.e.b.m2.z0
import g.e.b.n1
import g.e.b.n2.e_2
import g.e.c.b
import java.util.concurrent.Executor

class CameraBinder(
    private val fragment: CameraFragment,
    private val future: ListenableFuture<*>,
    private val width: Int,
    private val height: Int,
    private val resolution: Size?,
    private val cameraSelector: c1) : Runnable {

    object AverageLuminosityLogger : (Double) -> Unit {
        override fun invoke(luminosity: Double) {
            val message = "Average luminosity: $luminosity"
            DebugLog.log()
        }
    }

    override fun run() {
        // get() blocks until the future completes and rethrows its failure, so run() should be
        // scheduled after completion.
        val cameraProvider = future.get() as b
        // Preview
        val previewConfig = z0.c()
        val previewBuilder = a2.c(previewConfig)
        val target = e_2.r

        previewConfig.v.put(target, "Preview")

        previewBuilder.a.v.put(r0.e, width)
        previewBuilder.a.v.put(r0.f, height)

        // Rejects a config that holds both keys at once.
        if (previewBuilder.a.j(r0.e, null) != null && previewBuilder.a.j(r0.g_4, null) != null) {
            throw IllegalArgumentException(
                "Cannot use both setTargetResolution and setTargetAspectRatio on the same config."
            )
        }
        val previewOption = previewBuilder.a.j(b1.x, null)
        // YUV_420_888 only when b1.x is present; otherwise PRIVATE.
        val bufferFormat = if (previewOption != null) ImageFormat.YUV_420_888 else ImageFormat.PRIVATE

        previewBuilder.a.v.put(q0.a, bufferFormat)

        fragment.preview = a2(previewBuilder.b())
        // CaptureUseCase
        val captureConfig = z0.c()
        val captureBuilder = n1.d(captureConfig)
        captureConfig.v.put(target, "Capture")

        captureBuilder.a.v.put(o0.x, 0)

        captureBuilder.a.v.put(o0.w, 0)

        // Resolution may be null; the Rational is added only when it is not, for example 1920x1080
        // gives 1920:1080.
        captureBuilder.a.v.put(r0.g_4, resolution)
        if (resolution != null) {
            captureBuilder.a.v.put(r0.d, Rational(resolution.width, resolution.height))
        }

        captureBuilder.a.v.put(r0.f, height)

        if (captureBuilder.a.j(r0.e, null) != null && captureBuilder.a.j(r0.g_4, null) != null) {
            throw IllegalArgumentException(
                "Cannot use both setTargetResolution and setTargetAspectRatio on the same config."
            )
        }
        val bufferFormatRaw = captureBuilder.a.j(o0.A, null)
        val bufferFormat_2: Int
        // An explicit format must not be combined with an o0.z value; without one, o0.z picks
        // YUV_420_888, else JPEG.
        if (bufferFormatRaw != null) {
            g.k.b.e_2.f(captureBuilder.a.j(o0.z, null) == null, "Cannot set buffer format " + "with CaptureProcessor defined.")
            captureBuilder.a.v.put(q0.a, bufferFormatRaw)
        } else {
            if (captureBuilder.a.j(o0.z, null) != null) {
                bufferFormat_2 = ImageFormat.YUV_420_888
            } else {
                bufferFormat_2 = ImageFormat.JPEG
            }
            captureBuilder.a.v.put(q0.a, bufferFormat_2)
        }
        fragment.capture = n1(captureBuilder.b())
        // AnalysisUseCase
        val analysisConfig = z0.c()
        val analysisBuilder = j1.d(analysisConfig)
        analysisConfig.v.put(target, "Analysis")

        analysisBuilder.a.v.put(r0.e, width)
        analysisBuilder.a.v.put(r0.f, height)

        if (analysisBuilder.a.j(r0.e, null) != null && analysisBuilder.a.j(r0.g_4, null) != null) {
            throw IllegalArgumentException(
                "Cannot use both setTargetResolution and setTargetAspectRatio on the same config."
            )
        }
        fragment.analysis = j1(analysisBuilder.b())
        fragment.analyzer = LuminosityAnalyzer(AverageLuminosityLogger)

        fragment.analysis?.let {
            val executor: Executor = fragment.mainExecutor
            val analyzer = fragment.analyzer as LuminosityAnalyzer
            // Lock order is it.k, then innerAnalyzer.d, so the analyzer and executor change
            // together. j() runs only the first time, while it.i is still null.
            synchronized(it.k) {
                val innerAnalyzer = it.h_3
                synchronized(innerAnalyzer.d) {
                    innerAnalyzer.a = analyzer
                    innerAnalyzer.c = executor
                }
                if (it.i == null) {
                    it.j()
                }
                it.i = analyzer
            }
        }

        // Detach every use case that is still attached before binding the new ones
        a_2.c()
        val controllers = e1.a().c.b()
        val attachedUseCases = ArrayList<i2>()
        for (controller in controllers) {
            attachedUseCases.addAll(controller.e().d())
        }
        // Snapshot of the use cases attached before any removal.
        val camerasToReset: Array<i2> = attachedUseCases.toTypedArray()

        a_2.c()
        // Controllers are read again, so removal works on the current set.
        val currentControllers = e1.a().c.b()
        for (camera in camerasToReset) {
            var needsReset = false
            for (controller in currentControllers) {
                val cameraInternal: m1 = controller.e()
                synchronized(cameraInternal.b) {
                    if (cameraInternal.c.remove(camera)) {
                        needsReset = true
                    }
                }
            }
            // q() then p() run once per use case that was removed from at least one controller,
            // however many held it.
            if (needsReset) {
                camera.q()
                camera.p()
            }
        }

        // A binding failure is only logged, and cameraControl and cameraInfo are not updated by
        // this run.
        try {
            val camera = cameraProvider.a(fragment, cameraSelector, fragment.preview, fragment.capture, fragment.analysis)
            fragment.preview?.let { it ->
                val viewFinder = fragment.viewFinder
                val surfaceProvider = viewFinder.a(camera.f())
                it.v(surfaceProvider)
            }
            fragment.cameraControl = camera.a()
            fragment.cameraInfo = camera.f()
        } catch (e: Exception) {
            val message = "" + e.message
            DebugLog.log()
        }
    }
}
