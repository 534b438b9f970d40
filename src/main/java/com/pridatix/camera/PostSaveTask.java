package com.pridatix.camera;

import android.content.Intent;
import android.util.Log;

import androidx.media3.common.Player;

import playback.ListenerWrapper;
import player.PlayerEngine;

/**
 * Reports the result of a save. Tasks 0 and 1 finish a gallery import, and any other task updates
 * engine.enabled.
 */
public final class PostSaveTask implements Runnable {
	public final int task;
	public final Object target;
	public final boolean success;

	// Runnable

	@Override
	public final void run() {
		switch (task) {
		case 0:	// open the editor if the photo was copied
			GalleryActivity activity_ = (GalleryActivity) target;

			// Task 0 also clears importing, shows a toast and logs an error. Task 1 only hides
			// progress.
			if (!success) {
				activity_.showProgress(false);
				activity_.importing = false;
				Log.e("GalleryActivity", "copyFromMediaStoreToFile failed");
				activity_.showToast(R.string.cannot_save_photo);
				activity_.logError("gallery: cannot save photo from photos");
			} else {
				activity_.startActivity(new Intent(activity_, EditActivity.class));
				activity_.editorOpened = true;
			}
			break;

		case 1:	// open the editor if the photo was copied
			GalleryActivity activity__ = (GalleryActivity) target;

			if (!success) {
				activity__.showProgress(false);
				Log.e("GalleryActivity", "copyFromMediaStoreToFile failed");
			} else {
				activity__.startActivity(new Intent(activity__, EditActivity.class));
				activity__.editorOpened = true;
			}
			break;

		default: {	// update the flag and notify listeners when it changes
			PlayerEngine engine = ((ListenerWrapper) target).callbacks.engine;

			// The event is sent only when the flag actually changes, so repeated values stay
			// silent.
			if (engine.enabled != success) {
				engine.enabled = success;
				engine.listeners.sendEvent(Player.EVENT_SKIP_SILENCE_ENABLED_CHANGED,
						listener -> listener.onSkipSilenceEnabledChanged(success));
			}
			break;
		}
		}
	}

	// ctor
	public PostSaveTask(Object target_, boolean success_, int task_) {
		task = task_;
		target = target_;
		success = success_;
	}
}
