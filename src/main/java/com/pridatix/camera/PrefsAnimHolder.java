/*
 * Wraps one untyped holder that serves a different role per method: SharedPreferences for
 * incrementSaveCount, the current ObjectAnimator for animateSlide and cancelAnimation, an
 * ArrayList of CodecBuffer for obtainBuffer, and StartActivity for the failure callback f. Each
 * method casts holder, so an instance must be built with the object its callers use, or a
 * ClassCastException follows. getDecoderInfos ignores holder.
 */
package com.pridatix.camera;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class PrefsAnimHolder implements P2.b_2, AnimationHelper, BufferPool, MediaCodecSelector {
    public Object holder;

    public PrefsAnimHolder(Object obj) { this.holder = obj; }

    public PrefsAnimHolder(int capacity) {
        this(new LruCache<>(capacity));
    }

    public PrefsAnimHolder() {}

    public void incrementSaveCount() {
        SharedPreferences.Editor e = ((SharedPreferences)holder).edit();
        // A missing count starts at 0; apply writes asynchronously.
        e.putInt("saves", ((SharedPreferences)holder).getInt("saves", 0) + 1);
        e.apply();
    }

    public void animateSlide(View view, int visibility, float distance, boolean horiz) {
        // Any earlier slide is ended first, jumping it to its final value, before holder is
        // replaced by the new animator.
        cancelAnimation();
        // Showing slides from distance back to 0; any other visibility slides from 0 out to
        // distance.
        if (visibility == View.VISIBLE) {
            holder = ObjectAnimator.ofFloat(view, horiz ? "translationX" :
                    "translationY", distance, 0);
        } else {
            holder = ObjectAnimator.ofFloat(view, horiz? "translationX" :
                    "translationY", 0, distance);
        }
        ((ObjectAnimator)holder).setDuration(100);
        SlideAnimatorListener listener = new SlideAnimatorListener();
        listener.target = view;
        listener.endVisibility = visibility;
        ((ObjectAnimator)holder).addListener(listener);
        ((ObjectAnimator)holder).start();
    }

    public void cancelAnimation() {
        if (holder == null) {
            return;
        }
        if (((ObjectAnimator)holder).isRunning()) {
            ((ObjectAnimator)holder).end();
        }
        holder = null;
    }

    public CodecBuffer obtainBuffer(int capacity) {
        CodecBuffer buffer = null;
        synchronized (holder) {
            for (int i = 0, n = ((ArrayList) holder).size(); i < n; ++i) {
                CodecBuffer b = ((ArrayList<CodecBuffer>)holder).get(i);
                // First fit under the lock: for a request of 4000 with free buffers of 2048 and
                // 5024, the 5024 one is taken; if none fits, a new direct buffer of 4000 + 1024 =
                // 5024 bytes is allocated and added, so the pool only grows here.
                if (b.buffer.capacity() >= capacity && !b.inUse) {
                    buffer = b;
                    break;
                }
            }
            if (buffer != null) {
                buffer.inUse = true;
            } else {
                buffer = new CodecBuffer();
                buffer.buffer = ByteBuffer.allocateDirect(capacity + 1024);
                buffer.index = -1;
                buffer.inUse = true;
                buffer.info = new MediaCodec.BufferInfo();
                ((ArrayList<CodecBuffer>)holder).add(buffer);
            }
        }
        return buffer;
    }

    @Override
    public List<MediaCodecInfo> getDecoderInfos(final String mimeType, final boolean forPlayback, final boolean hwCodec) throws MediaCodecUtil.DecoderQueryException {
        List<MediaCodecInfo> decoders = MediaCodecUtil.getDecoderInfos(mimeType, forPlayback, hwCodec);
        // Copied so removeIf edits a list of our own; the result is empty when every decoder is
        // hardware accelerated.
        ArrayList<MediaCodecInfo> filtered = new ArrayList<>(decoders);
        // Drop the decoders that the filter rejects
        filtered.removeIf(info -> info.hardwareAccelerated);
        return filtered;
    }

    public static PrefsAnimHolder primary;
    public static PrefsAnimHolder secondary;

    @Override
    public void f(A1.b_2 err) {
        Log.e("ConsentUsm", "onConsentInfoUpdateFailure: " + err.b);
        ((StartActivity) holder).loadAd();
    }
}
