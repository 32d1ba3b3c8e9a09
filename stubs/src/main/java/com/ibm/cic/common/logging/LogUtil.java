/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.logging;

public class LogUtil {

    public static final String NEWLINE = System.lineSeparator();
}
