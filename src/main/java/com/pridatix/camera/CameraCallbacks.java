/*
 * Declares an empty interface, so implementing it requires no methods.
 */
package com.pridatix.camera;

public interface CameraCallbacks {
}
