/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.internal.ui.wizards;

import com.ibm.cic.agent.core.AbstractJob;
import com.ibm.cic.agent.ui.extensions.AbstractAgentWizardPage;
import com.ibm.cic.common.ui.wizards.CustomMessageWizardPage;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.forms.widgets.FormToolkit;

/** A page of an AgentUIWizard, drawn with the agent's form toolkit. */
public abstract class AbstractAgentUIWizardPage extends AbstractAgentWizardPage {

    private final FormToolkit toolkit;
    private final AgentUIWizard agentWizard;
    private final Map<CustomMessageWizardPage.ErrorId, IStatus> errors = new LinkedHashMap<>();

    protected AbstractAgentUIWizardPage(FormToolkit toolkit, String title, String description, AgentUIWizard wizard) {
        super(title);
        setDescription(description);
        this.toolkit = toolkit;
        this.agentWizard = wizard;
    }

    public FormToolkit getToolkit() {
        return toolkit;
    }

    public List<AbstractJob> getSelectedJobs() {
        return agentWizard.getSelectedJobs();
    }

    /**
     * Remembers the error of one id (none when status is null or OK) and shows
     * the first remembered one as the page's error message, or none when no
     * error is left.
     */
    public void setErrorState(CustomMessageWizardPage.ErrorId id, IStatus status) {
        if (status == null || status.isOK()) {
            errors.remove(id);
        } else {
            errors.put(id, status);
        }
        setErrorMessage(errors.isEmpty() ? null : errors.values().iterator().next().getMessage());
    }

    /** Called by the dialog when Back is pressed on this page. */
    public void previousPage() {
    }
}
