/*
 * Watches still-capture requests on a capture session. Completions are only logged, while a
 * failure logs the request and its reason and posts action 0 with code -3 to the controller, the
 * action number that CameraActionRunnable turns into an onCameraError call.
 */
package com.pridatix.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Log;

public final class JpegCaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final Camera2Controller controller;

    public JpegCaptureCallback(Camera2Controller camera2Controller) {
        this.controller = camera2Controller;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, TotalCaptureResult totalCaptureResult) {
        Log.e("Camera2", "onCaptureCompleted: " + captureRequest);
    }

    @Override
    public final void onCaptureFailed(CameraCaptureSession cameraCaptureSession, CaptureRequest captureRequest, CaptureFailure captureFailure) {
        Log.e("Camera2", "Jpeg: request failed " + captureRequest + ", reason " + captureFailure.getReason());
        // Code -3 marks a failed capture request, which keeps it apart from the -2 that
        // JpegImageListener posts when no image is available.
        this.controller.postAction(0, -3);
    }

    @Override
    public final void onCaptureSequenceCompleted(CameraCaptureSession cameraCaptureSession, int sequenceId, long frameNumber) {
    }
}
