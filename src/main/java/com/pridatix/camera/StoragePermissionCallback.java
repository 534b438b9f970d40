/*
 * Handles a storage permission request's result for a GalleryActivity. If permission is granted,
 * any running executor is shut down and the gallery loads again; if not, the grid shows state 3.
 * Both paths log the choice and refresh the UI.
 */
package com.pridatix.camera;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import loader.GalleryPhotoLoader;

public final class StoragePermissionCallback implements ActivityResultCallback {
	public final BaseActivity activity;

	@Override
	public void onActivityResult(Object perms) {
		GalleryActivity cast_ = (GalleryActivity) activity;
		Map<String, Boolean> map_ = (Map<String, Boolean>) perms;

		MediaUtils.checkMainThread();

		// The result map is keyed by permission name, and only the activity's storagePermission
		// entry is read.
		Boolean granted = map_.get(cast_.storagePermission);

		if (granted) {
			if (cast_.executor != null) {
				cast_.executor.shutdownNow();
				cast_.executor = null;
			}
			new GalleryPhotoLoader(1, cast_).execute();
			cast_.logEvent("button", "grant_storage");
		} else {
			cast_.showGridState(3);
			cast_.logEvent("button", "deny_storage");
		}

		cast_.refreshUi();
	}

	// ctor
	public StoragePermissionCallback(BaseActivity activity_) {
		activity = activity_;
	}
}
