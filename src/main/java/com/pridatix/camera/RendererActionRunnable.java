/*
 * Applies one pause, resume or stop action to CamRenderer's fields; any action value other than 0
 * or 1 takes the stop branch.
 */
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
        switch (action) {
            case 0:
                // Teardown follows the phase reached: from phase 4 the audio recorder and encoder
                // are stopped first, from phase 2 they are released, and phase 1 leaves nothing to
                // undo.
                if (renderer.phase >= 4) {
                    renderer.audioRecorder.stopRecording();
                    renderer.encoder.stopEncoding();
                }
                if (renderer.phase >= 2) {
                    renderer.audioRecorder.releaseRecord();
                    renderer.encoder.releaseEncoders();
                }
                // Clearing stopAfterSecond keeps a stop requested before the pause from firing
                // after a resume.
                renderer.phase = 0;
                renderer.stopAfterSecond = false;
                renderer.isPaused = true;
                break;
            case 1:
                renderer.isPaused = false;
                break;
            default:
                // At phase 0 no recording exists, so the stop request is dropped.
                if (renderer.phase > 0)
                    renderer.stopAfterSecond = true;
        }
    }
}
