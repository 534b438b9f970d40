/*
 * Drives the legacy android.hardware.Camera API. openCamera opens the camera chosen by cameraId,
 * picks preview and picture sizes, starts an NV21 preview on the given SurfaceTexture and
 * registers this object for errors and preview frames. Each frame is passed to processor.frame
 * with the current previewSize, and its buffer is then queued again. Errors, a successful start
 * and capture failures are posted to handler as DispatchRunnable or UiTask objects. closeCamera
 * undoes openCamera, and takePicture needs an open camera and hands the JPEG to pictureCallback.
 */
package com.pridatix.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Camera1Controller extends CameraController implements Camera.ErrorCallback,
		Camera.PreviewCallback {
	public Camera camera;
	public JpegCallback pictureCallback;

	// Camera.ErrorCallback

	@Override
	public final void onError(int error, Camera camera_) {
		// The camera error code is posted to handler, so it is handled on the handler's thread and
		// not inside this callback.
		DispatchRunnable task = new DispatchRunnable(this, error, 1);
		handler.post(task);
	}

	// Camera.PreviewCallback

	@Override
	public final void onPreviewFrame(byte[] frame, Camera camera_) {
		AspectSize size = previewSize;
		processor.frame(frame, size.width, size.height);
		// With setPreviewCallbackWithBuffer only the queued buffer is filled, so this buffer must
		// go back to the camera or no further frames arrive.
		camera_.addCallbackBuffer(frame);
	}

	/**
	 * Copies each Camera.Size into an AspectSize in the same order, and an empty list gives an
	 * empty list.
	 */
	public static ArrayList<AspectSize> convertSizes(List<Camera.Size> list_) {
		ArrayList<AspectSize> list = new ArrayList<AspectSize>(list_.size());
		for (Camera.Size s : list_) {
			AspectSize read_ = new AspectSize(s.width, s.height);
			list.add(read_);
		}
		return list;
	}

	// CameraController
	@Override
	public final void closeCamera() {
		if (camera != null) {
			// The frame callback is cleared before the preview stops, so no frame is delivered
			// while the camera is released.
			camera.setPreviewCallbackWithBuffer(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		this.surfaceTexture = null;
	}

	@Override
	public final int openCamera(SurfaceTexture c_, int orientation) {
		surfaceTexture = c_;
		this.orientation = orientation;
		state = 1;
		ArrayList<CameraInfo> cameras_ = cameraInfos;

		// Result codes are -1 when no camera is listed, -2 when open fails, -3 when the preview
		// cannot start, and 0 on success.
		if (cameras_.size() == 0)
			return -1;

		// cameraId picks the entry, and that entry's index is the id passed to Camera.open.
		int index_ = cameras_.get(cameraId).index;
		try {
			this.camera = Camera.open(index_);
		} catch (Exception e_) {
			Log.e("Camera1", "Camera.open", e_);
		}

		// Exceptions from Camera.open are only logged, so a null camera here covers both a throw
		// and a null result.
		if (camera == null)
			return -2;

		Camera.Parameters parm_ = camera.getParameters();

		List<String> list_ = parm_.getSupportedFocusModes();

		// getSupportedFocusModes may return null. Without continuous video focus the default focus
		// mode stays.
		if (list_ != null && list_.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
			parm_.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

		List<Camera.Size> sizes = parm_.getSupportedPreviewSizes();
		ArrayList<AspectSize> sizeList = convertSizes(sizes);
		previewSize = choosePreviewSize(sizeList);
		parm_.setPreviewSize(previewSize.width, previewSize.height);
		parm_.setPreviewFormat(ImageFormat.NV21);

		sizes = parm_.getSupportedPictureSizes();
		sizeList = convertSizes(sizes);
		// The picture size is chosen from the device's supported picture sizes, with the chosen
		// preview size as reference.
		AspectSize size_ = choosePictureSize(sizeList, previewSize);
		parm_.setPictureSize(size_.width, size_.height);

		camera.setParameters(parm_);

		int error = 0;
		try {
			camera.setPreviewTexture(surfaceTexture);
			camera.startPreview();
		} catch (Exception e_) {
			Log.e("Camera1", "Unable to start camera preview", e_);
			error = -3;
		}

		if (error == 0) {
			camera.setErrorCallback(this);
			// Preview frames reach onPreviewFrame in one queued NV21 buffer.
			camera.setPreviewCallbackWithBuffer(this);
			// NV21 uses 12 bits per pixel, so 640x480 needs 640*480*3/2 = 460800 bytes.
			camera.addCallbackBuffer(new byte[previewSize.width * previewSize.height * 3 / 2]);

			// UiTask 0 is posted only after the preview has started without error.
			UiTask task = new UiTask(0, this);
			handler.post(task);
		}

		return error;
	}

	@Override
	public final void takePicture() {
		try {
			// Only the JPEG callback is given. An exception is posted as UiTask 1 and is not
			// rethrown.
			camera.takePicture(null, null, null, pictureCallback);
		} catch (Exception e_) {
			UiTask task = new UiTask(1, this);
			handler.post(task);
		}
	}

	// ctor
	public Camera1Controller(CamActivity activity_) {
		super(activity_);
	}
}
