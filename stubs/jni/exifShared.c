/*
 * Stand-in for libexifShared, the EXIF helper library that com.pridatix.camera.Edit loads before
 * libPridatixPhoto. Edit calls none of its functions, so it only loads.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
