/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.internal.ui.wizards;

import com.ibm.cic.agent.core.AbstractJob;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.agent.core.sharedUI.WizardType;
import com.ibm.cic.agent.ui.extensions.AbstractAgentUIWizard;
import com.ibm.cic.common.core.model.IOfferingOrFix;
import com.ibm.cic.common.ui.internal.CicCommonUiPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * An agent wizard, shown by AgentUIWizardDialog: its primary pages, then on
 * Finish its completion page.
 */
public abstract class AgentUIWizard extends AbstractAgentUIWizard {

    protected FormToolkit toolkit;

    private final ImageDescriptor titleImageDescriptor;
    private final List<AbstractJob> selectedJobs = new ArrayList<>();
    private boolean hasDownloadActivities;

    public AgentUIWizard(String finishReturnViewId, String defaultTitle, ImageDescriptor titleImageDescriptor) {
        this.titleImageDescriptor = titleImageDescriptor;
        toolkit = CicCommonUiPlugin.getDefault().getFormToolkit();
        setWindowTitle(defaultTitle);
        if (titleImageDescriptor != null) {
            setDefaultPageImageDescriptor(titleImageDescriptor);
        }
    }

    public void setHasDownloadActivites(boolean hasDownloadActivities) {
        this.hasDownloadActivities = hasDownloadActivities;
    }

    public ImageDescriptor getImageDescriptor() {
        return titleImageDescriptor;
    }

    /** The jobs the wizard works on; nothing fills it in the Import WAS flow. */
    public List<AbstractJob> getSelectedJobs() {
        return selectedJobs;
    }

    public abstract IWizardPage getCompletionPage(IStatus completionStatus);

    public abstract String getFinishLabel();

    public abstract IWizardPage[] getPrimaryPages();

    protected abstract AbstractJob createJob(Profile profile, IOfferingOrFix offering);

    protected abstract String getRestartMessage();

    protected abstract WizardType getWizardType();

    protected abstract IStatus performTask(IProgressMonitor monitor);
}
