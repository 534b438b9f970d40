/*
 * Stand-in for the app's native camera/video engine (libPridatixCamera), which can't be had here.
 * Bookkeeping only, no rendering: it keeps the settings it is given, hands out texture ids, holds
 * the last JPEG from the camera and writes it on saveJpeg, then calls Engine.callback(1, rotation,
 * 0, path, previewPath) like the real engine. When no JPEG is held or a write fails it calls back
 * type 0 instead, which the app does not take as a saved photo.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static struct {
    int mode, landscape, ready, paused, textures, surfaceW, surfaceH;
    int category, filter, strength;
    int previewW, previewH, previewRot, previewMirror;
    long frames;
    jbyte *jpeg;
    jsize jpegLen;
} st;
/* setJpeg runs on the camera thread, saveJpeg on a worker thread. */
static pthread_mutex_t jpegLock = PTHREAD_MUTEX_INITIALIZER;

#define FN(name) Java_com_pridatix_camera_Engine_##name

JNIEXPORT void JNICALL FN(loadAssets)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL FN(setMode)(JNIEnv *e, jobject o, jint m) { st.mode = m; }
JNIEXPORT void JNICALL FN(setLandscape)(JNIEnv *e, jobject o, jboolean l) { st.landscape = l; }
JNIEXPORT void JNICALL FN(setArgs)(JNIEnv *e, jobject o, jint c, jint f, jint s) {
    st.category = c; st.filter = f; st.strength = s;
}
JNIEXPORT void JNICALL FN(setReady)(JNIEnv *e, jobject o, jboolean r) { st.ready = r; }
JNIEXPORT void JNICALL FN(setPreview)(JNIEnv *e, jobject o, jint w, jint h, jint rot, jboolean mirror) {
    st.previewW = w; st.previewH = h; st.previewRot = rot; st.previewMirror = mirror;
}
JNIEXPORT void JNICALL FN(pause)(JNIEnv *e, jobject o) { st.paused = 1; }
JNIEXPORT void JNICALL FN(resume)(JNIEnv *e, jobject o) { st.paused = 0; }
JNIEXPORT jint JNICALL FN(context)(JNIEnv *e, jobject o, jstring s) { return ++st.textures; }
JNIEXPORT void JNICALL FN(surface)(JNIEnv *e, jobject o, jint w, jint h) { st.surfaceW = w; st.surfaceH = h; }
JNIEXPORT jint JNICALL FN(draw)(JNIEnv *e, jobject o) {
    if (!st.ready || st.paused || st.surfaceW <= 0) return 0;
    st.frames++;
    return 1;
}
JNIEXPORT void JNICALL FN(blit)(JNIEnv *e, jobject o) {}
JNIEXPORT void JNICALL FN(frame)(JNIEnv *e, jobject o, jbyteArray b, jint w, jint h) { st.frames++; }
JNIEXPORT void JNICALL FN(setJpeg)(JNIEnv *e, jobject o, jbyteArray b) {
    pthread_mutex_lock(&jpegLock);
    free(st.jpeg);
    st.jpeg = NULL;
    st.jpegLen = b ? (*e)->GetArrayLength(e, b) : 0;
    if (st.jpegLen > 0) {
        st.jpeg = malloc(st.jpegLen);
        if (st.jpeg == NULL) st.jpegLen = 0;
        else (*e)->GetByteArrayRegion(e, b, 0, st.jpegLen, st.jpeg);
    }
    pthread_mutex_unlock(&jpegLock);
}

static int writeJpeg(JNIEnv *e, jstring path) {
    if (path == NULL || st.jpeg == NULL) return 0;
    const char *p = (*e)->GetStringUTFChars(e, path, NULL);
    FILE *f = fopen(p, "wb");
    int ok = f != NULL && fwrite(st.jpeg, 1, st.jpegLen, f) == (size_t) st.jpegLen;
    if (f && fclose(f) != 0) ok = 0;
    (*e)->ReleaseStringUTFChars(e, path, p);
    return ok;
}

JNIEXPORT void JNICALL FN(saveJpeg)(JNIEnv *e, jobject o, jstring path, jstring previewPath, jint size,
                                    jint quality, jint rotation, jboolean mirror, jboolean landscape) {
    pthread_mutex_lock(&jpegLock);
    int ok = writeJpeg(e, path);
    ok = writeJpeg(e, previewPath) && ok;
    pthread_mutex_unlock(&jpegLock);
    jclass cls = (*e)->GetObjectClass(e, o);
    jmethodID cb = (*e)->GetMethodID(e, cls, "callback", "(IIILjava/lang/String;Ljava/lang/String;)V");
    (*e)->CallVoidMethod(e, o, cb, ok ? 1 : 0, rotation, 0, path, previewPath);
}

JNIEXPORT void JNICALL FN(makeThumb)(JNIEnv *e, jobject o, jobject frame, jobject out) {}
JNIEXPORT void JNICALL FN(videoFrame)(JNIEnv *e, jobject o, jint w, jint h, jint ys, jint uvs, jint uvps,
                                      jobject y, jobject u, jobject v, jlong ts) { st.frames++; }
