/*
 * Two float effect parameters, defaulting to 1.0 and 1.5, with a copy constructor duplicating
 * both.
 */
package com.pridatix.camera;

public class EffectArgs extends FuiWidget.Args
{
    float val1 = 1.0f;
    float val2 = 1.5f;

    public EffectArgs() {
    }

    public EffectArgs(EffectArgs a) {
        this.val1 = a.val1;
        this.val2 = a.val2;
    }
}
