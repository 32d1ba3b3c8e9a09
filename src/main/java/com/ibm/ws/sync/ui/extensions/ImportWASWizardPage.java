/*
 * A wizard page asks for an installation directory and checks it before the wizard may advance.
 * createControl builds a form with instruction text, a combo of known locations and a browse
 * button. The combo's modify listener sets a single flag, which enables Next and marks the page
 * complete. Pressing Next runs performLookup. It runs two progress runnables in turn, and they
 * pass their results back through shared status fields. The results are then checked in a fixed
 * order; on any failure, showAndLogErrorMessage reports the error and clears the flag, and the
 * wizard stays on this page. The SyncLocation built by the lookup is handed to the wizard and
 * later read by getDefaultCommonLocation.
 */
package com.ibm.ws.sync.ui.extensions;

import com.ibm.cic.agent.core.AbstractVariableSubstitution;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.agent.core.VariableSubstitution;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.internal.ui.AgentUI;
import com.ibm.cic.agent.internal.ui.licenses.Messages;
import com.ibm.cic.agent.ui.extensions.AbstractAgentWizardPage;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.utils.CicMultiStatus;
import com.ibm.cic.common.core.utils.ICicStatus;
import com.ibm.cic.common.core.utils.NLS;
import com.ibm.cic.common.core.utils.PlatformUtils;
import com.ibm.cic.common.core.utils.Statuses;
import com.ibm.cic.common.core.utils.Util;
import com.ibm.cic.common.logging.Logger;
import com.ibm.cic.common.ui.internal.CicCommonUiPlugin;
import com.ibm.ws.sync.core.SyncLocation;
import com.ibm.ws.sync.core.internal.SyncUtil;
import com.ibm.ws.sync.internal.ui.SyncUIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class ImportWASWizardPage extends AbstractAgentWizardPage {
	
	private ManagedForm managedForm;
	private Button browseButton;
	private Combo wasPathCombo;
	/**
	 * The runnables in performLookup write these fields and performLookup reads them after each
	 * run returns, so they must be reset before every run.
	 */
	private IStatus validateLocationStatus, getRepositoryGroupStatus, lookupStatus;
	/**
	 * Backs both canFlipToNextPage and isPageComplete; only the combo listener sets it true, and
	 * every path through showAndLogErrorMessage sets it false.
	 */
	private boolean canFlipToNextPage = false;
	/**
	 * Null until the first lookup; the prepare runnable replaces it on every Next press, and the
	 * lookup runnable, checkMissingOfferings and getDefaultCommonLocation read it afterwards.
	 */
	private SyncLocation syncLocation = null; 
	private static final Logger log = Logger.getLogger(ImportWASWizardPage.class);
	/**
	 * Put in front of product names in child statuses and removed again by showAndLogErrorMessage
	 * before the names are logged.
	 */
	private static final String PRODUCT_NAME_PREFIX = "- ";
	
	protected ImportWASWizardPage() {
		super(Messages.InstallLocationPage_title);
	}
	
	protected ImportWASWizardPage(String pageName) {
		super(pageName);
	}
	
	public void createControl(Composite parent) {
		final Composite outer = new Composite(parent, SWT.NONE);
		outer.setLayout(new FillLayout());
		FormToolkit toolkit = CicCommonUiPlugin.getDefault().getFormToolkit();
		managedForm = new ManagedForm(toolkit, toolkit.createScrolledForm(outer));
		Composite formBody = managedForm.getForm().getBody();
		TableWrapLayout layout = new TableWrapLayout();
		layout.bottomMargin = 0;
		layout.leftMargin = 0;
		layout.rightMargin = 0;
		layout.topMargin = 15;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.numColumns = 1;
		formBody.setLayout(layout);
		toolkit.setBorderStyle(SWT.NULL);
		Composite instructionContainer = toolkit.createComposite(formBody, SWT.BORDER);
		GridLayout instructionLayout = new GridLayout();
		instructionLayout.marginTop = 5;
		instructionLayout.numColumns = 1;
		instructionContainer.setLayout(instructionLayout);
		instructionContainer.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		FormText specifyLocationText = toolkit.createFormText(instructionContainer, false);
		GridData detailGridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
		detailGridData.widthHint = convertHorizontalDLUsToPixels(300);
		// Measures the height of one space so the text boxes can be sized in lines: four lines for
		// the instructions and three for the extra info. The GC holds a native resource, so it is
		// disposed as soon as it is used.
		GC gc = new GC(specifyLocationText);
		Point textSize = gc.stringExtent(" "); //$NON-NLS-1$
		gc.dispose();
		detailGridData.heightHint = textSize.y * 4;
		
		specifyLocationText.setLayoutData(detailGridData);
		specifyLocationText.setText(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_specifyLocationInfo, true, false);
		// The extra info box is created only when its message is not the empty form markup; the
		// comparison ignores case.
		if(!com.ibm.ws.sync.internal.ui.Messages.ImportWAS_additionalInfo.equalsIgnoreCase("<form></form>")){		
			FormText additionalInfoText = toolkit.createFormText(instructionContainer, false);
			GridData additionalInfoGridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
			additionalInfoGridData.widthHint = convertHorizontalDLUsToPixels(300);
			additionalInfoGridData.heightHint = textSize.y * 3;
			additionalInfoText.setLayoutData(additionalInfoGridData);
			additionalInfoText.setText(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_additionalInfo, true, false);
		}
		
		Composite inputContainer = toolkit.createComposite(formBody);
		GridLayout inputLayout = new GridLayout();
		inputLayout.marginTop = 5;
		inputLayout.numColumns = 3;
		inputContainer.setLayout(inputLayout);
		inputContainer.setLayoutData(new TableWrapData(TableWrapData.FILL_GRAB));
		Label installedDirectoryLabel = toolkit.createLabel(inputContainer, "", SWT.NULL); //$NON-NLS-1$
		installedDirectoryLabel.setText(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_InstalledDirectory);
		wasPathCombo = new Combo(inputContainer, SWT.DROP_DOWN);
		wasPathCombo.setLayoutData(new GridData(GridData.FILL_BOTH));
		wasPathCombo.setItems(SyncUIUtil.getAllWASLocations());
		// Next is enabled when the text is not empty and either names a path that exists or
		// matches an existing profile. For example, a deleted directory that still has a
		// registered profile enables Next. Old messages are cleared on each edit so an earlier
		// lookup error does not stay on screen.
		wasPathCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String directory = ((Combo) e.widget).getText();
				if (directory.length() > 0) {
					File wasPath = new File(directory);
					if (wasPath.exists()) {
						canFlipToNextPage = true;
					} else {
						canFlipToNextPage = SyncUtil.findExistingProfile(directory) != null;
					}
				} else {
					canFlipToNextPage = false;
				}
				// Must come after the flag changes, because the wizard asks canFlipToNextPage
				// again when its buttons are updated.
				updateButtons();
				if (getErrorMessage() != null)
					setErrorMessage(null);
				if (getMessage() != null)
					setMessage(null);
			}});

		browseButton = toolkit.createButton(inputContainer, com.ibm.cic.agent.internal.ui.Messages.CommonLocationPage_browseButton, SWT.PUSH);
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(outer.getShell());
				dialog.setText(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_commonDialogTitle);
				dialog.setMessage(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_SelectDirectory);
				String dir = wasPathCombo.getText().trim();
				// The combo shows text processed for display, so the raw path is restored before
				// it goes to the dialog, and the chosen path is processed again before it is
				// shown.
				String deprocessedDir = TextProcessor.deprocess(dir);
				dialog.setFilterPath(deprocessedDir);
				String directory = dialog.open();
				// open returns null when the dialog is cancelled, and the combo is then left
				// unchanged; setText fires the modify listener, which reevaluates the flag.
				if (directory != null) {
					String trimedDirectory = directory.trim();
					String displayDirectory = TextProcessor.process(trimedDirectory);
					wasPathCombo.setText(displayDirectory);
				}
			}});
		setPageComplete(false);
		setControl(outer);
	}
	
	public boolean canFlipToNextPage() {
		return canFlipToNextPage;
	}

	public boolean isPageComplete() {
		return canFlipToNextPage;
	}
	
	/**
	 * Returns true only when the location is valid, offerings exist, no offering is missing, the
	 * lookup has no error, synchronization is needed and the import profile passes; each failure
	 * shows a message and returns false.
	 */
	private boolean performLookup(final String wasPath) {
		
		IRunnableWithProgress runnablePrepare = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				// Three units of work: validation, then the repository group fetch.
				monitor.beginTask(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_importing, 3);
				try {
					syncLocation = new SyncLocation(wasPath);
					((ImportWASWizard)getWizard()).setSyncLocation(syncLocation);
					validateLocationStatus = syncLocation.validateLocation();
					// When validation fails but a profile already exists for the path, the error
					// is replaced by a tagged multi-status. Its only child holds the profile id,
					// which showAndLogErrorMessage reads as children[0]. The return skips the
					// fetch, but the finally block still ends the monitor.
					if (validateLocationStatus.getSeverity() == IStatus.ERROR) {	
						Profile profile = SyncUtil.findExistingProfile(wasPath);
						if (profile != null) {
							CicMultiStatus status = Statuses.ST.createMultiStatus(IStatus.ERROR, "PACKAGE_GROUP_NOT_AVALIABLE", new Object[0]);	//$NON-NLS-1$
							status.add(new Status(IStatus.ERROR, "com.ibm.ws.sync.ui", profile.getProfileId())); //$NON-NLS-1$
							validateLocationStatus = status;
						}
						return;
					}
					monitor.worked(1);
					getRepositoryGroupStatus = AgentUI.getDefault().getAgent().getRepositoryGroupStatus(true, monitor);
					// A cancelled fetch leaves its CANCEL status for the caller, which then
					// returns false without a message.
					if (getRepositoryGroupStatus.matches(IStatus.CANCEL)) {
						return;
					}
					if (monitor.isCanceled()) {
						// A cancel seen after the fetch is turned into CANCEL_STATUS so the caller
						// stops the same way.
						getRepositoryGroupStatus = Status.CANCEL_STATUS;
						return;
					}
					monitor.worked(2);
				}
				finally {
					monitor.done();
				}
			}};
		
		IRunnableWithProgress runnableLookup = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) {
				monitor.beginTask(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_importing, 2);
				try {
					List offerings = SyncUtil.getAllOfferingsFromRegisteredRepositories(monitor);
					// An empty offering list is recorded in getRepositoryGroupStatus rather than
					// lookupStatus. lookupStatus stays null, and the caller checks
					// getRepositoryGroupStatus first.
					if (offerings.size() < 1) {
						getRepositoryGroupStatus = new Status(IStatus.ERROR, "com.ibm.ws.sync.ui", com.ibm.ws.sync.internal.ui.Messages.ImportWAS_NoOffering); //$NON-NLS-1$
						return;
					}
					monitor.worked(1);
					lookupStatus = syncLocation.performLookup(monitor);
					// The lookup result is kept unless the monitor was cancelled; in that case it
					// is replaced by CANCEL_STATUS.
					if (!monitor.isCanceled()) {
						return;
					}
					lookupStatus = Status.CANCEL_STATUS;
				} finally {
					monitor.done();
				}
			}		
		};
		
		log.info(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_performing_lookup, new Object[]{wasPath});
		try {
			// The runnables assign these only on some paths, so resetting them to OK keeps an
			// error from an earlier Next press from coming back.
			validateLocationStatus = ICicStatus.OK_STATUS;
			getRepositoryGroupStatus = ICicStatus.OK_STATUS;
			CicCommonUiPlugin.getDefault().runWithSocketMonitor(true, runnablePrepare);
			if (validateLocationStatus.getSeverity() == IStatus.ERROR) {
				showAndLogErrorMessage(validateLocationStatus, false);
				return false;
			}
			if (getRepositoryGroupStatus.matches(IStatus.CANCEL)) {
				return false;
			}
			// An error from the repository group fetch is shown but does not stop the lookup. It
			// is reset to OK so that the check after the second run fires only for the no-offering
			// error.
			if (getRepositoryGroupStatus.getSeverity() == IStatus.ERROR) {
				SyncUIUtil.displayMessages(getRepositoryGroupStatus, true);
				getRepositoryGroupStatus = Status.OK_STATUS;
			}
			// Cleared so that a lookup runnable that never reached performLookup is noticed below
			// and ends the method quietly.
			lookupStatus = null;
			CicCommonUiPlugin.getDefault().runWithSocketMonitor(false, runnableLookup);
			if (getRepositoryGroupStatus.getSeverity() == IStatus.ERROR) {
				showAndLogErrorMessage(getRepositoryGroupStatus, true);
				return false;
			}
			if (lookupStatus == null) {
				return false;
			}
			if (lookupStatus.matches(IStatus.CANCEL)) {
				return false;
			}
			// Missing offerings are reported before the lookup's own error, so the user sees which
			// products could not be matched.
			IStatus missingOfferingStatus = checkMissingOfferings(syncLocation);
			if (missingOfferingStatus.getSeverity() == IStatus.ERROR) {
				showAndLogErrorMessage(missingOfferingStatus, false);
				return false;
			}
			if (lookupStatus.getSeverity() == IStatus.ERROR) {
				showAndLogErrorMessage(lookupStatus, false);
				return false;
			}
			if (!syncLocation.requiresSynchronization()) {
				// Pressing Next again on an already imported location repeats the same message,
				// and the level then rises from information to warning.
				String msg = getMessage();
				setMessage(
					com.ibm.ws.sync.internal.ui.Messages.ImportWAS_already_imported,
					com.ibm.ws.sync.internal.ui.Messages.ImportWAS_already_imported.equals(msg) ? 
							IMessageProvider.WARNING : IMessageProvider.INFORMATION);
				return false;
			}
			// The import profile check is the last gate; any severity other than ERROR lets the
			// wizard advance.
			IStatus allowImport = syncLocation.verifyImportProfile();
			if (allowImport.getSeverity() != IStatus.ERROR) {
				return true;
			}
			showAndLogErrorMessage(allowImport, false);
			return false;
		} catch (Exception e) {
			// Any exception from the runnables or checks is reported, and the page stays put.
			AgentUI.reportException(e);
			return false;
		}
	}
	
	@Override
	public IWizardPage getNextPage() {
		// Leaving the page depends on the lookup. On failure the page returns itself, and
		// updateButtons refreshes Next from the flag, which the error path has cleared.
		if (performLookup(wasPathCombo.getText().trim()))
			return super.getNextPage();
		else {
			updateButtons();
			return this;
		}
	}

	/**
	 * Tries the base offering's default shared location with variables substituted. If there is no
	 * lookup or no base offering, if substitution throws, or if the result is null or empty, it
	 * falls back to the platform default for no offering.
	 */
	public String getDefaultCommonLocation() {
		String defaultCommonLocation = null;
		if (syncLocation != null) {
			IOffering baseOffering = syncLocation.getBaseOffering();
			if (baseOffering != null) {
				defaultCommonLocation = PlatformUtils.getDefaultSharedLocation(baseOffering);
				if (defaultCommonLocation != null) {
					try {
						defaultCommonLocation = VariableSubstitution.getInstance().performVariableSubstitutions(defaultCommonLocation, AbstractVariableSubstitution.AllowAbsolutePath.TRUE);
					} catch (Exception e) {
						defaultCommonLocation = null;
					}
				}
			}
		}
		if (defaultCommonLocation == null || defaultCommonLocation.length() == 0) {
			// get the default with no offering.
			defaultCommonLocation = PlatformUtils.getDefaultSharedLocation(null);
		}
		return defaultCommonLocation;
	}
	
	/**
	 * The result depends on whether the location already has a profile. With no profile, the
	 * result is OK only when there is at least one offering to install and a base offering is
	 * known. Otherwise it is a NO_BASE multi-status with one child for each unknown installed
	 * product. With a profile, the RESYNC multi-status gets children for unknown products when the
	 * base offering is not installed, plus one child for each offering that has no repository.
	 */
	private IStatus checkMissingOfferings(SyncLocation location) {
	
		IProfile syncProfile = location.getProfile();
		if (syncProfile == null) {
			SyncLocation.InstalledOffering[] offeringsToInstall = syncLocation.getOfferingsToInstall();
			if (offeringsToInstall.length >= 1 && syncLocation.getBaseOffering() != null) {
				return Status.OK_STATUS;
			}
			CicMultiStatus noBaseOfferingStatus = Statuses.ST.createMultiStatus("ERROR_SYNC_NO_BASE_OFFERING", new Object[0]); //$NON-NLS-1$
			for (SyncLocation.InstalledOffering unknownInstalledOffering : syncLocation.getUnknownInstalledOfferings()) {
				noBaseOfferingStatus.add(new Status(IStatus.ERROR, "com.ibm.ws.sync.ui", PRODUCT_NAME_PREFIX + unknownInstalledOffering.getProductName())); //$NON-NLS-1$
			}
			return noBaseOfferingStatus;
		}
		CicMultiStatus missingOfferingStatus = Statuses.ST.createMultiStatus("ERROR_RESYNC_MISSING_OFFERING", new Object[0]); //$NON-NLS-1$
		if (!location.isBaseOfferingInstalled()) {
			for (SyncLocation.InstalledOffering unknownInstalledOffering : location.getUnknownInstalledOfferings()) {
				missingOfferingStatus.add(new Status(IStatus.ERROR, "com.ibm.ws.sync.ui", PRODUCT_NAME_PREFIX + unknownInstalledOffering.getProductName())); //$NON-NLS-1$
			}
		}
		for (String element : location.getAllOfferingsWithoutARepository()) {
			missingOfferingStatus.add(new Status(IStatus.ERROR, "com.ibm.ws.sync.ui", PRODUCT_NAME_PREFIX + element)); //$NON-NLS-1$
		}
		return missingOfferingStatus;
	}
	
	/**
	 * Chooses the message from the status: repository errors first, then the tags built in this
	 * class, then the status's own message. Multi-statuses also go to SyncUIUtil.displayMessages,
	 * except an untagged one with an empty message and exactly one child, which returns early.
	 */
	private void showAndLogErrorMessage(IStatus status, boolean repositoryError) {
		if (status.isMultiStatus()) {
			if (repositoryError) {
				setErrorMessage(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_testConnection_notConnected);
				log.status(status);
			} else if (status.getMessage().equals("PACKAGE_GROUP_NOT_AVALIABLE")) { //$NON-NLS-1$
				IStatus[] children = status.getChildren();
				// Child 0 is the profile id added by the prepare runnable.
				setErrorMessage(NLS.bind(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_package_group_not_available_1, children[0].getMessage()));
				log.error(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_package_group_not_available, new Object[]{children[0].getMessage()});
			} else if (status.getMessage().equals("ERROR_RESYNC_MISSING_OFFERING")) { //$NON-NLS-1$
				setErrorMessage(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_resynchronization_error_1);
				ArrayList<String> offeringNames = new ArrayList<String>();
				for (IStatus childStatus : status.getChildren()) {
					String offeringName = childStatus.getMessage();
					// The prefix is removed so the logged list reads, for example, "A, B" instead
					// of "- A, - B".
					offeringNames.add(offeringName.replaceFirst(PRODUCT_NAME_PREFIX, "")); //$NON-NLS-1$
				}
				log.status(Statuses.ERROR.get(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_synchronization_error, new Object[]{Util.toString(offeringNames, new Util.Formatter(", "))})); //$NON-NLS-1$
			} else if (status.getMessage().equals("ERROR_SYNC_NO_BASE_OFFERING")) { //$NON-NLS-1$
				setErrorMessage(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_synchronization_error_1);
				ArrayList<String> offeringNames = new ArrayList<String>();
				for (IStatus childStatus : status.getChildren()) {
					String offeringName = childStatus.getMessage();
					offeringNames.add(offeringName.replaceFirst(PRODUCT_NAME_PREFIX, "")); //$NON-NLS-1$
				}
				log.status(Statuses.ERROR.get(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_synchronization_error, new Object[]{Util.toString(offeringNames, new Util.Formatter(", "))})); //$NON-NLS-1$
			} else {
				String msg = status.getMessage();
				// Uses the status's own message when it is not empty; otherwise it uses the first
				// child's message, or a generic import error when there are no children.
				if (msg != null && msg.length() >= 1) {
					setErrorMessage(status.getMessage());
					log.status(status);
				} else {
					IStatus[] children = status.getChildren();
					if (children.length < 1) {
						setErrorMessage(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_import_error);
						log.status(Statuses.ERROR.get(com.ibm.ws.sync.internal.ui.Messages.ImportWAS_import_error, new Object[0]));
					} else {
						setErrorMessage(children[0].getMessage());
						log.status(children[0]);
						if (children.length == 1) {
							canFlipToNextPage = false;
							return;
						}
					}
				}
			}
			SyncUIUtil.displayMessages(status, repositoryError);
		} else {
			// A plain status is shown and logged as it is.
			setErrorMessage(status.getMessage());
			log.status(status);
		}
		canFlipToNextPage = false;
	}

	public IStatus performFinish(IProgressMonitor monitor) {
		return null;
	}
}
