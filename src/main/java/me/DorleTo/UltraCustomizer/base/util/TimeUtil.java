/*
 * Formats the current local date and time, building a new SimpleDateFormat on every call so that
 * calls share no formatter.
 */
package me.DorleTo.UltraCustomizer.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * The current date and time, e.g. "2024-05-17 14:03:09".
     */
    public static String getFormattedDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
