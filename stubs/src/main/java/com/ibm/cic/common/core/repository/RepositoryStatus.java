/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.repository;

import org.eclipse.core.runtime.IStatus;

public class RepositoryStatus {

    /** The status of one repository as the repository dialogs show it. */
    public static IStatus getDisplayStatusForCanAddExisting(String message, IStatus status) {
        return status;
    }
}
