/*
 * Carries a rotation value, which the copy constructor duplicates.
 */
package com.pridatix.camera;

public class RotationArgs extends FuiWidget.Args {
    float rot = 0;

    public RotationArgs() {}

    public RotationArgs(RotationArgs argsIn) { rot = argsIn.rot; }
}
