package com.pridatix.camera;

/**
 * Posted by CamRenderer when a recording has stopped: the UI resets and the file is saved
 * (StopRecordingRunnable).
 */
public final class RecordingFinished implements Runnable {
    public final StopRecordingRunnable stop;

    public RecordingFinished(CamActivity activity, String path, boolean rotated, int durationMs) {
        stop = new StopRecordingRunnable(activity, path, rotated, durationMs);
    }

    @Override
    public void run() {
        stop.run();
    }
}
