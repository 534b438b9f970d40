package com.pridatix.camera;

/** Marks PrefsAnimHolder as the slide animator (animateSlide / cancelAnimation). */
public interface AnimationHelper {
}
