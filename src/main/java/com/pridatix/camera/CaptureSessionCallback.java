/*
 * Reacts to the capture session created for a Camera2Controller. On success it stores the session,
 * sets autofocus and auto-exposure on the owner's request builder, and starts a repeating preview
 * request. A failed configuration is only logged.
 */
package com.pridatix.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

public final class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
	public final Camera2Controller owner;

	@Override
	public final void onConfigureFailed(CameraCaptureSession session) {
		Log.e("Camera2", "onConfigureFailed");
	}

	@Override
	public final void onConfigured(CameraCaptureSession session) {
		// The device is cleared by DeviceStateCallback on disconnect or error, and then a late
		// session is ignored.
		if (owner.device == null)
			return;
		owner.session = session;

		try {
			// Continuous video autofocus is set only when the selected camera's info reports
			// support for it.
			if (owner.cameraInfos.get(owner.cameraId).continuousVideoFocus)
				owner.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
						CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);

			owner.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);

			CaptureRequest request_ = owner.requestBuilder.build();

			owner.session.setRepeatingRequest(request_, owner.captureCallback, owner.backgroundHandler);
		} catch (Exception e_) {
			Log.e("Camera2", "onConfigured", e_);
		}
	}

	// ctor
	public CaptureSessionCallback(Camera2Controller owner_) {
		owner = owner_;
	}
}
