/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.internal.ui.actions;

import com.ibm.cic.agent.internal.ui.wizards.AgentUIWizard;
import com.ibm.cic.agent.internal.ui.wizards.AgentUIWizardDialog;
import com.ibm.cic.agent.ui.extensions.AbstractAgentUIWizard;
import com.ibm.cic.common.ui.internal.CicCommonUiPlugin;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;

/** An action of the agent's main window that opens a wizard. */
public abstract class AgentUIAction extends Action {

    protected abstract AbstractAgentUIWizard getWizard(IProgressMonitor monitor);

    /** Opens the action's wizard in its dialog and returns when the dialog is closed. */
    protected void runChecksForRepositoriesAndAgentUpdate() {
        AgentUIWizard wizard = (AgentUIWizard) getWizard(new NullProgressMonitor());
        AgentUIWizardDialog dialog = new AgentUIWizardDialog(CicCommonUiPlugin.getDefault().getTimeTriggeredProgressDlgShell(), wizard);
        dialog.setBlockOnOpen(true);
        dialog.open();
    }
}
