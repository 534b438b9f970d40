package com.pridatix.camera;

/**
 * Runs on the GL thread. 0 pauses (a recording in progress is abandoned), 1 resumes, 2 stops the
 * recording on a drawn frame once it has lasted a second (CamRenderer.stopAfterSecond).
 */
public final class RendererActionRunnable implements Runnable {
    public final CamRenderer renderer;
    public final int action;

    public RendererActionRunnable(CamRenderer renderer, int action) {
        this.renderer = renderer;
        this.action = action;
    }

    @Override
    public void run() {
        CamRenderer r = renderer;
        switch (action) {
            case 0:
                if (r.phase >= 4) {
                    r.audioRecorder.stopRecording();
                    r.encoder.stopEncoding();
                }
                if (r.phase >= 2) {
                    if (r.audioRecorder.audioRecord != null) {
                        r.audioRecorder.audioRecord.release();
                        r.audioRecorder.audioRecord = null;
                    }
                    r.encoder.releaseEncoders();
                }
                r.phase = 0;
                r.stopAfterSecond = false;
                r.isPaused = true;
                break;
            case 1:
                r.isPaused = false;
                break;
            default:
                if (r.phase > 0)
                    r.stopAfterSecond = true;
        }
    }
}
