/*
 * Handles the camera2 device lifecycle for a Camera2Controller, and each callback first releases
 * owner.openLock. On open it stores the device, sizes the SurfaceTexture to bufferSize, builds a
 * preview request aimed at a Surface on that texture, and asks for a session with the preview and
 * imageReader surfaces. That session's result arrives in owner.sessionCallback. On disconnect,
 * error or setup failure the device is closed, owner.device is cleared, and postAction(0, code)
 * reports -1, the camera2 error code, or -4.
 */
package com.pridatix.camera;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

public final class DeviceStateCallback extends CameraDevice.StateCallback {
	public final Camera2Controller owner;

	@Override
	public final void onDisconnected(CameraDevice camera_) {
		owner.openLock.release();

		camera_.close();
		owner.device = null;
		owner.postAction(0, -1);
	}

	@Override
	public final void onError(CameraDevice camera_, int err) {
		owner.openLock.release();

		camera_.close();
		owner.device = null;
		owner.postAction(0, err);
	}

	@Override
	public final void onOpened(CameraDevice camera_) {
		owner.openLock.release();

		owner.device = camera_;

		try {
			SurfaceTexture texture = owner.surfaceTexture;

			AspectSize size_ = owner.bufferSize;
			// The buffer size is set before the Surface is created from the texture, so the
			// session is configured at that resolution.
			texture.setDefaultBufferSize(size_.width, size_.height);

			owner.previewSurface = new Surface(owner.surfaceTexture);
			owner.requestBuilder = owner.device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
			owner.requestBuilder.addTarget(owner.previewSurface);

			List<Surface> surfaces = new ArrayList<Surface>();
			surfaces.add(owner.previewSurface);

			// The image reader surface must be in the session's list for later capture requests to
			// target it.
			surfaces.add(owner.imageReader.getSurface());

			for (Surface surface : surfaces) {
			}

			// A null handler makes the session callbacks run on the calling thread's looper.
			owner.device.createCaptureSession(surfaces, owner.sessionCallback, null);
		} catch (Exception e_) {
			Log.e("Camera2", "createCaptureSession", e_);
			// As in onError: the device is closed and the failure reported.
			camera_.close();
			owner.device = null;
			owner.postAction(0, -4);
		}
	}

	// ctor
	public DeviceStateCallback(Camera2Controller owner_) {
		owner = owner_;
	}
}
