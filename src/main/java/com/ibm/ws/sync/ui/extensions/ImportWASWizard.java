/*
 * Imports an existing installation location into the agent as a profile, through a wizard with a
 * selection page, an optional common-location page and a summary page. The primary page array is
 * created once and cached, and getPrimaryPages and addPages share it. On finish, synchronize runs
 * the sync engine on the location stored through setSyncLocation. It then finds the agent profile
 * installed at that path and keeps the outcome in syncResult, which the completion page receives
 * when it is first built.
 */
package com.ibm.ws.sync.ui.extensions;

import com.ibm.cic.agent.core.AbstractJob;
import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.agent.core.sharedUI.WizardType;
import com.ibm.cic.agent.internal.ui.AgentUI;
import com.ibm.cic.agent.internal.ui.wizards.AgentUIWizard;
import com.ibm.cic.agent.internal.ui.wizards.CompletionPage;
import com.ibm.cic.common.core.model.IOfferingOrFix;
import com.ibm.cic.common.ui.internal.CicCommonUiPlugin;
import com.ibm.ws.sync.core.SyncEngine;
import com.ibm.ws.sync.core.SyncLocation;
import com.ibm.ws.sync.internal.ui.Messages;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ImportWASWizard extends AgentUIWizard
{
    private IWizardPage[] primaryPages;
    private ImageDescriptor imageDescriptor;
    private CompletionPage completionPage;
    private Profile synchronizedProfile = null;
    private SyncLocation syncLocation = null;
    /**
     * Null until performFinish runs synchronize; holds either the engine's status or an error
     * status set by synchronize itself.
     */
    private IStatus syncResult;

    /**
     * True by default; addPages sets it to false when the common location page
     * is actually added to the wizard.
     */
    private boolean shouldSkipCommonLocationPage = true;

    public ImportWASWizard()
    {
        this(null, Messages.ImportWAS_defaultTitle, null);
        this.setHasDownloadActivites(false);
    }

    public ImportWASWizard(String finishReturnViewId, String defaultTitle, ImageDescriptor titleImageDescriptor)
    {
        super(finishReturnViewId, defaultTitle, titleImageDescriptor);
        this.setHasDownloadActivites(false);
    }

    @Override
    public ImageDescriptor getImageDescriptor()
    {
        if (imageDescriptor == null)
        {
            // Loaded once from the plugin bundle and reused, so every page and the wizard share
            // one descriptor.
            imageDescriptor = AbstractUIPlugin.imageDescriptorFromPlugin("com.ibm.ws.sync.ui", "icons/qs_images/import_was_wiz.png");
        }
        return imageDescriptor;
    }

    @Override
    public IWizardPage getCompletionPage(IStatus completionStatus)
    {
        // Only the first call builds the page, so it keeps the syncResult captured at that moment;
        // later calls return the same page even if completionStatus differs.
        if (completionPage == null)
        {
            completionPage = createCompletionPage(completionStatus);
        }
        return completionPage;
    }

    @Override
    public String getFinishLabel()
    {
        return Messages.ImportWAS_finishButtonLabel;
    }

    private IWizardPage[] createPrimaryPages()
    {
        ImportWASWizardPage p = new ImportWASWizardPage();
        p.setDescription(Messages.ImportWAS_profilesDescription);
        p.setHelpRef("com.ibm.cic.agent.ui.ImportInstallationLocationPage");
        p.setImageDescriptor(this.getImageDescriptor());
        return new IWizardPage[]
            { p };
    }

    @Override
    public IWizardPage[] getPrimaryPages()
    {
        if (primaryPages == null)
        {
            primaryPages = createPrimaryPages();
        }
        return primaryPages;
    }

    @Override
    public void addPages()
    {
        // Reuses the array if getPrimaryPages already built it, so the page instance added here is
        // the one getDefaultCommonLocation reads.
        if (primaryPages == null)
        {
            primaryPages = createPrimaryPages();
        }

        if (primaryPages != null)
        {
            for (IWizardPage primaryPage : primaryPages)
            {
                addPage(primaryPage);
            }
        }

        ImportWASCommonLocationPage commonLocationPage = new ImportWASCommonLocationPage(this.toolkit, this, com.ibm.cic.agent.internal.ui.Messages.CommonLocationPage_description);

        // The page decides for itself whether it is needed; when it is added, the flag below is
        // cleared so shouldSkipCommonLocationPage reports the real page list.
        if (!commonLocationPage.shouldSkip())
        {
            commonLocationPage.setHelpRef("com.ibm.cic.agent.ui.CommonLocationPage");
            commonLocationPage.setImageDescriptor(this.getImageDescriptor());
            addPage(commonLocationPage);
            shouldSkipCommonLocationPage = false;
        }

        ImportWASSummaryPage summaryPage = new ImportWASSummaryPage(this.toolkit, this);
        summaryPage.setImageDescriptor(this.getImageDescriptor());
        addPage(summaryPage);
    }

    @Override
    public boolean performCancel()
    {
        return true;
    }

    @Override
    public boolean performFinish()
    {
        // Returning false keeps the JFace wizard dialog open after finish instead of closing it.
        synchronizedProfile = synchronize();
        return false;
    }

    public CompletionPage createCompletionPage(IStatus completionStatus)
    {
        // The completionStatus argument is not used here; the page gets syncResult, so it shows
        // the outcome of the synchronization.
        ImportWASCompletionPage cp = new ImportWASCompletionPage(CicCommonUiPlugin.getDefault().getFormToolkit(), "", "", this, syncResult);
        cp.setImageDescriptor(this.getImageDescriptor());
        return cp;
    }

    @Override
    protected AbstractJob createJob(Profile profile, IOfferingOrFix offering)
    {
        return null;
    }

    @Override
    protected String getRestartMessage()
    {
        return null;
    }

    @Override
    protected WizardType getWizardType()
    {
        return null;
    }

    @Override
    protected IStatus performTask(IProgressMonitor monitor)
    {
        return null;
    }

    public void setInput(Object[] items)
    {
    }

    public Profile getSynchronizedProfile()
    {
        return synchronizedProfile;
    }

    public String getDefaultCommonLocation() {
        // Needs addPages or getPrimaryPages to have run first, since primaryPages is null until
        // then; the cast holds because createPrimaryPages puts an ImportWASWizardPage at index 0.
        if (primaryPages.length > 0 ) {
            ImportWASWizardPage primaryPage = (ImportWASWizardPage)primaryPages[0];
            return primaryPage.getDefaultCommonLocation();
        }
        return null;
    }

    public SyncLocation getSyncLocation() {
        return syncLocation;
    }

    public void setSyncLocation(SyncLocation syncLocation) {
        this.syncLocation = syncLocation;
    }

    public boolean shouldSkipCommonLocationPage() {
        return shouldSkipCommonLocationPage;
    }

    private Profile synchronize() {
        final SyncEngine se = new SyncEngine(Agent.getInstance());
        IRunnableWithProgress runnable = new IRunnableWithProgress()
        {
            public void run(IProgressMonitor monitor)
            {
                // Ten work units in total: nine are reported after the engine returns, and done
                // completes the rest.
                monitor.beginTask(Messages.ImportWAS_importing, 10);
                syncResult = se.performSynchronization(syncLocation, monitor);
                monitor.worked(9);
                // Profile lookup happens only on an OK result; a warning or error status from the
                // engine is left unchanged for the completion page.
                if (syncResult.getSeverity() == IStatus.OK) {
                    Profile[] profile = Agent.getInstance().getProfiles();
                    int found = -1;
                    // File.equals compares abstract path names using the platform's case rules,
                    // without resolving links or relative paths, so the profile must store the
                    // same path form as the sync location.
                    File syncLocationFile = new File(syncLocation.getLocation());
                    for (int p=0; p<profile.length; p++) {
                        String installLocation = profile[p].getInstallLocation();
                        File installedLocation = new File(installLocation);
                        if (installedLocation.equals(syncLocationFile)) {
                            found = p;
                            break;
                        }
                    }

                    if (found >= 0) {
                        synchronizedProfile = profile[found];
                    }
                    else {
                        // The engine reported success but no profile has this install location, so
                        // the import is treated as failed and synchronizedProfile keeps its
                        // previous value.
                        syncResult = new Status(IStatus.ERROR, "com.ibm.ws.sync.ui", Messages.ImportWAS_result_fail);
                    }
                }
                monitor.done();
            }
        };

        try {
            // fork=false runs the work in the UI thread, and cancelable=false gives the user no
            // cancel button.
            getContainer().run(false, false, runnable);
        }
        catch (InvocationTargetException e) {
            // The status shown to the user is generic, and the underlying cause is passed to the
            // agent's exception reporter.
            syncResult = new Status(IStatus.ERROR, "com.ibm.ws.sync.ui", Messages.ImportWAS_unknown_exception);
            Throwable throwable = e.getCause();
            AgentUI.reportException(throwable);
        }
        catch (InterruptedException e) {
            syncResult = new Status(IStatus.ERROR, "com.ibm.ws.sync.ui", Messages.ImportWAS_unknown_exception);
            AgentUI.reportException(e);
        }
        // Null if no matching profile was found on this run or any earlier one; the runnable has
        // already assigned the field, and performFinish stores this same value again.
        return synchronizedProfile;
    }
}
