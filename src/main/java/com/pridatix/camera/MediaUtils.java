/*
 * Gathers static media helpers: bitmap orientation fixing, stream and file copying, MediaStore
 * import and export, video bitrate estimation, and small formatting and tinting utilities.
 * copyStream does the byte transfer, streamToFile and saveToMediaStore wrap it with opening and
 * closing streams, and closeQuietly releases streams without throwing. saveToMediaStore publishes
 * in stages: it inserts a pending row, writes the bytes, then clears the pending flag, or deletes
 * the row on failure.
 */
package com.pridatix.camera;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class MediaUtils {
    /**
     * Applies an EXIF orientation code to a bitmap. ORIENTATION_NORMAL and unknown codes return
     * the input unchanged; otherwise a transformed copy is returned and the input is recycled, so
     * callers must not use the original afterwards. If creating the copy throws, the result is
     * null and the input is left unrecycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return bitmap;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            // Transpose is a 90 degree rotation followed by a horizontal mirror; transverse below
            // does the same with -90 degrees, and flip-vertical uses 180 degrees plus a mirror.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            default:
                return bitmap;
        }
        try {
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares the calling thread's Looper with the main Looper, so a thread with no Looper also
     * throws.
     */
    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new RuntimeException("Wrong thread");
    }

    /**
     * Copies the MediaStore file row with the given numeric id into a local path. It tries the
     * primary external volume first and falls back to the combined external volume, and returns
     * false if neither opens or the copy fails.
     */
    public static boolean copyFromMediaStoreToFile(Context context, long id, String filePath) {
        InputStream in = null;
        try {
            Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), id);
            in = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException ignored) {
        }
        if (in == null) {
            try {
                Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), id);
                in = context.getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                Log.e("MediaUtils", "copyFromMediaStoreToFile (2)", e);
            }
        }
        if (in == null)
            return false;
        boolean res = streamToFile(in, new File(filePath));
        closeQuietly(in);
        return res;
    }

    /**
     * Estimates a bitrate in bits per second from the shorter side h and the longer side w, so
     * portrait and landscape give the same result. Each tier needs h at or above its threshold and
     * w strictly above it: 1920x1080 at 30 fps gives k = 8, which is 9,600,000, while 1080x1080
     * falls to k = 5. Above 40 fps k is multiplied by 1.8 and HEVC by 0.7, so 1920x1080 HEVC at 60
     * fps gives about 12.1 million.
     */
    public static int computeBitrate(String codecMime, int width, int height, float fps) {
        int w = Math.max(width, height);
        int h = Math.min(width, height);
        float k;
        if (h >= 2160 && w > 2160)
            k = 40;
        else if (h >= 1440 && w > 1440)
            k = 16;
        else if (h >= 1080 && w > 1080)
            k = 8;
        else if (h >= 720 && w > 720)
            k = 5;
        else if (h >= 480 && w > 480)
            k = 2.5f;
        else k = 1;
        if (fps > 40) k *= 1.8f;
        if (codecMime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC)) k *= 0.7f;
        return (int) (k * 1.2f * 1e6f);
    }

    /**
     * Returns a when x is below a, b when x is above b, and x otherwise; the test against a runs
     * first.
     */
    public static float clamp(float x, float a, float b) {
        return x < a ? a : x > b ? b : x;
    }

    /**
     * Copies with a 1 MiB buffer until read returns -1 and leaves both streams open for the caller
     * to close. Any exception is logged and reported as false, and some bytes may already have
     * been written by then.
     */
    public static boolean copyStream(InputStream in, OutputStream out) {
        try {
            int readCount;
            byte[] buffer = new byte[1 << 20];
            while (true) {
                readCount = in.read(buffer);
                if (readCount == -1) break;
                out.write(buffer, 0, readCount);
            }
        } catch (Exception e) {
            Log.e("Util", "copyStream", e);
            return false;
        }
        return true;
    }

    /**
     * Ignores null and logs close failures instead of throwing them, so cleanup after an error
     * cannot raise a second exception.
     */
    public static void closeQuietly(Closeable stream) {
        if (null == stream) return;
        try {
            stream.close();
        } catch (Exception e) {
            Log.e("Util", "close", e);
        }
    }

    /**
     * Failures are logged and swallowed, so the caller gets no signal of whether anything was
     * removed.
     */
    public static void deleteByUri(Context context, Uri uri) {
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            Log.e("MediaUtils", "deleteByUri failed", e);
        }
    }

    public static final String[] EU_COUNTRY_CODES = {
            "be", "bg", "cz", "dk", "de", "ee", "ie", "el", "es", "fr", "hr", "it", "cy", "lv", "lt", "lu",
            "hu", "mt", "nl", "at", "pl", "pt", "ro", "si", "sk", "fi", "se", "no", "is", "li", "ch", "uk"
    };

    /**
     * Drops leftover milliseconds and never rolls minutes into hours: 3,725,000 ms is 3725 s,
     * which is 62 min and 5 s, giving 62:05.
     */
    public static String formatDuration(long durationMs) {
        long sec = durationMs / 1000;
        long min = sec / 60;
        sec -= 60 * min;
        return String.format("%02d:%02d", min, sec);
    }

    /**
     * Tints a mutated background, so other views that share the same drawable keep their original
     * color.
     */
    public static void tintButton(EditActivity context, Button button) {
        Drawable drawable = button.getBackground();
        DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(context, R.color.colorPrimary));
        button.setBackground(drawable);
    }

    public static void tintDrawable(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable.mutate(), color);
    }

    /**
     * Deletes any existing file first, then writes the whole stream into it; returns false if the
     * output cannot be opened or the copy fails, and leaves the input stream open.
     */
    public static boolean streamToFile(InputStream in, File file) {
        file.delete();
        FileOutputStream out = null;
        boolean res;
        try {
            out = new FileOutputStream(file);
            res = copyStream(in, out);
        } catch (Exception e) {
            Log.e("Util", "streamToFile", e);
            res = false;
        }
        closeQuietly(out);
        return res;
    }

    /**
     * Kind 0 goes to Pictures under the photo folder name and any other kind to Movies under the
     * video folder name, both on the primary external volume. Returns the new content uri, or null
     * if the insert or the copy fails.
     */
    public static Uri saveToMediaStore(Context context, int kind, String filePath, String fileName) {
        Uri targetUri;
        String path;
        if (kind == 0) {
            targetUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            path = Environment.DIRECTORY_PICTURES + "/" + context.getResources().getString(R.string.photo_dir_name);
        } else {
            targetUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            path = Environment.DIRECTORY_MOVIES + "/" + context.getResources().getString(R.string.video_dir_name);
        }

        // Both branches set IS_PENDING to 1, which hides the row from other apps until the bytes
        // are written and the flag is cleared below.
        ContentValues values = new ContentValues();
        if (kind == 1) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, path);
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        } else {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, path);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }
        Uri uri = context.getContentResolver().insert(targetUri, values);
        if (uri == null) {
            Log.e("MediaUtils", "ContentResolver.insert failed");
            return null;
        }

        boolean success = false;
        boolean opened = false;
        OutputStream out = null;
        try {
            out = context.getContentResolver().openOutputStream(uri);
            opened = true;
        } catch (FileNotFoundException e) {
            Log.e("MediaUtils", "copyFileToMediaStore", e);
        }
        if (opened) {
            File file = new File(filePath);
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                success = MediaUtils.copyStream(in, out);
            } catch (Exception e) {
                Log.e("Util", "streamFromFile", e);
            }
            MediaUtils.closeQuietly(in);
        }
        MediaUtils.closeQuietly(out);

        if (!success) {
            Log.e("MediaUtils", "copyFromFileToMediaStore failed");
            // Removes the pending row on failure, so no half-written entry is left behind.
            deleteByUri(context, uri);
            return null;
        }

        // Clearing values makes the update change only IS_PENDING and leaves the path and name
        // alone.
        values.clear();
        values.put(MediaStore.Images.Media.IS_PENDING, 0);
        context.getContentResolver().update(uri, values, null, null);

        return uri;
    }

    public static String getInternalFilePath(Context context, String fileName) {
        return context.getFilesDir().getAbsolutePath() + "/" + fileName;
    }
}
