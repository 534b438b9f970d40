/*
 * Receives the cancel that SaveProgressDialog reports from its button or a dialog cancel.
 */
package com.pridatix.camera;

public interface SaveProgressObserver {
    void onSaveCancelled();
}
