/*
 * Only nests Args, an empty base class that tool states such as EditState extend.
 */
package com.pridatix.camera;

/**
 * Holds Args, the base type of the argument objects that the tools hand to Edit's history.
 */
public class FuiWidget {
    public static class Args {
    }
}
