/*
 * Runs at agent startup to find installations whose imported offerings have fallen out of sync,
 * asks the user whether to resynchronize them, and then validates repositories and resynchronizes.
 * run walks the normal profiles, quick-checks each location that has imported offerings, and
 * collects the ones that need resync. A yes/no dialog on the UI thread sets the static resync
 * flag, which run then reads on its own thread. Validation and synchronization share one progress
 * monitor split in two. Each failure that is not a cancel is shown in an error dialog, and
 * repositoryConnFailedReasons supplies the fixed connection-failure hints.
 */
package com.ibm.ws.resync.internal.ui;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.IStartupExtender;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.common.core.preferences.CicPreferenceManager;
import com.ibm.cic.common.core.utils.CicMultiStatus;
import com.ibm.cic.common.core.utils.SplitProgressMonitor;
import com.ibm.cic.common.core.utils.Statuses;
import com.ibm.cic.common.logging.Logger;
import com.ibm.cic.common.ui.internal.CicCommonUiPlugin;
import com.ibm.cic.common.ui.internal.dialogs.YesNoErrorDialog;
import com.ibm.ws.resync.internal.MultiSyncEngine;
import com.ibm.ws.resync.internal.ResyncUtil;
import com.ibm.ws.sync.core.SyncLocation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Display;

public class StartupExtender implements IStartupExtender {

    /**
     * This is the plugin id on every status this class returns or displays; it is the fully
     * qualified class name.
     */
    public static final String pluginId = StartupExtender.class.getName(); 
    
    public static final String startupResyncPref = "com.ibm.ws.resync.preferences.startup.enabled";
    private static final String S_EMPTY = "";
    
    private static final Logger log = Logger.getLogger(StartupExtender.class);
    
    /**
     * The flag is static, so all instances share it. run sets it to true only when the user
     * answers yes, and never sets it back to false.
     */
    private static boolean isResync = false;
    
    public static void setResync(boolean v) {
    	isResync = v;
    }
    
    public static boolean isResync() {
    	return isResync;
    }
    
