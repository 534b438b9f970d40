package com.pridatix.camera;

/** Marks the activity that shows the start ad and then opens the main screen (StartActivity). */
public interface AdShowListener {
}
