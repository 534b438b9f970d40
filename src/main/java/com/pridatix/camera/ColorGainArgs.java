/*
 * Holds red, green and blue gains plus pres, all defaulting to 1; the copy constructor copies all
 * four.
 */
package com.pridatix.camera;

public class ColorGainArgs extends FuiWidget.Args {
    float r = 1;
    float g = 1;
    float b = 1;
    float pres = 1;

    public ColorGainArgs() {}

    public ColorGainArgs(final ColorGainArgs other) {
        r = other.r;
        g = other.g;
        b = other.b;
        pres = other.pres;
    }
}
