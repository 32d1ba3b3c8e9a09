/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Builds statuses whose message is the text bound to its arguments. ST builds
 * multi-statuses that take their severity from their children; ERROR builds
 * errors.
 */
public class Statuses {

    public static final Statuses ST = new Statuses(IStatus.OK);
    public static final Statuses ERROR = new Statuses(IStatus.ERROR);

    private static final String PLUGIN_ID = "com.ibm.cic.common.core";

    private final int severity;

    private Statuses(int severity) {
        this.severity = severity;
    }

    private static String bind(String message, Object[] args) {
        return message == null || args == null || args.length == 0 ? message : NLS.bind(message, args);
    }

    public IStatus get(String message, Object... args) {
        return new Status(severity, PLUGIN_ID, bind(message, args));
    }

    public CicMultiStatus getMultiStatus(IStatus[] children, String message, Object[] args) {
        return createMultiStatus(severity, children, message, args);
    }

    public CicMultiStatus createMultiStatus(String message, Object[] args) {
        return createMultiStatus(severity, null, message, args);
    }

    public CicMultiStatus createMultiStatus(int severity, String message, Object[] args) {
        return createMultiStatus(severity, null, message, args);
    }

    public CicMultiStatus createMultiStatus(int severity, IStatus[] children, String message, Object[] args) {
        return createMultiStatus(PLUGIN_ID, severity, 0, children, null, message, args);
    }

    public CicMultiStatus createMultiStatus(int code, int severity, IStatus[] children, Throwable exception, String message, Object... args) {
        return createMultiStatus(PLUGIN_ID, severity, code, children, exception, message, args);
    }

    public CicMultiStatus createMultiStatus(String pluginId, int severity, int code, IStatus[] children, Throwable exception, String message, Object... args) {
        return new CicMultiStatus(pluginId, severity, code, children, bind(message, args), exception);
    }
}
