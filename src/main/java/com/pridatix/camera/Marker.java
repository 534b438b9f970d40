/*
 * Declares no methods; implementing it only tags a type.
 */
package com.pridatix.camera;

public interface Marker {
}
