/*
 * Supplies a wizard-backed UI action: both getWizard forms build an ImportWASWizard with the
 * default import title, unforced previous/next buttons and help enabled, while run starts
 * repository and agent-update checks and hands any exception to AgentUI.
 */
package com.ibm.ws.sync.ui.extensions;

import com.ibm.cic.agent.internal.ui.AgentUI;
import com.ibm.cic.agent.internal.ui.actions.AgentUIAction;
import com.ibm.cic.agent.internal.ui.wizards.AgentUIWizard;
import com.ibm.cic.agent.ui.extensions.AbstractAgentUIWizard;
import com.ibm.ws.sync.internal.ui.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

public class ImportWASAction extends AgentUIAction {

    protected AbstractAgentUIWizard getWizard(IProgressMonitor monitor) {
        ImportWASWizard wizard = new ImportWASWizard(null, Messages.ImportWAS_defaultTitle, null);
        wizard.setForcePreviousAndNextButtons(false);
        wizard.setHelpAvailable(true);
        return wizard;
    }

    public AgentUIWizard getWizard() {
        // Passes a NullProgressMonitor because this form has no caller monitor.
        return (AgentUIWizard)getWizard(new NullProgressMonitor());
    }

    public String getToolTipText() {
        return Messages.ImportWAS_Import_tooltip;
    }
    
    public void run() {
		try {
			runChecksForRepositoriesAndAgentUpdate();

		} catch (Exception e) {
			// Exceptions are reported rather than thrown out of run.
			AgentUI.reportException(e);
		}
	}
}
