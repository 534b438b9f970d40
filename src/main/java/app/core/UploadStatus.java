/*
 * Upload outcomes, each tied to a fixed integer code from 0 to 3.
 */
package app.core;

public enum UploadStatus {
    UNKNOWN(0),
    SUCCESS(1),
    FAILURE(2),
    BACKOFF(3);

    public final int code;

    private UploadStatus(int code) {
        this.code = code;
    }
}
