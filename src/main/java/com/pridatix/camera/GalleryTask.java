package com.pridatix.camera;

import android.content.Intent;
import android.util.Log;

import java.util.Date;

import loader.GalleryPhotoLoader;

/**
 * Gallery work chosen by task code: 0 saves the camera photo, 1 posts a reload, 2 opens the
 * editor, and any other code reloads.
 */
public final class GalleryTask implements Runnable {
	public final int task;
	public final GalleryActivity activity;

	// Runnable

	@Override
	public final void run() {
		switch (task) {
		case 0:	// save the camera photo, then open the editor
			Date date_ = new Date();

			String fileName = FileNameFormat.dateFormat.format(date_) + ".jpg";
			if (MediaUtils.saveToMediaStore(activity, 0, activity.capturedImage, fileName) == null) {
				Log.e("GalleryActivity", "saveImageFile failed");
				activity.logError("gallery: cannot save photo from camera");
			}
			// The editor opens even when saving failed. The failure is only logged.
			activity.handler.post(new GalleryTask(activity, 2));
			break;

		case 1:	// reload the gallery on the UI thread
			try {
				// Posting makes the reload (case 3) run on the handler's thread.
				activity.handler.post(new GalleryTask(activity, 3));
			} catch (Exception e) {
				// do nothing.
			}
			break;

		case 2:	// open the editor
			activity.startActivity(new Intent(activity, EditActivity.class));
			activity.editorOpened = true;
			break;

		default:	// restart loading of the gallery
			// Any running loader is stopped and dropped before a new one starts, so two loads do
			// not run side by side.
			if (activity.executor != null) {
				activity.executor.shutdownNow();
				activity.executor = null;
			}
			new GalleryPhotoLoader(1, activity).execute();
			break;
		}
	}

	// ctor
	public GalleryTask(GalleryActivity activity_, int task_) {
		task = task_;
		activity = activity_;
	}
}
