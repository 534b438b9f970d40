/*
 * Runnable whose task field selects one of two jobs. Task 0 passes time to
 * MediaUtils.copyFromMediaStoreToFile to copy a photo into original.jpg in the app's files
 * directory. When data is ".heic", it instead copies to original.heic, decodes it, applies the
 * EXIF rotation, writes a JPEG at quality 90 and deletes the HEIC copy. It then posts the result
 * to the activity's handler. Any other task treats target as a ListenerWrapper and reports a
 * rendered-first-frame event for data to the engine's event collector, and to its listeners when
 * data is the current output.
 */
package com.pridatix.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import java.io.File;
import java.io.FileOutputStream;

import analytics.EventCollector;
import playback.ListenerWrapper;
import player.PlayerEngine;

public final class ImageSaveTask implements Runnable {
	public final int task;
	public final Object target;
	public final Object data;
	public final long time;

	// Runnable

	@Override
	public final void run() {
		switch (task) {
		case 0:	// copy the picked photo to original.jpg, converting HEIC to JPEG

			GalleryActivity activity_ = (GalleryActivity) target;
			String fileSuffix_ = (String) data;

			String jpegFilePath_ = activity_.getFilesDir().getAbsolutePath() + "/original.jpg";
			// This removes any earlier original.jpg, so a failed copy leaves no older photo
			// behind.
			new File(jpegFilePath_).delete();

			boolean result;

			String heicName_ = ".heic";
			// The match is exact and case-sensitive: a null suffix, ".HEIC" or any other suffix is
			// copied straight to the JPEG path.
			if (fileSuffix_ == null || !fileSuffix_.equals(heicName_)) {
				result = MediaUtils.copyFromMediaStoreToFile(activity_, time, jpegFilePath_);
			} else {
				String heicFilePath_ =
						activity_.getFilesDir().getAbsolutePath() + "/original.heic";
				new File(heicFilePath_).delete();
				result = MediaUtils.copyFromMediaStoreToFile(activity_, time, heicFilePath_);
				if (result) {
					// The normal orientation is kept if the tag cannot be read.
					int orientation_ = ExifInterface.ORIENTATION_NORMAL;

					try {
						ExifInterface exif_ = new ExifInterface(heicFilePath_);

						orientation_ = exif_.getAttributeInt(ExifInterface.TAG_ORIENTATION,
								ExifInterface.ORIENTATION_NORMAL);
					} catch (Exception e_) {
						Log.e("GalleryActivity", "Cannot get EXIF orientation", e_);
					}

					FileOutputStream stream_ = null;
					boolean B = false;
					try {
						// The do-while(false) lets break skip the write, while finally still
						// closes the stream.
						do {
							Bitmap bmp = BitmapFactory.decodeFile(heicFilePath_);
							// Orientation values above 1 (ORIENTATION_NORMAL) ask for a rotation
							// or flip, for example 6 for a 90 degree turn. If rotateBitmap returns
							// null, B stays false.
							if (orientation_ > 1) {
								bmp = MediaUtils.rotateBitmap(bmp, orientation_);
								if (bmp == null)
									break;
							}

							stream_ = new FileOutputStream(jpegFilePath_);
							bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream_);
							B = true;
						} while (false);
					} catch (Exception e_) {
						Log.e("Util", "heic2jpeg", e_);
					} finally {
						MediaUtils.closeQuietly(stream_);
					}

					// result is true only when the JPEG was fully written.
					result = B;
					// the temporary heic copy is not needed anymore
					new File(heicFilePath_).delete();
				}
			}
			// PostSaveTask 0 opens the editor or reports the failure on the handler thread.
			activity_.handler.post(new PostSaveTask(activity_, result, 0));
			break;

		default: {	// report the output event and notify listeners if it is the current output
			PlayerEngine engine = ((ListenerWrapper) target).callbacks.engine;
			EventCollector collector = engine.eventCollector;
			AnalyticsListener.EventTime eventTime = collector.createEventTime();
			collector.sendEvent(eventTime, AnalyticsListener.EVENT_RENDERED_FIRST_FRAME,
					listener -> listener.onRenderedFirstFrame(eventTime, data, time));
			// The comparison is by reference, so listeners hear only about the output the engine
			// currently uses.
			if (engine.currentOutput == data)
				engine.listeners.sendEvent(Player.EVENT_RENDERED_FIRST_FRAME,
						Player.Listener::onRenderedFirstFrame);
			break;
		}
		}
	}

	// ctor
	public ImageSaveTask(Object target_, Object data_, long time_, int task_) {
		task = task_;
		target = target_;
		data = data_;
		time = time_;
	}
}
