/*
 * Flip setting holding one direction value, with a copy constructor for snapshots.
 */
package com.pridatix.camera;

public class FlipState extends FuiWidget.Args {
    int dir = 0;

    public FlipState() {
    }

    public FlipState(FlipState flipState) {
        this.dir = flipState.dir;
    }
}
