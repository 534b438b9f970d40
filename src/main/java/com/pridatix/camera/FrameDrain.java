/*
 * Makes the encoder's EGL context current on this thread and prepares the engine with the output
 * and source sizes. It then drains the decoder: frames inside the trim range are rendered into the
 * ImageReader, handed to the engine as YUV planes, drawn and swapped into the encoder surface with
 * a time counted from the trim start. Other frames are released unrendered. The loop ends on
 * cancel, a decoder error or the decoder's end of stream, after which the EGL context is released.
 */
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
    public final VideoEncoder videoEncoder;

    public FrameDrain(VideoEncoder videoEncoder) {
        this.videoEncoder = videoEncoder;
    }

    @Override
    public void run() {
        videoEncoder.frameSemaphore.release();
        Engine engine = Engine.get(videoEncoder.context);
        VideoEncoder.makeCurrent(videoEncoder, true);
        // This must follow makeCurrent, so the engine sets up on the encoder's EGL context.
        engine.context("");
        engine.surface(videoEncoder.width, videoEncoder.height);
        // The source size and rotation describe the decoded video, which is never mirrored.
        engine.setPreview(videoEncoder.srcWidth, videoEncoder.srcHeight, videoEncoder.rotation, false);
        engine.resume();
        engine.setReady(true);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long startUs = videoEncoder.startTs * 1000L;
        long endUs = videoEncoder.endTs * 1000L;
        while (!videoEncoder.cancelled) {
            if (videoEncoder.stopping) {
                sleep(10L);
                continue;
            }
            int index;
            try {
                index = videoEncoder.decoder.dequeueOutputBuffer(info, 10000L);
            } catch (IllegalStateException e) {
                Log.e("VideoEncoder.Render", "Decode.dequeueOutputBuffer", e);
                videoEncoder.muxerWorker.abort();
                break;
            }
            if (index < 0) {
                // A negative index is a 10 ms timeout or a MediaCodec status code; either way the
                // loop tries again.
                continue;
            }
            long timeUs = info.presentationTimeUs;
            // Empty buffers and frames outside the trim range are not rendered; for example, with
            // a 1000 ms start, a frame at 900000 µs is dropped.
            boolean render = info.size > 0 && timeUs >= startUs && timeUs <= endUs;
            videoEncoder.decoder.releaseOutputBuffer(index, render);
            if (render) {
                Image image;
                // Polls every 1 ms until an image arrives; a cancel ends the wait with null.
                while ((image = videoEncoder.imageReader.acquireNextImage()) == null && !videoEncoder.cancelled) {
                    sleep(1L);
                }
                if (image == null) {
                    break;
                }
                Image.Plane[] planes = image.getPlanes();
                engine.videoFrame(image.getWidth(), image.getHeight(), planes[0].getRowStride(),
                        planes[1].getRowStride(), planes[1].getPixelStride(),
                        planes[0].getBuffer(), planes[1].getBuffer(), planes[2].getBuffer(), timeUs / 1000L);
                // Closed straight after the upload, so the reader can hand out its next image.
                image.close();
                engine.draw();
                // Encoder time starts at the trim start and is given in nanoseconds; for example,
                // a frame 1500000 µs after the start gets 1500000000 ns.
                EGLExt.eglPresentationTimeANDROID(VideoEncoder.display, videoEncoder.eglSurface, (timeUs - startUs) * 1000L);
                EGL14.eglSwapBuffers(VideoEncoder.display, videoEncoder.eglSurface);
            }
            // Checked after rendering, so the last frame is drawn before the encoder's input is
            // ended.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                videoEncoder.encoder.signalEndOfInputStream();
                break;
            }
        }
        VideoEncoder.makeCurrent(videoEncoder, false);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
