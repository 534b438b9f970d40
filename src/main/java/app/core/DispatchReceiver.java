/*
 * Lets one BroadcastReceiver class serve many unrelated listeners. The type fixed at construction
 * picks a branch of onReceive, which casts target to the class that branch expects and reacts to
 * the intent's action or extras. Branches post measurement work to a scheduler, forward intents to
 * a handler, fan a broadcast out to locally registered receivers, and follow screen and lock
 * state. Others react to audio output changes or decode callback intents that carry a message type
 * plus int and string extras. The receiver holds only type and target, and any state it changes
 * lives in the target.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.util.Log;

import androidx.media3.common.AudioAttributes;
import audio.OutputCapabilities;
import broadcast.LocalBroadcaster;
import broadcast.ScreenState;
import com.google.android.gms.internal.ads.O4;
import com.google.android.gms.internal.ads.Rn;
import com.google.android.gms.internal.ads.UF;
import com.google.android.gms.internal.ads.Xd;
import com.google.android.gms.internal.ads.Y5;
import com.google.android.gms.internal.ads.ZI;
import com.google.android.gms.internal.ads.dp;
import com.google.android.gms.internal.ads.gu;
import com.google.android.gms.internal.ads.tn;
import com.google.android.gms.internal.ads.u5;
import com.google.android.gms.internal.ads.zo;
import com.google.android.gms.internal.measurement.N3_2;
import com.pridatix.camera.BroadcastTask;
import com.pridatix.camera.CamActivity;
import com.pridatix.camera.Edit;
import com.pridatix.camera.EditActivity;
import com.pridatix.camera.R;
import intents.IntentHandler;
import kotlin.concurrent.ThreadsKt;
import tasks.TaskRunnable;
import util.NetworkMonitor;
import work.WorkItem;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

public final class DispatchReceiver extends BroadcastReceiver {
    /**
     * Selects the onReceive branch and so fixes which class target must be, since that branch
     * casts it unchecked; a mismatched pair fails with ClassCastException only when a broadcast
     * arrives.
     */
    public final int type;
    public final Object target;

    public DispatchReceiver(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Type 0 routes measurement actions to the given service.
     */
    public DispatchReceiver(MeasurementService service) {
        this.type = 0;
        this.target = service;
    }

    /**
     * Type 7 with the static gu.d as target, so every instance built this way acts on that same
     * object.
     */
    public DispatchReceiver() {
        type = 7;
        target = gu.d;
    }

    /**
     * Type 8 keeps only adView as target; the first argument is not retained.
     */
    public DispatchReceiver(UF callback, dp adView) {
        this.type = 8;
        this.target = adView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (type) {
            case 0:
                MeasurementService service = (MeasurementService) target;
                // A null intent or a null action is only logged as a warning, and nothing is
                // scheduled.
                if (intent == null) {
                    Logger logger = service.logger;
                    MeasurementService.checkInitialized(logger);
                    logger.warn.log("App receiver called with null intent");
                } else {
                    String action = intent.getAction();
                    if (action == null) {
                        Logger logger = service.logger;
                        MeasurementService.checkInitialized(logger);
                        logger.warn.log("App receiver called with null action");
                    } else {
                        // Switching on String.hashCode jumps to a candidate action and equals
                        // confirms it; a hash match with a different string breaks out to the
                        // unknown-action warning below.
                        switch (action.hashCode()) {
                            case -1928239649:
                                if (action.equals("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")) {
                                    N3_2.a();
                                    // When the trigger-notification setting is off, the action is
                                    // dropped without any log entry.
                                    if (!service.settings.isEnabled(null, Flags.TRIGGER_NOTIFICATIONS)) {
                                        return;
                                    }
                                    Logger logger = service.logger;
                                    MeasurementService.checkInitialized(logger);
                                    logger.verbose.log("App receiver notified triggers are available");
                                    // Logger and scheduler each pass through checkInitialized
                                    // right before use; the work is posted as WorkItem 12 carrying
                                    // the service and is not run here.
                                    Scheduler scheduler = service.scheduler;
                                    MeasurementService.checkInitialized(scheduler);
                                    scheduler.post(new WorkItem(12, service));
                                    return;
                                }
                                break;
                            case 1279883384:
                                if (action.equals("com.google.android.gms.measurement.BATCHES_AVAILABLE")) {
                                    Logger logger = service.logger;
                                    MeasurementService.checkInitialized(logger);
                                    logger.verbose.log("[sgtm] App Receiver notified batches are available");
                                    Scheduler scheduler = service.scheduler;
                                    MeasurementService.checkInitialized(scheduler);
                                    // Unlike the trigger action, this one is not gated by a
                                    // setting, and the WorkItem gets this receiver rather than the
                                    // service.
                                    scheduler.post(new WorkItem(11, this));
                                    return;
                                }
                                break;
                        }
                        Logger logger = service.logger;
                        MeasurementService.checkInitialized(logger);
                        logger.warn.log("App receiver called with unknown action");
                    }
                }
                return;
            case 1:
                // Only non-null intents reach the handler.
                if (intent != null) {
                    ((IntentHandler) target).handle(intent);
                }
                return;
            case 2:
                LocalBroadcaster broadcaster = (LocalBroadcaster) target;
                synchronized (broadcaster) {
                    // Matching receivers are gathered into a list before any is called, so nothing
                    // a receiver does during dispatch runs inside the iteration of the weak map.
                    ArrayList matched = new ArrayList();
                    for (Map.Entry entry : (Set<Map.Entry>) ((WeakHashMap) broadcaster.receivers).entrySet()) {
                        if (((IntentFilter) entry.getValue()).hasAction(intent.getAction())) {
                            matched.add((BroadcastReceiver) entry.getKey());
                        }
                    }
                    int size = matched.size();
                    for (int i = 0; i < size; i++) {
                        ((BroadcastReceiver) matched.get(i)).onReceive(context, intent);
                    }
                }
                return;
            case 3:
                ScreenState screenState = (ScreenState) target;
                // USER_PRESENT sets unlocked and SCREEN_OFF clears it; both comparisons tolerate a
                // null action, and any other action leaves the flag as it is.
                if (Objects.equals(intent.getAction(), "android.intent.action.USER_PRESENT")) {
                    screenState.unlocked = true;
                    return;
                } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                    screenState.unlocked = false;
                    return;
                } else {
                    return;
                }
            case 4:
                ((u5) target).c();
                return;
            case 5:
                ((Y5) target).d(3);
                return;
            case 6:
                ((Rn) target).a.execute(new tn(this, 1, context));
                return;
            case 7:
                gu screenMonitor = (gu) target;
                // SCREEN_OFF passes true and SCREEN_ON passes false, and b is then set to that
                // same flag; other actions change nothing.
                if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                    screenMonitor.a(true, screenMonitor.c);
                    screenMonitor.b = true;
                    return;
                } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                    screenMonitor.a(false, screenMonitor.c);
                    screenMonitor.b = false;
                    return;
                } else {
                    return;
                }
            case 8:
                // Only the platform's audio-becoming-noisy broadcast, sent when output is about to
                // leave headphones or similar, reaches the target.
                if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                    ((dp) target).d(new O4(9));
                    return;
                }
                return;
            case 9:
                // isInitialStickyBroadcast is true for the last sticky value replayed at
                // registration, so only later changes are forwarded.
                if (!isInitialStickyBroadcast()) {
                    zo audioRouter = (zo) target;
                    audioRouter.e(ZI.b(context, intent, (Xd) audioRouter.C, (AudioDeviceInfo) audioRouter.B));
                    return;
                }
                return;
            case 10:
                CamActivity camActivity = (CamActivity) target;
                int instances = CamActivity.activeInstances;
                // Missing extras read as -1 or null; only message type 1 is acted on.
                int camType = intent.getIntExtra("type", -1);
                int camIntArg = intent.getIntExtra("intArg0", -1);
                String camStrArg = intent.getStringExtra("strArg0");
                if (camType == 1) {
                    // kotlin.concurrent.thread with start true, not a daemon, no class loader or
                    // name, and priority -1, which leaves the default priority, so the task runs
                    // off the receiving thread.
                    ThreadsKt.thread(true, false, null, null, -1, new BroadcastTask(camActivity, camStrArg, camIntArg));
                    return;
                }
                return;
            case 11:
                int messageType = intent.getIntExtra("type", -1);
                int intArg0 = intent.getIntExtra("intArg0", -1);
                int intArg1 = intent.getIntExtra("intArg1", -1);
                String strArg0 = intent.getStringExtra("strArg0");
                String strArg1 = intent.getStringExtra("strArg1");
                EditActivity editActivity = (EditActivity) target;
                // Until the editor is ready, every message except save-done is dropped with a
                // warning; save-done is processed either way.
                if (!editActivity.ready && messageType != Edit.CALLBACK_SAVE_DONE) {
                    Log.w("EditActivity", "onReceive: Not ready");
                    return;
                } else if (messageType == Edit.CALLBACK_IMAGE_READY) {
                    // intArg0 is the width and intArg1 the height; a height of 0 means the input
                    // could not be opened, so an error is shown and logged instead of rendering.
                    editActivity.imageWidth = intArg0;
                    editActivity.imageHeight = intArg1;
                    if (intArg1 == 0) {
                        Log.e("EditActivity", "Cannot open input file");
                        editActivity.showError("openError", R.string.cannot_open_photo);
                        editActivity.logError("FILE_READ_OPEN");
                        return;
                    }
                    // With a real size, the view is asked for a render callback and the progress
                    // indicator is dismissed.
                    editActivity.renderView.requestRenderCallback();
                    editActivity.progress.dismiss();
                    return;
                } else if (messageType == Edit.CALLBACK_RENDER_READY) {
                    editActivity.setBusy(false);
                    return;
                } else if (messageType == Edit.CALLBACK_SIZE_CHANGED) {
                    editActivity.imageWidth = intArg0;
                    editActivity.imageHeight = intArg1;
                    editActivity.onImageResized();
                    editActivity.progress.dismiss();
                    return;
                } else if (messageType == Edit.CALLBACK_SAVE_DONE) {
                    // A nonzero intArg0 is logged as an error code, so 5 gives save_gl_error_5;
                    // the info values below are logged in both cases.
                    if (intArg0 != 0) {
                        editActivity.logError("save_gl_error_" + intArg0);
                    }
                    editActivity.logValue("media", String.format("PHOTO %dx%d", editActivity.imageWidth, editActivity.imageHeight));
                    editActivity.logValue("filters", strArg1);
                    // save_info is intArg1:intArg0:orientation, so intArg1 3 and intArg0 0 in
                    // landscape give 3:0:2.
                    editActivity.logValue("save_info", String.format("%d:%d:%d", intArg1, intArg0, editActivity.getResources().getConfiguration().orientation));
                    // The remaining save step gets strArg0 and runs on a new thread, off the
                    // receiving thread.
                    new Thread(new TaskRunnable(editActivity, 7, strArg0)).start();
                    return;
                } else {
                    return;
                }
            case 12:
                ((androidx.fragment.app.g) target).j();
                return;
            case 13:
                ((NetworkMonitor) target).executor.execute(new TaskRunnable(this, 15, context));
                return;
            default:
                // Reached by any type from 14 up or below 0. The initial sticky
                // intent is skipped here too.
                if (!isInitialStickyBroadcast()) {
                    zo outputRouter = (zo) target;
                    outputRouter.a(OutputCapabilities.fromIntent(context, intent, (AudioAttributes) outputRouter.C, (androidx.fragment.app.D_2) outputRouter.B));
                    return;
                }
                return;
        }
    }
}
