/*
 * Receives the JPEG output of an ImageReader. It copies the first plane's bytes into a new array,
 * hands them to the controller's processor, closes the image and posts action 1; when no image can
 * be acquired it posts action 0 with code -2.
 */
package com.pridatix.camera;

import android.media.Image;
import android.media.ImageReader;

import java.nio.ByteBuffer;

public final class JpegImageListener implements ImageReader.OnImageAvailableListener {
    public final Camera2Controller controller;

    public JpegImageListener(Camera2Controller controller) {
        this.controller = controller;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        Image image = imageReader.acquireLatestImage();
        Camera2Controller controller = this.controller;
        if (image != null) {
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            controller.processor.setJpeg(bytes);
            image.close();
            controller.postAction(1, 0);
            return;
        }
        controller.postAction(0, -2);
    }
}
