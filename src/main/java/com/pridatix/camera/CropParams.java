/*
 * Crop settings: an aspect option index plus a normalized rectangle that defaults to the whole
 * image (0, 0, 1, 1); the copy constructor duplicates all five fields.
 */
package com.pridatix.camera;

public class CropParams extends FuiWidget.Args {
    int aspect = 1;
    float x = 0.0f;
    float y = 0.0f;
    float w = 1.0f;
    float h = 1.0f;

    public CropParams(CropParams cropParams) {
        this.aspect = cropParams.aspect;
        this.x = cropParams.x;
        this.y = cropParams.y;
        this.w = cropParams.w;
        this.h = cropParams.h;
    }

    public CropParams() {
    }
}
