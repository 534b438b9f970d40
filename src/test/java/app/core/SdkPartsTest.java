/*
 * Robolectric tests pinning the observable behaviour of app.core's preference and clock helpers, a
 * parcelable's written layout, and how DispatchReceiver routes broadcasts by its constructor
 * arguments. Each test builds objects directly and drives them with plain calls or Intents;
 * Robolectric's shadow clock, looper and log make elapsed time, queued work and logging checkable
 * from the test thread.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Parcel;

import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.util.Clock;
import broadcast.LocalBroadcaster;
import broadcast.ScreenState;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.II;
import com.google.android.gms.internal.ads.Rn;
import com.google.android.gms.internal.ads.UF;
import com.google.android.gms.internal.ads.Y5;
import com.google.android.gms.internal.ads.dp;
import com.google.android.gms.internal.ads.gu;
import com.google.android.gms.internal.ads.lI;
import com.google.android.gms.internal.ads.ll;
import com.google.android.gms.internal.ads.u5;
import com.google.android.gms.internal.ads.zo;
import intents.IntentHandler;
import util.NetworkMonitor;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SdkPartsTest {
    /**
     * The Robolectric application gives the helpers a working Context for preferences, system
     * services and broadcasts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sdkPartsDoWhatTheirCodeSays() {
        PrefsStore store = new PrefsStore(context);
        BooleanPreference flag = new BooleanPreference(store, "enabled", true);
        assertTrue(flag.getValue());
        // The write goes straight to SharedPreferences, bypassing the preference object.
        store.getPreferences().edit().putBoolean("enabled", false).commit();
        assertTrue(flag.getValue()); // cached after the first read
        flag.setValue(false);
        assertFalse(flag.getValue());
        // A raw read confirms setValue also persisted the value, not only the cached copy.
        assertFalse(store.getPreferences().getBoolean("enabled", true));

        ElapsedLongValue saved = new ElapsedLongValue(store, "last", 7);
        assertEquals(7, saved.loadValue());
        saved.saveValue(42);
        // The default 7 comes back before any save; a new instance over the same key reading 42
        // shows the save reached storage.
        assertEquals(42, new ElapsedLongValue(store, "last", 7).loadValue());

        ElapsedLongValue clock = new ElapsedLongValue(Clock.DEFAULT);
        clock.setBaseValue(1000);
        clock.start();
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // The base is in microseconds: 1000 µs plus 500 ms run at speed 1 gives 1000 + 500_000 =
        // 501_000 µs.
        assertEquals(501_000, clock.getPositionUs());
        clock.setPlaybackParameters(new PlaybackParameters(2f)); // time so far is kept at the old rate
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // The next 500 ms at speed 2 adds 1_000_000 µs: 501_000 + 1_000_000 = 1_501_000.
        assertEquals(1_501_000, clock.getPositionUs());

        for (UploadStatus status : UploadStatus.values()) {
            // Each code must equal the constant's position, so reordering the enum changes the
            // codes.
            assertEquals(status.ordinal(), status.code);
        }

        // The outer object is built through the one-argument constructor from another instance, so
        // the values read back below pass through that constructor too.
        UserPropertyParcel property = new UserPropertyParcel(new UserPropertyParcel("name", "app", new PropertyValueParcel(), 11, true,
                "trigger", new EventParcel(), 22, null, 33, new EventParcel()));
        Parcel parcel = Parcel.obtain();
        property.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        List<Integer> ids = new ArrayList<>();
        // validateObjectHeader returns the object's end offset; each field header yields an id and
        // skipUnknownField jumps over its payload, so only ids are gathered.
        for (int end = SafeParcelReader.validateObjectHeader(parcel); parcel.dataPosition() < end; ) {
            int header = SafeParcelReader.readHeader(parcel);
            ids.add(SafeParcelReader.getFieldId(header));
            SafeParcelReader.skipUnknownField(parcel, header);
        }
        // Id 10 is absent from the written stream, and timedOutEventParams, the ninth value passed
        // as null, is the one field that reads back null.
        assertEquals(Arrays.asList(2, 3, 4, 5, 6, 7, 8, 9, 11, 12), ids);
        // The id scan consumed the parcel, so reading restarts at offset 0.
        parcel.setDataPosition(0);
        UserPropertyParcel read = UserPropertyParcel.CREATOR.createFromParcel(parcel);
        assertEquals(Arrays.asList("name", "app", 11L, true, "trigger", 22L, 33L),
                Arrays.asList(read.name, read.origin, read.creationTimestamp, read.active, read.triggerEventName, read.triggerTimeout, read.timeToLive));
        assertNull(read.timedOutEventParams);
        assertNotNull(read.expiredEvent);

        assertEquals(new II(3, 4), new II(3, 4));
        assertEquals(new II(3, 4).hashCode(), new II(3, 4).hashCode());
        assertFalse(new II(3, 4).equals(new II(4, 3)));
        assertEquals(II.c, new II(0, 0));
        assertThrows(IllegalArgumentException.class, () -> new II(-1, 0));
        assertThrows(IllegalArgumentException.class, () -> new II(0, -1));
        assertEquals(Long.MIN_VALUE + 1, new lI().a);

        List<String> calls = new ArrayList<>();
        ll hub = new ll();
        hub.P1(5); // no delegate set: nothing happens
        // A dynamic proxy implements the delegate interface and records each call's method name,
        // plus its arguments when there are any.
        hub.v = (Y1.k_2) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Y1.k_2.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    // Returning null is only valid for void methods; a primitive return type would
                    // make the proxied call throw.
                    return null;
                });
        hub.P1(5);
        hub.G2();
        hub.k0("event", "data");
        assertEquals(Arrays.asList("P1[5]", "G2"), calls);
    }

    @Test
    public void measurementReceiverLogsAndQueuesWork() {
        // Clearing the shadow log first keeps messages from earlier tests out of the FA tag
        // comparison.
        ShadowLog.clear();
        MeasurementService service = new MeasurementService();
        DispatchReceiver receiver = new DispatchReceiver(service);
        String triggers = "com.google.android.gms.measurement.TRIGGERS_AVAILABLE";
        // A null intent, an action-less intent and an unknown action each only log a line.
        receiver.onReceive(context, null);
        receiver.onReceive(context, new Intent());
        receiver.onReceive(context, new Intent("other"));
        receiver.onReceive(context, new Intent(triggers)); // flag off: dropped
        // Turning on TRIGGER_NOTIFICATIONS in the service settings lets the same intent through.
        service.settings.values.put(Flags.TRIGGER_NOTIFICATIONS, true);
        receiver.onReceive(context, new Intent(triggers));
        receiver.onReceive(context, new Intent("com.google.android.gms.measurement.BATCHES_AVAILABLE"));
        // The work is queued on the scheduler's handler; idling its looper runs it before the
        // counters are read.
        shadowOf(service.scheduler.handler.getLooper()).idle();
        assertEquals(1, service.triggerRuns);
        assertEquals(1, service.batchRuns);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            logged.add(item.msg);
        }
        // Six broadcasts leave five FA lines, so one of the two trigger intents logs nothing.
        assertEquals(Arrays.asList("App receiver called with null intent", "App receiver called with null action",
                "App receiver called with unknown action", "App receiver notified triggers are available",
                "[sgtm] App Receiver notified batches are available"), logged);
    }

    @Test
    public void otherSdkBranchesReachTheirTargets() {
        IntentHandler handler = new IntentHandler();
        Intent intent = new Intent("a");
        // The null intent is not passed on; only the intent from the second call is recorded.
        new DispatchReceiver(1, handler).onReceive(context, null);
        new DispatchReceiver(1, handler).onReceive(context, intent);
        assertEquals(Arrays.asList(intent), handler.handled);

        LocalBroadcaster broadcaster = new LocalBroadcaster();
        IntentHandler forA = new IntentHandler(), forB = new IntentHandler();
        DispatchReceiver receiverA = new DispatchReceiver(1, forA), receiverB = new DispatchReceiver(1, forB);
        broadcaster.receivers.put(receiverA, new IntentFilter("a"));
        broadcaster.receivers.put(receiverB, new IntentFilter("b"));
        // Only the receiver whose filter matches action a gets the intent; the b filter does not
        // match.
        new DispatchReceiver(2, broadcaster).onReceive(context, intent);
        assertEquals(1, forA.handled.size());
        assertEquals(0, forB.handled.size());

        ScreenState screen = new ScreenState();
        DispatchReceiver screenReceiver = new DispatchReceiver(3, screen);
        screenReceiver.onReceive(context, new Intent(Intent.ACTION_USER_PRESENT));
        screenReceiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        // USER_PRESENT followed by SCREEN_ON leaves unlocked true, and SCREEN_OFF then clears it.
        assertTrue(screen.unlocked);
        screenReceiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(screen.unlocked);

        u5 listener = new u5();
        Y5 component = new Y5();
        Rn monitor = new Rn();
        // Runnable::run as the executor runs handed-off work on the calling thread, so the counts
        // are final when onReceive returns.
        monitor.a = Runnable::run;
        androidx.fragment.app.g other = new androidx.fragment.app.g();
        new DispatchReceiver(4, listener).onReceive(context, intent);
        new DispatchReceiver(5, component).onReceive(context, intent);
        new DispatchReceiver(6, monitor).onReceive(context, intent);
        new DispatchReceiver(12, other).onReceive(context, intent);
        assertEquals(Arrays.asList(1, 3, 1, 1), Arrays.asList(listener.count, component.state, monitor.handled, other.count));

        new DispatchReceiver().onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(gu.d.b);
        new DispatchReceiver().onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        assertFalse(gu.d.b);

        dp player = new dp();
        DispatchReceiver noisy = new DispatchReceiver(new UF(), player);
        // An intent with another action leaves player.last null; only ACTION_AUDIO_BECOMING_NOISY
        // sets it.
        noisy.onReceive(context, intent);
        assertNull(player.last);
        noisy.onReceive(context, new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertEquals(9, player.last.a);

        // The HDMI plug intent reports state 1, AC3 as the only encoding and 6 channels; receiver
        // types 9 and 14 must both turn it into matching capabilities.
        Intent hdmi = new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1)
                .putExtra(AudioManager.EXTRA_ENCODINGS, new int[] {AudioFormat.ENCODING_AC3}).putExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 6);
        for (int type : new int[] {9, 14}) {
            zo router = new zo();
            new DispatchReceiver(type, router).onReceive(context, hdmi);
            assertTrue(router.capabilities.supportsEncoding(AudioFormat.ENCODING_AC3));
            assertEquals(6, router.capabilities.getMaxChannelCount());
        }

        NetworkMonitor network = new NetworkMonitor();
        // A direct executor again makes the network re-read complete inside onReceive.
        network.executor = Runnable::run;
        new DispatchReceiver(13, network).onReceive(context, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Robolectric's default connectivity reports an active, connected network, so connected
        // reads true.
        assertTrue(network.connected);
    }
}
