/*
 * Receives the JPEG from Camera1Controller.takePicture. The data goes to the processor and then to
 * the activity's capturePhoto, and a null result posts UiTask 2.
 */
package com.pridatix.camera;

import android.hardware.Camera;

public final class JpegCallback implements Camera.PictureCallback {
	public final Camera1Controller owner;

	// Camera.PictureCallback

	@Override
	public final void onPictureTaken(byte[] data, Camera camera_) {
		if (data == null) {
			UiTask task = new UiTask(2, this);
			owner.handler.post(task);
		} else {
			owner.processor.setJpeg(data);
			owner.activity.capturePhoto();
		}
		// The preview stops after a capture, so it is restarted whether or not data arrived.
		owner.camera.startPreview();
	}

	// ctor
	public JpegCallback(Camera1Controller owner_) {
		owner = owner_;
	}
}
