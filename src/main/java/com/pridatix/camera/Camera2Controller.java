/*
 * Lists the camera2 devices into cameraInfos at construction and then opens the selected one.
 * openCamera picks the preview and JPEG sizes, creates the JPEG ImageReader and asks CameraManager
 * to open the device on a lazily started background thread. openLock is a one-permit semaphore
 * held from the open request until the device callback returns it, so closeCamera waits for a
 * pending open before it tears down the session, the device and the reader in that order. Errors
 * and taken pictures reach the main thread through handler posts.
 */
package com.pridatix.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * Drives the camera2 API. Device and session callbacks run on a background thread; the JPEG comes
 * through imageReader.
 */
public final class Camera2Controller extends CameraController {
    public final CameraManager manager;
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    public AspectSize bufferSize;
    public final CameraCaptureSession.CaptureCallback captureCallback = new PreviewCaptureCallback();
    public final CaptureSessionCallback sessionCallback = new CaptureSessionCallback(this);
    /**
     * One permit shared by openCamera and closeCamera, so teardown cannot interleave with an open
     * still in flight.
     */
    public final Semaphore openLock = new Semaphore(1);
    public CameraDevice device;
    public ImageReader imageReader;
    public Surface previewSurface;
    public CaptureRequest.Builder requestBuilder;
    public CameraCaptureSession session;

    public Camera2Controller(CamActivity activity) {
        super(activity);
        manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics chars = manager.getCameraCharacteristics(id);
                CameraInfo info = new CameraInfo();
                info.id = id;
                // The index is the entry's position in cameraInfos, so it matches the cameraId
                // used to look the entry up.
                info.index = cameraInfos.size();
                Integer orientation = chars.get(CameraCharacteristics.SENSOR_ORIENTATION);
                // A missing sensor orientation counts as 0 degrees.
                info.orientation = orientation == null ? 0 : orientation;
                Integer facing = chars.get(CameraCharacteristics.LENS_FACING);
                // Only LENS_FACING_FRONT counts as front; back, external or a missing value all
                // count as not front.
                info.frontFacing = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
                int[] afModes = chars.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
                if (afModes != null)
                    for (int mode : afModes)
                        info.continuousVideoFocus |= mode == CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
                cameraInfos.add(info);
            }
        } catch (Exception e) {
            // A failure stops the listing but keeps the cameras found so far; if none were found,
            // openCamera returns -1.
            Log.e("Camera2", "getCameraIdList", e);
        }
    }

    /**
     * Keeps the device's order, so the first-size fallback in choosePreviewSize gets the first
     * size the device lists.
     */
    static ArrayList<AspectSize> convertSizes(Size[] sizes) {
        ArrayList<AspectSize> list = new ArrayList<>();
        for (Size s : sizes)
            list.add(new AspectSize(s.getWidth(), s.getHeight()));
        return list;
    }

    @Override
    public int openCamera(SurfaceTexture texture, int aspectIndex) {
        surfaceTexture = texture;
        // Set before the checks, so state is 1 even when opening fails with -1 or -2.
        state = 1;
        if (cameraInfos.size() == 0)
            return -1;
        // Created once and reused until closeCamera quits it.
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("Camera2");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
        // released by DeviceStateCallback
        openLock.acquireUninterruptibly();
        try {
            String id = cameraInfos.get(cameraId).id;
            StreamConfigurationMap map = manager.getCameraCharacteristics(id)
                    .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Preview and buffer size are the same object, chosen among the SurfaceTexture output
            // sizes for the aspect ratio of aspectIndex.
            previewSize = bufferSize = choosePreviewSize(convertSizes(map.getOutputSizes(SurfaceTexture.class)));
            // The widest JPEG size whose aspectPercent equals the preview's, so the photo keeps
            // the preview's framing.
            AspectSize picture = choosePictureSize(convertSizes(map.getOutputSizes(ImageFormat.JPEG)), previewSize);
            // At most two JPEG images can be acquired from the reader at once.
            imageReader = ImageReader.newInstance(picture.width, picture.height, ImageFormat.JPEG, 2);
            // JPEG images are delivered on the background thread, not the main thread.
            imageReader.setOnImageAvailableListener(new JpegImageListener(this), backgroundHandler);
            // The open completes asynchronously; DeviceStateCallback gets the result on
            // backgroundHandler.
            manager.openCamera(id, new DeviceStateCallback(this), backgroundHandler);
        } catch (Exception e) {
            // On failure the permit is returned here; without this, the next openCamera or
            // closeCamera would block on it for good.
            openLock.release();
            Log.e("Camera2", "openCamera", e);
            return -2;
        }
        // Posted as soon as the open request is issued, before the device is actually open.
        handler.post(new UiTask(0, this));
        return 0;
    }

    @Override
    public void closeCamera() {
        // Waits for a pending open to finish before anything is closed.
        openLock.acquireUninterruptibly();
        if (session != null) {
            session.close();
            session = null;
        }
        if (device != null) {
            device.close();
            device = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        // The lock is released before the thread quits; quitSafely still delivers messages that
        // are already due.
        openLock.release();
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            backgroundThread = null;
        }
        surfaceTexture = null;
    }

    @Override
    public void takePicture() {
        try {
            // Each shot builds a fresh still-capture request that targets only the JPEG reader,
            // not the preview surface.
            CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            session.capture(builder.build(), new JpegCaptureCallback(this), backgroundHandler);
        } catch (Exception e) {
            Log.e("Camera2", "takePicture", e);
            // Failures reach the main thread as action 0 with error code -4.
            postAction(0, -4);
        }
    }

    // action 0 reports error code arg, 1 a taken picture (CameraActionRunnable)
    public void postAction(int action, int arg) {
        handler.post(new CameraActionRunnable(this, action, arg));
    }
}
