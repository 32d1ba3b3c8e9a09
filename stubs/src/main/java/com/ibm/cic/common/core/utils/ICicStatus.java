/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.utils;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public interface ICicStatus extends IStatus {

    IStatus OK_STATUS = Status.OK_STATUS;
}
