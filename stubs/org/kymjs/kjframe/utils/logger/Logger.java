/*
 * Replaces KJFrameForAndroid's logger.Logger (org.kymjs.kjframe), written from this app's calls:
 * g sets the app's log tag, j gives a printer for a sub-tag whose k logs an error with its trace.
 */
package org.kymjs.kjframe.utils.logger;

import android.util.Log;

public class Logger {
    private static String appTag = "kjframe";

    /** Sets the tag that prefixes every log line. */
    public static void g(String tag) {
        if (tag != null) {
            appTag = tag;
        }
    }

    /** A printer whose lines carry the app tag and this sub-tag. */
    public static Printer j(String tag) {
        return new Printer(appTag + "-" + tag);
    }

    public static class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        /** Logs message and the throwable's stack trace as an error. */
        public void k(Throwable throwable, String message) {
            Log.e(tag, String.valueOf(message), throwable);
        }
    }
}
