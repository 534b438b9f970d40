/*
 * Mutable holder for one sketch style number stored in SketchEffect's list.
 */
package com.pridatix.camera;

public final class SketchId
{
    public int sketchId;

    public SketchId() {}
}
