/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.logging;

public class ExceptionUtil {

    /** Logs an exception that was caught and passed over. */
    public static void debugLogToReview(Throwable throwable) {
        Logger.getLogger(ExceptionUtil.class).debug(String.valueOf(throwable));
    }
}
