/*
 * Shared pattern of year, month, day, underscore, hour, minute and second, formatted in the US
 * locale whatever the device locale.
 */
package com.pridatix.camera;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date-based display names for saved media files.
 */
public final class FileNameFormat
{
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
}
