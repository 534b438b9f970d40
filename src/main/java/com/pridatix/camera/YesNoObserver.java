/*
 * Callback for YesNoDialog's answer, and cancelling the dialog reports false.
 */
package com.pridatix.camera;

public interface YesNoObserver {
	void onChoice(boolean yes);
}
