/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.internal.ui.wizards;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * The dialog of an AgentUIWizard. The first Finish runs the wizard's
 * performFinish and shows its completion page, with Back and Cancel disabled;
 * the next Finish closes the dialog.
 */
public class AgentUIWizardDialog extends WizardDialog {

    private final AgentUIWizard agentWizard;
    private boolean finished;

    public AgentUIWizardDialog(Shell parentShell, AgentUIWizard wizard) {
        super(parentShell, wizard);
        this.agentWizard = wizard;
    }

    /** At least the size of the agent's window, so that a summary page fits. */
    @Override
    protected Point getInitialSize() {
        Point size = super.getInitialSize();
        return new Point(Math.max(size.x, 800), Math.max(size.y, 640));
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
        Button finishButton = getButton(IDialogConstants.FINISH_ID);
        finishButton.setText(agentWizard.getFinishLabel());
        setButtonLayoutData(finishButton);
    }

    @Override
    protected void finishPressed() {
        if (finished) {
            setReturnCode(OK);
            close();
            return;
        }
        agentWizard.performFinish();
        IWizardPage page = agentWizard.getCompletionPage(null);
        finished = true;
        page.setWizard(agentWizard);
        showPage(page);
        updateButtons();
    }

    @Override
    protected void backPressed() {
        if (getCurrentPage() instanceof AbstractAgentUIWizardPage page) {
            page.previousPage();
        }
        super.backPressed();
    }

    @Override
    public void updateButtons() {
        super.updateButtons();
        if (finished) {
            setEnabled(IDialogConstants.BACK_ID, false);
            setEnabled(IDialogConstants.NEXT_ID, false);
            setEnabled(IDialogConstants.CANCEL_ID, false);
            setEnabled(IDialogConstants.FINISH_ID, true);
        }
    }

    private void setEnabled(int buttonId, boolean enabled) {
        Button button = getButton(buttonId);
        if (button != null && !button.isDisposed()) {
            button.setEnabled(enabled);
        }
    }
}