    /**
     * Launch UI to prompt user to resynch
     */
    public IStatus run(IProgressMonitor monitor) {
        try {
            CicPreferenceManager prefManager = CicPreferenceManager.getInstance();
            // Startup resync is skipped only when the preference is explicitly set to false; an
            // unset preference counts as enabled.
            if (
                prefManager.isSet(startupResyncPref) &&
                !prefManager.getBoolean(startupResyncPref)
            ) {
                log.debug(startupResyncPref + " = " + prefManager.getBoolean(startupResyncPref));
                return new Status(IStatus.OK, pluginId, S_EMPTY);
            }
            
            // In silent mode the check, the prompt and the resync are all skipped, and run falls
            // through to the OK status.
            if (!Agent.getInstance().isSilentMode()) {
                log.debug("Run startup resync.");
                final List outofsyncLocations = new ArrayList();
                Profile[] profiles = Agent.getInstance().getNormalProfiles();
                for (int pi = 0; pi < profiles.length; pi++) {
                    // Only profiles that ResyncUtil reports as having imported offerings are
                    // quick-checked.
                    if (ResyncUtil.hasImportedOfferings(profiles[pi])) {
                        log.debug("Found resync location at startup: " + profiles[pi].getInstallLocation());
                        SyncLocation aLoc = new SyncLocation(profiles[pi].getInstallLocation());
                        // A quick check ending in ERROR is logged, and that location is left out
                        // of the list, so the remaining profiles are still checked. A WARNING or
                        // INFO result still goes on to the requiresReSynchronization test.
                        IStatus status = aLoc.performQuickCheck(monitor);
                        if ( status.matches( IStatus.ERROR )) {
                        	log.debug("Error in startup resync check with " + profiles[pi].getInstallLocation());
                            log.status(Statuses.ERROR.getMultiStatus( new IStatus[] { status }, Messages.UnexpectedErrorStartupResyncCheck, new Object[0]));
                        } else {
	                        if (aLoc.requiresReSynchronization()) {
	                            log.debug("Found out-of-sync location at startup: " + profiles[pi].getInstallLocation());
	                            outofsyncLocations.add(aLoc);
	                        }
                        }
                    }
                }
                log.debug("Done startup resync's imported check.");
                if (outofsyncLocations.size() > 0) {
                    // syncExec blocks this thread until the dialog closes on the UI thread, so
                    // isResync is already updated when it is read below.
                    Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                             int dlgRes = new YesNoErrorDialog( 
                                CicCommonUiPlugin.getDefault().getTimeTriggeredProgressDlgShell(),
                                Messages.RepositoryAccessDialogTitle,
                                null,
                                new Status( IStatus.WARNING, pluginId ,Messages.RepositoryAccessDialogText), IStatus.WARNING ).open();
                             if (dlgRes == IDialogConstants.YES_ID) {
                                 log.debug("User wants to resync at startup.");
                                 setResync(true);
                             }
                        }
                    });
                }
                // This is also true if the flag was set before this run, through setResync or an
                // earlier yes, even when no dialog was shown this time.
                if (isResync()) {
                    log.debug("In startup resync.");
                    // The monitor is split into two slices: the first for repository validation,
                    // the second for synchronization.
                    SplitProgressMonitor spm = new SplitProgressMonitor(monitor, 2);
                    final MultiSyncEngine resyncEngine = new MultiSyncEngine( outofsyncLocations );
	                // One-element arrays give the anonymous Runnables final references whose
	                // contents can still be assigned after the arrays are declared.
	                final IStatus[] validateStatus = {Status.OK_STATUS};
	                final IStatus[] syncStatus = {Status.OK_STATUS};
	                validateStatus[0] = resyncEngine.validateRepositories( spm.next() );
                    log.debug("Done repository validation.");
	                // A cancelled validation ends run at once. Any other validation failure is
	                // only reported, and synchronization still goes on below for whatever
	                // locations remain synchronizable.
	                if (!validateStatus[0].isOK()) {
	                	if (validateStatus[0].getSeverity() == IStatus.CANCEL)
	                		return new Status( IStatus.CANCEL, pluginId, Messages.ResyncCancelledText);
	                	
	                    Display.getDefault().syncExec(new Runnable() {
	                        public void run() {
	                        	String dialogText = Messages.RepositoryValidationErrorDialogText;
	                            // The dialog text depends on whether any location can still be
	                            // synchronized after the failed validation.
	                            if ( resyncEngine.hasSynchronizableLocations()) {
	                            	dialogText = Messages.RepositoryValidationErrorDialogText_Synchronizable;
	                            }
	                        	// The dialog's children are the validation status, an empty INFO
	                        	// status that serves as a spacer line, and the connection-failure
	                        	// hints.
	                        	ErrorDialog.openError(
		                                CicCommonUiPlugin.getDefault().getTimeTriggeredProgressDlgShell(),
		                                Messages.RepositoryValidationErrorDialogTitle,
		                                null,
		                                Statuses.ST.createMultiStatus(
		                                        Status.ERROR, 
		                                        new IStatus[] {
		                                                validateStatus[0],
		                                                new Status( IStatus.INFO, pluginId, S_EMPTY),
		                                                repositoryConnFailedReasons() 
		                                        },
		                                        dialogText,
		                                        new Object[0]
		                                )
		                            );
	                        }
	                    });
                        log.debug("Done error display for repository validation.");
	                } 
	                // This is skipped when validation left nothing synchronizable, and then the
	                // second progress slice is simply closed by spm.done.
	                if ( resyncEngine.hasSynchronizableLocations()) {
		                syncStatus[0] = resyncEngine.performMultiSynchronization(spm.next());
                        log.debug("Done resynchronization.");
		                if (!syncStatus[0].isOK()) {
		                	// On a cancel, any child statuses are kept by wrapping them in a
		                	// CANCEL multi-status; with no children a plain CANCEL status is
		                	// returned.
		                	if (syncStatus[0].getSeverity() == IStatus.CANCEL) {
		                		if (syncStatus[0].getChildren().length == 0)
		                			return new Status( IStatus.CANCEL, pluginId, Messages.ResyncCancelledText);
		                		else 
		                			return Statuses.ST.createMultiStatus(IStatus.CANCEL, syncStatus[0].getChildren(), 
		                					Messages.ResyncCancelledText, new Object[0]);
		                	}
		                    Display.getDefault().syncExec(new Runnable() {
		                        public void run() {
		                        	IStatus[] resyncStatus;
	                                // Connection hints are added only when the engine reports a
	                                // repository error; otherwise the dialog shows just the sync
	                                // status and the spacer.
	                                if (resyncEngine.hasRepositoryError()) {
	                                	resyncStatus = new IStatus[] {
			                                syncStatus[0],
			                                new Status( IStatus.INFO, pluginId, S_EMPTY),
			                                repositoryConnFailedReasons()
		                        	     };
	                                } else {
	                                	resyncStatus = new IStatus[] {
			                                syncStatus[0],
			                                new Status( IStatus.INFO, pluginId, S_EMPTY),
		                        	     };
	                                }
	                                ErrorDialog.openError(
		                                CicCommonUiPlugin.getDefault().getTimeTriggeredProgressDlgShell(),
		                                Messages.ResyncWarningDialogTitle,
		                                null,
		                                Statuses.ST.createMultiStatus(
		                                        Status.ERROR,
		                                        resyncStatus,
		                                        Messages.ResyncWarningDialogText,
		                                        new Object[0]
		                                )
		                            );
		                        }
		                    });
		                    log.debug("Done error display for resynchronization.");
		                }
	                }
	                // Reached after both phases, or after validation alone when no location is
	                // synchronizable.
	                spm.done();
                }
            }
            log.debug("Exit startup resync.");
            return new Status(IStatus.OK, pluginId, S_EMPTY);
        } catch (Throwable t) {
        	// Any exception or error, including one raised inside the dialogs' syncExec calls, is
        	// logged and turned into an ERROR status instead of propagating to the caller.
        	log.error(Messages.UnexpectedErrorStartupResync, new Object[]{t});
        	t.printStackTrace();
            return new Status(IStatus.ERROR, pluginId, Messages.UnexpectedErrorStartupResync, t);
        }
    }

    /**
     * Builds a new ERROR multi-status on each call, with the four fixed connection-failure reasons
     * as ERROR children. It is used as the last child of both error dialogs.
     */
    protected IStatus repositoryConnFailedReasons() {
        CicMultiStatus status = Statuses.ST.createMultiStatus(IStatus.ERROR, Messages.RepositoryConnectionFailure, new Object[0]);
        status.add(new Status(IStatus.ERROR, pluginId, Messages.RepoConnFailReason1));
        status.add(new Status(IStatus.ERROR, pluginId, Messages.RepoConnFailReason2));
        status.add(new Status(IStatus.ERROR, pluginId, Messages.RepoConnFailReason3));
        status.add(new Status(IStatus.ERROR, pluginId, Messages.RepoConnFailReason4));
        return status; 
    }
}
