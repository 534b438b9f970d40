/*
 * Connects a fresh camera SurfaceTexture to CamActivity: the activity becomes its frame listener,
 * the camera is released, and the preview restarts on the texture with the video aspect when the
 * active aspect index is 1, otherwise with the image aspect.
 */
package tasks;

import android.graphics.SurfaceTexture;

import com.pridatix.camera.CamActivity;

/**
 * Posted from the GL thread when the camera texture is (re)created: the activity gets its frames
 * and the camera previews into it.
 */
public final class ActivityTask implements Runnable {
    public final CamActivity activity;
    public final int type;
    public final SurfaceTexture texture;

    public ActivityTask(CamActivity activity, int type, SurfaceTexture texture) {
        this.activity = activity;
        this.type = type;
        this.texture = texture;
    }

    @Override
    public void run() {
        texture.setOnFrameAvailableListener(activity);
        activity.camera.release();
        activity.camera.startPreview(texture, activity.getActiveAspectIndex() == 1
                ? activity.getVideoOnlyAspect() : activity.getImageOnlyAspect());
    }
}
