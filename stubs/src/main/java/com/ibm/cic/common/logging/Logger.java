/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.logging;

import com.ibm.cic.common.core.utils.NLS;

import org.eclipse.core.runtime.IStatus;

/** Writes the log to standard error. */
public class Logger {

    private final String name;

    private Logger(String name) {
        this.name = name;
    }

    public static Logger getLogger(Class<?> type) {
        return new Logger(type.getSimpleName());
    }

    private void log(String level, String message, Object[] args) {
        System.err.println(level + " " + name + ": " + (args == null || args.length == 0 ? message : NLS.bind(message, args)));
    }

    public void debug(String message) {
        log("DEBUG", message, null);
    }

    public void info(String message, Object[] args) {
        log("INFO", message, args);
    }

    public void error(String message, Object[] args) {
        log("ERROR", message, args);
    }

    public void status(IStatus status) {
        status(status, "");
    }

    private void status(IStatus status, String indent) {
        String level = status.matches(IStatus.ERROR) ? "ERROR" : status.matches(IStatus.WARNING) ? "WARNING" : "INFO";
        log(level, indent + status.getMessage(), null);
        for (IStatus child : status.getChildren()) {
            status(child, indent + "  ");
        }
    }
}
