/*
 * Declares an empty interface that EglConfigChooser implements; it requires no methods.
 */
package com.pridatix.camera;

public interface EglConfigSpec {
}
