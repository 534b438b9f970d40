package com.pridatix.camera;

import android.media.Image;
import android.media.MediaCodec;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.util.Log;

/**
 * Render thread of VideoEncoder: takes each decoded frame of the trim range through the
 * ImageReader, has the engine draw it into the encoder's input surface, timed from the trim
 * start, and ends the encoder's input after the decoder's last frame.
 */
public final class FrameDrain implements Runnable {
    public final VideoEncoder encoder;

    public FrameDrain(VideoEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public void run() {
        encoder.frameSemaphore.release();
        Engine engine = Engine.get(encoder.context);
        VideoEncoder.makeCurrent(encoder, true);
        engine.context("");
        engine.surface(encoder.width, encoder.height);
        engine.setPreview(encoder.srcWidth, encoder.srcHeight, encoder.rotation, false);
        engine.resume();
        engine.setReady(true);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long startUs = encoder.startTs * 1000L;
        long endUs = encoder.endTs * 1000L;
        while (!encoder.cancelled) {
            if (encoder.stopping) {
                sleep(10L);
                continue;
            }
            int index;
            try {
                index = encoder.decoder.dequeueOutputBuffer(info, 10000L);
            } catch (IllegalStateException e) {
                Log.e("VideoEncoder.Render", "Decode.dequeueOutputBuffer", e);
                encoder.muxerWorker.abort();
                break;
            }
            if (index < 0) {
                continue;
            }
            long timeUs = info.presentationTimeUs;
            boolean render = info.size > 0 && timeUs >= startUs && timeUs <= endUs;
            encoder.decoder.releaseOutputBuffer(index, render);
            if (render) {
                Image image;
                while ((image = encoder.imageReader.acquireNextImage()) == null && !encoder.cancelled) {
                    sleep(1L);
                }
                if (image == null) {
                    break;
                }
                Image.Plane[] planes = image.getPlanes();
                engine.videoFrame(image.getWidth(), image.getHeight(), planes[0].getRowStride(),
                        planes[1].getRowStride(), planes[1].getPixelStride(),
                        planes[0].getBuffer(), planes[1].getBuffer(), planes[2].getBuffer(), timeUs / 1000L);
                image.close();
                engine.draw();
                EGLExt.eglPresentationTimeANDROID(VideoEncoder.display, encoder.eglSurface, (timeUs - startUs) * 1000L);
                EGL14.eglSwapBuffers(VideoEncoder.display, encoder.eglSurface);
            }
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                encoder.encoder.signalEndOfInputStream();
                break;
            }
        }
        VideoEncoder.makeCurrent(encoder, false);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
