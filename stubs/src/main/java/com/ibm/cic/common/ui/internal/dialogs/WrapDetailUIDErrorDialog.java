/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.ui.internal.dialogs;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.widgets.Shell;

/** The agent's error dialog: a status, with its children as details. */
public class WrapDetailUIDErrorDialog extends ErrorDialog {

    public WrapDetailUIDErrorDialog(Shell parentShell, String title, String message, IStatus status, int displayMask) {
        super(parentShell, title, message, status, displayMask);
    }
}
