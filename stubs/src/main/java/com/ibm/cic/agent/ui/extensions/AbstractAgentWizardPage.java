/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.ui.extensions;

import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jface.wizard.WizardPage;

/** The base of the wizard pages that extensions add to the agent. */
public abstract class AbstractAgentWizardPage extends WizardPage {

    private String helpRef;

    protected AbstractAgentWizardPage(String pageName) {
        super(pageName);
        setTitle(pageName);
    }

    public void setHelpRef(String helpRef) {
        this.helpRef = helpRef;
    }

    /** Lets the dialog update its buttons, when the page is in one. */
    protected void updateButtons() {
        IWizardContainer container = getContainer();
        if (container != null && container.getCurrentPage() != null) {
            container.updateButtons();
        }
    }
}
