/*
 * カメラと ML Kit のバーコード読み取りの代替: Robolectric にはカメラがなく (CameraX は使用例を束ねられない)、
 * ML Kit の process は完了しない。ProcessCameraProvider.bindToLifecycle は束ねた使用例をライフサイクルの間覚え、
 * HostStandIns.showQrCode(text) がその QR コードの映った 1 フレームを画像解析器へ渡す。
 * BarcodeScanning.getClient は、フレームに映った QR コードを Barcode として返す読み取り器を返す。
 */
package stubs.host

import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.Rect
import android.media.Image
import android.os.SystemClock
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.camera.core.impl.TagBundle
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.common.sdkinternal.MlKitContext
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import com.google.mlkit.vision.common.InputImage
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers

/** ライフサイクルに束ねられた使用例。画像解析はフレームを閉じるまで次のフレームを受けない (STRATEGY_KEEP_ONLY_LATEST) */
internal class BoundUseCase(val owner: LifecycleOwner, val useCase: UseCase) {
    var frameOpen = false
}

@Implements(ProcessCameraProvider::class)
class ShadowProcessCameraProvider {

    /** 背面カメラに使用例を束ねる。ライフサイクルが破棄されると外れる */
    @Implementation
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera? {
        val bound = HostStandIns.state.camera
        useCases.forEach { bound += BoundUseCase(owner, it) }
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) bound.removeAll { it.owner === owner }
        })
        // Returns null, whereas CameraX's ProcessCameraProvider.bindToLifecycle returns the Camera
        // that was bound. The selector is ignored, so every use case is recorded whatever camera
        // was asked for.
        return null
    }

    @Implementation
    fun unbindAll() = HostStandIns.state.camera.clear()
}

@Implements(BarcodeScanning::class)
class ShadowBarcodeScanning {
    /**
     * The stub's process answers with an already completed task. It finds a code only when the
     * image wraps a CameraFrame and gives an empty list for any other image, whereas ML Kit
     * decodes the pixels of any image.
     */
    companion object {
        /** フレームに映った QR コードを読み取り、メインスレッドに結果を返す読み取り器 */
        @JvmStatic
        @Implementation
        fun getClient(): BarcodeScanner = proxy(BarcodeScanner::class.java) { name, a ->
            if (name != "process") null else Tasks.forResult(
                listOfNotNull(((a[0] as? InputImage)?.mediaImage as? CameraFrame)?.let { Barcode(qrCode(it.qrText)) })
            )
        }
    }
}

/** 開始済みのライフサイクルに束ねられた画像解析器へ、QR コード text の映ったフレームを渡す */
internal fun showCameraFrame(text: String) {
    // 端末ではアプリ起動時に ML Kit の初期化プロバイダが行う (Robolectric はマニフェストのプロバイダを動かさない)
    MlKitContext.initializeIfNeeded(HostStandIns.state.app)
    for (bound in HostStandIns.state.camera.toList()) {
        val analysis = bound.useCase as? ImageAnalysis ?: continue
        if (bound.frameOpen || !bound.owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) continue
        val analyzer = ReflectionHelpers.getField<ImageAnalysis.Analyzer?>(analysis, "mSubscribedAnalyzer") ?: continue
        val executor = ReflectionHelpers.getField<Executor>(analysis, "mSubscribedAnalyzerExecutor")
        val frame = CameraFrame(text)
        val info = proxy(ImageInfo::class.java) { name, _ ->
            when (name) {
                "getRotationDegrees" -> 90
                "getTimestamp" -> frame.timestamp
                "getTagBundle" -> TagBundle.emptyBundle()
                else -> null
            }
        }
        val image = proxy(ImageProxy::class.java) { name, _ ->
            when (name) {
                "getImage" -> frame
                "getImageInfo" -> info
                "getFormat" -> frame.format
                "getWidth" -> frame.width
                "getHeight" -> frame.height
                "getCropRect" -> Rect(0, 0, frame.width, frame.height)
                "close" -> bound.also { it.frameOpen = false }
                else -> null
            }
        }
        bound.frameOpen = true
        executor.execute { analyzer.analyze(image) }
    }
}

/** QR コードの読み取り結果 (フレーム中央の正方形) */
private fun qrCode(text: String) = proxy(BarcodeSource::class.java) { name, _ ->
    when (name) {
        "getFormat" -> Barcode.FORMAT_QR_CODE
        "getValueType" -> Barcode.TYPE_TEXT
        "getRawValue", "getDisplayValue" -> text
        "getRawBytes" -> text.toByteArray()
        "getBoundingBox" -> Rect(80, 40, 240, 200)
        "getCornerPoints" -> arrayOf(Point(80, 40), Point(240, 40), Point(240, 200), Point(80, 200))
        else -> null
    }
}

/** カメラの 1 フレーム (320x240 の YUV_420_888)。映っている QR コードの文字列を持つ */
private class CameraFrame(val qrText: String) : Image() {
    private val time = SystemClock.elapsedRealtimeNanos()
    private val planes = listOf(320 * 240, 160 * 120, 160 * 120).map { size ->
        object : Plane() {
            private val buffer = ByteBuffer.allocate(size)
            override fun getRowStride() = if (size == 320 * 240) 320 else 160
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = buffer
        }
    }.toTypedArray<Plane>()

    override fun getFormat() = ImageFormat.YUV_420_888
    override fun getWidth() = 320
    override fun getHeight() = 240
    override fun getTimestamp() = time
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes(): Array<Plane> = planes
    override fun close() {}
}
