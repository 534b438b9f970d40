/*
 * Stand-in for libPridatixPhoto, the native photo editor behind com.pridatix.camera.Edit. It does
 * no rendering (the preview, filters, thumbnails and the JPEG encoder are not rebuilt); it keeps
 * the bookkeeping the Java side relies on and reports through Edit.callback as the library does:
 * the opened image's size (read from the JPEG header), the edit history (push/set/pop/count),
 * the size after crops, render ready, and save, which writes the input's bytes to edited.jpg.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define MAX_HISTORY 256

static char res_dir[1024];
static char input_path[1024];
static int image_w, image_h, current_w, current_h;
static int history_count;
static char history_names[MAX_HISTORY][32];
static jobject history_args[MAX_HISTORY];

static void callback(JNIEnv *env, jobject edit, int type, int arg0, int arg1, const char *str0, const char *str1) {
    jclass cls = (*env)->GetObjectClass(env, edit);
    jmethodID id = (*env)->GetMethodID(env, cls, "callback", "(IIILjava/lang/String;Ljava/lang/String;)V");
    jstring s0 = str0 ? (*env)->NewStringUTF(env, str0) : NULL;
    jstring s1 = str1 ? (*env)->NewStringUTF(env, str1) : NULL;
    (*env)->CallVoidMethod(env, edit, id, type, arg0, arg1, s0, s1);
}

static void copy_string(JNIEnv *env, jstring str, char *out, size_t size) {
    const char *chars = (*env)->GetStringUTFChars(env, str, NULL);
    snprintf(out, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, str, chars);
}

/* Width and height from the first SOFn marker; 0 when the file is no readable JPEG. */
static void read_jpeg_size(const char *path, int *w, int *h) {
    unsigned char seg[9];
    FILE *f = fopen(path, "rb");
    *w = *h = 0;
    if (!f) return;
    if (fgetc(f) == 0xFF && fgetc(f) == 0xD8) {
        for (;;) {
            int c = fgetc(f);
            while (c == 0xFF) c = fgetc(f);
            if (c == EOF || fread(seg, 1, 2, f) != 2) break;
            int len = (seg[0] << 8) | seg[1];
            if (c >= 0xC0 && c <= 0xCF && c != 0xC4 && c != 0xC8 && c != 0xCC) {
                if (fread(seg, 1, 5, f) == 5) {
                    *h = (seg[1] << 8) | seg[2];
                    *w = (seg[3] << 8) | seg[4];
                }
                break;
            }
            if (len < 2 || fseek(f, len - 2, SEEK_CUR) != 0) break;
            if (fgetc(f) != 0xFF) break;
        }
    }
    fclose(f);
}

/* The image size after every crop in the history; a change is reported as callback 3. */
static void update_size(JNIEnv *env, jobject edit) {
    float w = (float) image_w, h = (float) image_h;
    for (int i = 0; i < history_count; i++) {
        if (strcmp(history_names[i], "crop") != 0) continue;
        jclass cls = (*env)->GetObjectClass(env, history_args[i]);
        jfieldID fw = (*env)->GetFieldID(env, cls, "w", "F");
        jfieldID fh = fw ? (*env)->GetFieldID(env, cls, "h", "F") : NULL;
        (*env)->DeleteLocalRef(env, cls);
        if (fh == NULL) return; /* NoSuchFieldError is pending for the caller */
        w *= (*env)->GetFloatField(env, history_args[i], fw);
        h *= (*env)->GetFloatField(env, history_args[i], fh);
    }
    int new_w = (int) (w + 0.5f), new_h = (int) (h + 0.5f);
    if (new_w != current_w || new_h != current_h) {
        current_w = new_w;
        current_h = new_h;
        callback(env, edit, 3, new_w, new_h, NULL, NULL);
    }
}

static void clear_history(JNIEnv *env) {
    while (history_count > 0) (*env)->DeleteGlobalRef(env, history_args[--history_count]);
}

JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_init(JNIEnv *env, jobject edit, jobject context, jobject assets,
        jstring resDir, jstring cacheDir, jint maxWidth) {
    copy_string(env, resDir, res_dir, sizeof res_dir);
}

JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_create(JNIEnv *env, jobject edit) {
    clear_history(env);
}

JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_destroy(JNIEnv *env, jobject edit) {
    clear_history(env);
}

/* Opens the image at the given path and reports its size (height 0: cannot be opened). */
JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_context(JNIEnv *env, jobject edit, jstring path) {
    copy_string(env, path, input_path, sizeof input_path);
    read_jpeg_size(input_path, &image_w, &image_h);
    current_w = image_w;
    current_h = image_h;
    callback(env, edit, 1, image_w, image_h, NULL, NULL);
}

JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_surface(JNIEnv *env, jobject edit, jint width, jint height) {
}

JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_setView(JNIEnv *env, jobject edit, jint style, jfloat value) {
}

JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_pause(JNIEnv *env, jobject edit) {
}

JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_resume(JNIEnv *env, jobject edit) {
}

JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_draw(JNIEnv *env, jobject edit) {
}

JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_filterThumb(JNIEnv *env, jobject edit, jobject thumb, jint index) {
}

JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_setPanAndZoom(JNIEnv *env, jobject edit, jfloat x, jfloat y, jfloat scale) {
}

/* Adds an entry and returns its index. */
JNIEXPORT jint JNICALL Java_com_pridatix_camera_Edit_push(JNIEnv *env, jobject edit, jstring name, jobject args) {
    if (history_count == MAX_HISTORY) return -1;
    copy_string(env, name, history_names[history_count], sizeof history_names[0]);
    history_args[history_count] = (*env)->NewGlobalRef(env, args);
    history_count++;
    update_size(env, edit);
    return history_count - 1;
}

/* Replaces the arguments of the last entry. */
JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_set(JNIEnv *env, jobject edit, jobject args) {
    if (history_count == 0) return;
    (*env)->DeleteGlobalRef(env, history_args[history_count - 1]);
    history_args[history_count - 1] = (*env)->NewGlobalRef(env, args);
    update_size(env, edit);
}

JNIEXPORT jboolean JNICALL Java_com_pridatix_camera_Edit_pop(JNIEnv *env, jobject edit) {
    if (history_count == 0) return JNI_FALSE;
    (*env)->DeleteGlobalRef(env, history_args[--history_count]);
    update_size(env, edit);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_pridatix_camera_Edit_count(JNIEnv *env, jobject edit) {
    return history_count;
}

JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_requestRenderCallback(JNIEnv *env, jobject edit) {
    callback(env, edit, 2, 0, 0, NULL, NULL);
}

/*
 * Writes edited.jpg next to the input and reports callback 4: 0 or an error code, the rotation
 * applied (0: none), the written path and the history's entry names.
 */
JNIEXPORT void JNICALL Java_com_pridatix_camera_Edit_save(JNIEnv *env, jobject edit) {
    char out_path[1100], names[MAX_HISTORY * 33] = "";
    char buf[65536];
    size_t n;
    int error = 1;
    snprintf(out_path, sizeof out_path, "%s/edited.jpg", res_dir);
    FILE *in = fopen(input_path, "rb");
    FILE *out = in ? fopen(out_path, "wb") : NULL;
    if (out) {
        error = 0;
        while ((n = fread(buf, 1, sizeof buf, in)) > 0)
            if (fwrite(buf, 1, n, out) != n) error = 1;
        if (fclose(out) != 0) error = 1;
    }
    if (in) fclose(in);
    for (int i = 0; i < history_count; i++) {
        if (i > 0) strcat(names, ",");
        strcat(names, history_names[i]);
    }
    callback(env, edit, 4, error, 0, out_path, names);
}
