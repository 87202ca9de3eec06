package com.example.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Takes one still from the front camera with CameraX. Yields null when the device has no front
 * camera, the camera permission is missing, or the capture fails.
 */
object CameraHelper {
    suspend fun captureFrontCameraImage(context: Context, lifecycleOwner: LifecycleOwner): Bitmap? {
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) return null
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return null
        val executor = ContextCompat.getMainExecutor(context)
        val provider = suspendCancellableCoroutine<ProcessCameraProvider?> { cont ->
            val future = ProcessCameraProvider.getInstance(context)
            future.addListener({ cont.resume(runCatching { future.get() }.getOrNull()) }, executor)
        } ?: return null
        val imageCapture = ImageCapture.Builder().build()
        provider.bindToLifecycle(lifecycleOwner, CameraSelector.DEFAULT_FRONT_CAMERA, imageCapture)
        return try {
            suspendCancellableCoroutine { cont ->
                imageCapture.takePicture(executor, object : ImageCapture.OnImageCapturedCallback() {
                    override fun onCaptureSuccess(image: ImageProxy) {
                        val bitmap = image.toBitmap()
                        image.close()
                        cont.resume(bitmap)
                    }

                    override fun onError(exception: ImageCaptureException) {
                        cont.resume(null)
                    }
                })
            }
        } finally {
            provider.unbind(imageCapture)
        }
    }
}
