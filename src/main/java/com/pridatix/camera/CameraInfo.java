/*
 * Plain mutable record of one camera's id, index, facing, orientation and video-focus flag.
 */
package com.pridatix.camera;

public final class CameraInfo
{
    public String id;
    public boolean continuousVideoFocus;
    public boolean frontFacing;
    public int index, orientation;

    public CameraInfo() {}
}
