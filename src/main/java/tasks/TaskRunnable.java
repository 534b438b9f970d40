/*
 * Serves two callers through one Runnable: the constructor fixes what target and arg hold, and
 * run() casts them back by mode. Mode 7 expects an EditActivity and a path; every other mode falls
 * to the default branch and expects a DispatchReceiver whose target is a NetworkMonitor, plus a
 * Context. Pairing one constructor with a mode meant for the other ends in a ClassCastException
 * inside run().
 */
package tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridatix.camera.EditActivity;
import com.pridatix.camera.FileNameFormat;
import com.pridatix.camera.MediaUtils;

import java.util.Date;

import app.core.DispatchReceiver;
import util.NetworkMonitor;

/**
 * Work started by DispatchReceiver. 7 stores the photo that the editor saved (arg is its path) in
 * MediaStore, off the UI thread, and hands the new Uri (null on failure) to the editor; 15 reads
 * the network state again for the ads NetworkMonitor.
 */
public final class TaskRunnable implements Runnable {
    public final Object target;
    public final int mode;
    public final Object arg;

    public TaskRunnable(EditActivity activity, int mode, String path) {
        this.target = activity;
        this.mode = mode;
        this.arg = path;
    }

    public TaskRunnable(DispatchReceiver receiver, int mode, Context context) {
        this.target = receiver;
        this.mode = mode;
        this.arg = context;
    }

    @Override
    public void run() {
        switch (mode) {
            case 7: {
                EditActivity activity = (EditActivity) target;
                String name = FileNameFormat.dateFormat.format(new Date()) + ".jpg";
                // onSaved is called on this worker thread, so any UI change it makes has to be
                // handed to the UI thread.
                activity.onSaved(MediaUtils.saveToMediaStore(activity, 0, (String) arg, name));
                break;
            }
            default: {
                ConnectivityManager manager = (ConnectivityManager) ((Context) arg).getSystemService(Context.CONNECTIVITY_SERVICE);
                // getActiveNetworkInfo returns null when no network is active; that case and a
                // disconnected network both store false.
                NetworkInfo info = manager.getActiveNetworkInfo();
                ((NetworkMonitor) ((DispatchReceiver) target).target).connected = info != null && info.isConnected();
                break;
            }
        }
    }
}
