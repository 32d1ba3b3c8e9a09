/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.ui.internal.dialogs;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/** An error dialog that asks a question: open() returns YES_ID or NO_ID. */
public class YesNoErrorDialog extends ErrorDialog {

    public YesNoErrorDialog(Shell parentShell, String title, String message, IStatus status, int displayMask) {
        super(parentShell, title, message, status, displayMask);
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.YES_ID, IDialogConstants.YES_LABEL, true);
        createButton(parent, IDialogConstants.NO_ID, IDialogConstants.NO_LABEL, false);
        createDetailsButton(parent);
    }

    @Override
    protected void buttonPressed(int id) {
        if (id == IDialogConstants.YES_ID || id == IDialogConstants.NO_ID) {
            setReturnCode(id);
            close();
        } else {
            super.buttonPressed(id);
        }
    }
}
