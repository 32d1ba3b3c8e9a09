/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/** A multi-status whose severity is at least the one it is created with. */
public class CicMultiStatus extends MultiStatus {

    public CicMultiStatus(String pluginId, int severity, int code, IStatus[] children, String message, Throwable exception) {
        super(pluginId, code, children == null ? new IStatus[0] : children, message, exception);
        if (severity > getSeverity()) {
            setSeverity(severity);
        }
    }
}
