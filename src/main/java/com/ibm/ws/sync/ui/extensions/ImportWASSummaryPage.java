/*
 * Shows a read-only wizard page that summarizes an import before it runs: the target profile name
 * and location, the packages that will be imported, free space on the shared cache location's
 * device, and the repository locations that hold the offerings and fixes to install. createControl
 * builds every section once with empty widgets, and each time the page is shown setVisible fills
 * them from the wizard's SyncLocation and then checks agent requirements. The widget fields
 * created in createControl are what the show methods later write to, so those methods depend on
 * createControl having run first. Completion is kept in the isPageComplete field: setVisible sets
 * it from whether an error message remains after the refresh, and previousPage clears it.
 */
package com.ibm.ws.sync.ui.extensions;

import com.ibm.cic.agent.core.CacheLocationManager;
import com.ibm.cic.agent.core.SpaceInfoUtils;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.internal.ui.AgentUI;
import com.ibm.cic.agent.internal.ui.utils.FeatureViewerSorter;
import com.ibm.cic.agent.internal.ui.utils.InstallAgentUtils;
import com.ibm.cic.agent.internal.ui.wizards.AbstractAgentUIWizardPage;
import com.ibm.cic.agent.internal.ui.wizards.AgentUIWizard;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.preferences.ICicPreferenceConstants;
import com.ibm.cic.common.core.utils.PlatformUtils;
import com.ibm.cic.common.ui.wizards.CustomMessageWizardPage;
import com.ibm.ws.sync.core.SyncLocation;
import com.ibm.ws.sync.core.internal.SyncUtil;
import com.ibm.ws.sync.internal.ui.ImportOffering;
import com.ibm.ws.sync.internal.ui.Messages;
import com.ibm.ws.sync.internal.ui.SummaryPackageContentProvider;
import com.ibm.ws.sync.internal.ui.SummaryPackageLabelProvider;
import com.ibm.ws.sync.internal.ui.SyncUIUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class ImportWASSummaryPage extends AbstractAgentUIWizardPage {

    private Text profileName;
    private Text profileLocation;
    private Text commonComponentLocation;
    private Table spaceTable;

    private TreeViewer filesView;

    private Section packagesSection;
    private Section filesSection;
    private Section spaceSection;

    private TreeViewer packageViewer;

    /**
     * Devices whose free space is listed. showDiskSpaceInformation clears and refills it on every
     * refresh, and because it is a Set a device added twice still gets only one row.
     */
    private final Set driveSet = new HashSet();

    /**
     * Value that isPageComplete() returns. It stays false until setVisible(true) finishes a
     * refresh with no error message showing.
     */
    private boolean isPageComplete = false;

    /**
     * Key shared by all instances. After a successful refresh, showCollectedFiles passes it with
     * null to setErrorState to clear any error registered under it.
     */
    private static final CustomMessageWizardPage.ErrorId collectionFailed = new CustomMessageWizardPage.ErrorId();

    /**
     * Uses the default review description. The page is marked incomplete here so the wizard cannot
     * finish before the page has been shown and refreshed.
     */
    public ImportWASSummaryPage(FormToolkit toolkit, AgentUIWizard wizard) {
        this(toolkit, wizard, Messages.ImportWAS_review_summary);
        setHelpRef("com.ibm.cic.agent.ui.ImportSummaryPage"); //$NON-NLS-1$
        setPageComplete(false);
    }

    public ImportWASSummaryPage(FormToolkit toolkit, AgentUIWizard wizard,
            String description) {
        // The page connects to the shared label provider here, and dispose disconnects it. The two
        // calls must stay paired.
        super(toolkit, com.ibm.cic.agent.internal.ui.licenses.Messages.ConfirmationPage_title, description,
                wizard);
        setHelpRef("com.ibm.cic.agent.ui.ImportSummaryPage"); //$NON-NLS-1$

        // register the page with the shared label provider
        AgentUI.getDefault().getLabelProvider().connect(this);
    }

    /**
     * Disconnects before super.dispose, so the shared label provider lets go of this page before
     * its widgets are released.
     */
    public void dispose() {

        // unregister the page from the shared label provider
        AgentUI.getDefault().getLabelProvider().disconnect(this);
        super.dispose();
    }

    /**
     * The order of the create calls sets the top-to-bottom order of the sections in this
     * one-column grid. Every section starts empty, and setVisible fills it in.
     */
    public void createControl(Composite parent) {
        final Composite container = getToolkit().createComposite(parent);
        final GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginLeft = 0;
        container.setLayout(layout);

        createTargetLocationControl(container);
        createPackageSummaryControl(container);
        createEnvSpaceSummaryControl(container);

        createCollectedFilesControl(container);
        setControl(container);
        setPageComplete(false);
    }

    /**
     * Each row pairs a label with a read-only text field in the two-column grid.
     */
    protected void createTargetLocationControl(Composite container) {
        final Section targetLocationSection = getToolkit().createSection(
                container, Section.SHORT_TITLE_BAR);
        targetLocationSection.setText(//
                com.ibm.cic.agent.internal.ui.Messages.ConfirmationPage_targetLocation);

        final Composite targetLocationComposite = getToolkit()
                .createComposite(targetLocationSection);
        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 0;
        targetLocationComposite.setLayout(gridLayout);
        targetLocationSection.setClient(targetLocationComposite);
        targetLocationSection.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
                true, false));

        getToolkit()
                .createLabel(
                        targetLocationComposite,
                        com.ibm.cic.agent.internal.ui.Messages.InstallLocationDetailsPage_installLocationNameLabel);

        profileName = new Text(targetLocationComposite, SWT.READ_ONLY);
        profileName.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true,
                false));

        getToolkit()
                .createLabel(
                        targetLocationComposite,
                        com.ibm.cic.agent.internal.ui.Messages.SummaryPage_installLocationDirectory);

        profileLocation = new Text(targetLocationComposite, SWT.READ_ONLY);
        profileLocation.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
                true, false));

        // The common component row is built only under this test. Otherwise
        // commonComponentLocation stays null, and showProfiles uses the same test before writing
        // to it.
        if (!InstallAgentUtils.onlyAgentJob(getSelectedJobs())) {
            getToolkit()
                    .createLabel(
                            targetLocationComposite,
                            com.ibm.cic.agent.internal.ui.Messages.SummaryPage_commonComponentLocation);

            commonComponentLocation = new Text(targetLocationComposite,
                    SWT.READ_ONLY);
            commonComponentLocation.setLayoutData(new GridData(SWT.FILL,
                    SWT.BEGINNING, true, false));
        }

    }

    protected void createPackageSummaryControl(Composite container) {

        packagesSection = getToolkit().createSection(container,
                Section.SHORT_TITLE_BAR);
        packagesSection
                .setText(com.ibm.cic.agent.internal.ui.Messages.InstallSummaryPage_featureTableTitle);

        final Composite packagesComposite = getToolkit().createComposite(
                packagesSection);
        // TreeColumnLayout splits the tree's width among the columns by their weights. The weights
        // 80, 15 and 10 add up to 105, so the package column gets about 80/105, or 76%, of the
        // width.
        TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
        packagesComposite.setLayout(treeColumnLayout);
        packagesSection.setClient(packagesComposite);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        packagesSection.setLayoutData(data);

        int style = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL
                | SWT.BORDER;
        packageViewer = new TreeViewer(packagesComposite, style);
        getToolkit().adapt(packageViewer.getControl(), true, true);
        GridData gd = new GridData(GridData.FILL_BOTH);
        // Asks for room for five rows before any data arrives.
        gd.heightHint = packageViewer.getTree().getItemHeight() * 5;
        packageViewer.getTree().setLayoutData(gd);
        packageViewer.getTree().setHeaderVisible(true);

        // first column is for the offering name
        TreeColumn packageCol = new TreeColumn(packageViewer.getTree(),
                SWT.LEFT);
        packageCol
                .setText(com.ibm.cic.agent.internal.ui.Messages.InstallSummaryPage_featureTable_col1);
        ColumnWeightData packageColData = new ColumnWeightData(80);
        treeColumnLayout.setColumnData(packageCol, packageColData);

        TreeColumn statusCol = new TreeColumn(packageViewer.getTree(), SWT.LEFT);
        statusCol
                .setText(com.ibm.cic.agent.internal.ui.Messages.AvailableOfferingSection_columnInstalled);
        ColumnWeightData statusColData = new ColumnWeightData(15);
        treeColumnLayout.setColumnData(statusCol, statusColData);

        TreeColumn vendorCol = new TreeColumn(packageViewer.getTree(), SWT.LEFT);
        vendorCol
                .setText(com.ibm.cic.agent.internal.ui.Messages.AvailableOfferingSection_columnVendor);
        ColumnWeightData vendorColData = new ColumnWeightData(10);
        treeColumnLayout.setColumnData(vendorCol, vendorColData);

        ITreeContentProvider contentProvider = new SummaryPackageContentProvider();
        packageViewer.setContentProvider(contentProvider);

        packageViewer.setLabelProvider(new SummaryPackageLabelProvider(
                packageViewer.getTree().getDisplay()));
        packageViewer.setSorter(new FeatureViewerSorter());
        // A null input leaves the tree empty until showPackages supplies the target packages.
        packageViewer.setInput(null);

    }

    protected void createCollectedFilesControl(Composite container) {

        // The twistie lets the user fold away the list of repository locations.
        filesSection = getToolkit().createSection(container,
                Section.TWISTIE | Section.SHORT_TITLE_BAR);
        filesSection
                .setText(com.ibm.cic.agent.internal.ui.Messages.SummaryPage_CollectionResult_Title);
        final Composite collectedFilesComposite = getToolkit()
                .createComposite(filesSection);
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        collectedFilesComposite.setLayout(layout);
        filesSection.setClient(collectedFilesComposite);
        filesSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
                true, false));

        getToolkit()
                .createLabel(
                        collectedFilesComposite,
                        com.ibm.cic.agent.internal.ui.Messages.SummaryPage_CollectionResult_TabelTitle);

        int filesViewStyle = SWT.SINGLE | SWT.FULL_SELECTION | SWT.HIDE_SELECTION
                | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER;
        filesView = new TreeViewer(collectedFilesComposite, filesViewStyle);
        GridData data = new GridData(GridData.FILL_BOTH);
        // Asks for room for three rows.
        data.heightHint = filesView.getTree().getItemHeight() * 3;
        filesView.getTree().setLayoutData(data);
        filesView.getTree().setLinesVisible(true);
        filesView.getTree().setHeaderVisible(true);
        // The content and label providers declared below make this a flat, one-column list of
        // location strings.
        filesView.setContentProvider(new RepositoryContentProvider());
        filesView.setLabelProvider(new RepositoryLabelProvider());

        filesView.setAutoExpandLevel(TreeViewer.ALL_LEVELS); // expand all levels to start
        getToolkit().adapt(filesView.getControl(), true, true);

        final TreeColumn col1 = new TreeColumn(filesView.getTree(), SWT.LEFT, 0);
        col1.setText(com.ibm.cic.agent.internal.ui.Messages.SummaryPage_CollectionResult_Col1);
        col1.setWidth(420);

        // Keeps the single column as wide as the tree's client area. For example, a client area
        // 600 pixels wide widens the column from its starting 420 to 600.
        filesView.getTree().addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(ControlEvent e) {
                int treeWidth = filesView.getTree().getClientArea().width;
                TreeColumn repCol = filesView.getTree().getColumn(0);
                repCol.setWidth(treeWidth);
            }
        });
        filesView.setInput(null);

    }

    protected void createEnvSpaceSummaryControl(Composite container) {
        // The same test in showDiskSpaceInformation returns early. When it is true, spaceTable and
        // spaceSection are never created and stay null.
        if (((ImportWASWizard) getWizard()).shouldSkipCommonLocationPage()) {
            return;
        }
        Composite comp = getToolkit().createComposite(container);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginLeft = 0;
        layout.marginHeight = 0;
        comp.setLayout(layout);
        comp.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        createSpaceSummaryControl(comp);

    }

    /**
     * Two columns: device name and available space. The first row, filled in by
     * showDiskSpaceInformation, acts as a caption row with an empty name.
     */
    protected void createSpaceSummaryControl(Composite container) {

        spaceSection = getToolkit().createSection(container,
                Section.SHORT_TITLE_BAR);
        spaceSection.setText(com.ibm.cic.agent.internal.ui.Messages.ConfirmationPage_requiredSpace);

        final Composite spaceComposite = getToolkit().createComposite(
                spaceSection);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.verticalSpacing = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        spaceComposite.setLayout(layout);
        spaceSection.setClient(spaceComposite);
        spaceSection.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING,
                true, false));

        // The border style is set to SWT.NULL only while the table is created, so the table has no
        // toolkit border. The earlier style is restored once the table exists.
        int originalBorderStyle = getToolkit().getBorderStyle();
        getToolkit().setBorderStyle(SWT.NULL);
        int spaceTableStyle = SWT.SINGLE | SWT.HIDE_SELECTION;
        spaceTable = getToolkit().createTable(spaceComposite, spaceTableStyle);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 2;
        data.heightHint = spaceTable.getItemHeight() * 2;
        spaceTable.setLayoutData(data);

        // Each resize recomputes the column widths and then lays out the table and its parent, so
        // the new width hint takes effect.
        spaceTable.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(ControlEvent e) {
                adjustSpaceTableColumnWidth();
                spaceTable.layout();
                spaceTable.getParent().layout();
            }
        });

        TableColumn col1 = new TableColumn(spaceTable, SWT.LEFT, 0);
        col1.setWidth(30);
        col1.setResizable(false);
        TableColumn col2 = new TableColumn(spaceTable, SWT.RIGHT, 1);
        col2.setWidth(100);
        col2.setResizable(false);
        spaceTable.pack();
        getToolkit().setBorderStyle(originalBorderStyle);

        // The space section stays hidden unless the agent reports that the cache location can be
        // changed.
        spaceSection.setVisible(AgentUI.getDefault()
                .isEclipseCacheChangeable());
    }

    /**
     * Measures each cell's text in the table's font. Column 0 becomes the widest of its current
     * width and every name plus six spaces, so it never shrinks. Column 1 is at least as wide as
     * the available-space caption plus seven spaces. The width hint is the sum plus 10: for
     * example, 40 and 120 give 170. The GC is disposed after measuring.
     */
    private void adjustSpaceTableColumnWidth() {
        GC gc = new GC(spaceTable);
        gc.setFont(spaceTable.getFont());

        int nameWidth = spaceTable.getColumn(0).getWidth();
        int width;
        for (int i = 0; i < spaceTable.getItemCount(); i++) {
            String colText = spaceTable.getItem(i).getText(0);
            width = gc.textExtent(colText + "      ").x; //$NON-NLS-1$
            if (width > nameWidth) {
                nameWidth = width;
            }
        }
        spaceTable.getColumn(0).setWidth(nameWidth);

        int spaceWidth = gc
                .textExtent(
                        com.ibm.cic.agent.internal.ui.Messages.SummaryPage_spaceTable_availableSpace
                                + "       ").x; //$NON-NLS-1$
        for (int i = 0; i < spaceTable.getItemCount(); i++) {
            String colText = spaceTable.getItem(i).getText(1);
            width = gc.textExtent(colText + "       ").x; //$NON-NLS-1$
            if (width > spaceWidth) {
                spaceWidth = width;
            }
        }
        spaceTable.getColumn(1).setWidth(spaceWidth);
        gc.dispose();

        int newWidthHint = nameWidth + spaceWidth + 10;
        // Only the layout data is changed here. The callers run layout afterwards so the new hint
        // is applied.
        GridData data = (GridData) spaceTable.getLayoutData();
        data.widthHint = newWidthHint;
    }

    /**
     * On show, the page refreshes in a fixed order, and the requirement check comes last so any
     * error it sets counts toward completion. The setPageComplete calls inside showProfiles are
     * overridden at the end by the stored flag. When the page is hidden, the stored flag is only
     * applied again.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            showProfiles();
            showDiskSpaceInformation();
            showPackages();
            showCollectedFiles();
            checkAgentRequirements();
            isPageComplete = (null == getErrorMessage());
        }
        setPageComplete(isPageComplete);
        super.setVisible(visible);
    }

    /**
     * Passes the sync location and the preference for showing internal versions to SyncUtil. Any
     * status that is not OK, warnings included, becomes the page's error message. setVisible
     * checks that message, not the returned status.
     */
    private IStatus checkAgentRequirements() {
        SyncLocation syncLocation = ((ImportWASWizard) getWizard()).getSyncLocation();
        boolean displayInternalVersion = AgentUI
                .getDefault()
                .getAgentPreferenceStore()
                .getBoolean(
                        ICicPreferenceConstants.DISPLAY_INTERNAL_VERSION.key());
        IStatus status = SyncUtil.checkAgentRequirement(syncLocation,
                displayInternalVersion);
        if (status.getSeverity() != IStatus.OK) {
            setErrorMessage(status.getMessage());
        }

        return status;
    }

    /**
     * Fills the location fields. With a profile, the name is the profile id and the location is
     * its install location. Without one, the name comes from the base offering's default.profile
     * property and the location is the sync location's own location. TextProcessor prepares the
     * paths for bidirectional display.
     */
    private void showProfiles() {

        // Same test as in createTargetLocationControl, so commonComponentLocation is non-null
        // whenever it is written.
        if (!InstallAgentUtils.onlyAgentJob(getSelectedJobs())) {
            String location = CacheLocationManager.getInstance()
                    .getCacheLocation();
            String processedLocation = TextProcessor.process(location);
            commonComponentLocation.setText(processedLocation);
        }

        SyncLocation syncLocation = ((ImportWASWizard) getWizard()).getSyncLocation();
        if (null == syncLocation) {
            setErrorMessage(Messages.ImportWAS_unknown_noInstallationDirectory);
            setPageComplete(false);
        } else {
            setPageComplete(syncLocation.requiresSynchronization());
            IProfile profile = syncLocation.getProfile();
            if(null == profile){
                IOffering baseOffering = syncLocation.getBaseOffering();            
                // Any exception here sets the error, including the NullPointerException thrown
                // when getBaseOffering returns null. The location field below is still filled
                // afterwards.
                try {
                    String name = baseOffering.getProperties().getProperty("default.profile");
                    profileName.setText(name);
                } catch (Exception e) {
                    setErrorMessage(Messages.ImportWAS_no_offering_found);
                    setPageComplete(false);
                }
                profileLocation.setText(syncLocation.getLocation());
            }else{
            profileName.setText(profile.getProfileId());
            String installLocation = profile.getInstallLocation();
            String processedLocation = TextProcessor.process(installLocation);
            profileLocation.setText(processedLocation);
            }
        }
    }

    /**
     * Rebuilds the table from scratch on every show, so rows from an earlier visit never pile up.
     * Right now only the cache location's device is added, which gives two rows: the caption and
     * that device.
     */
    protected void showDiskSpaceInformation() {
        if (((ImportWASWizard) getWizard()).shouldSkipCommonLocationPage()) {
            return;
        }
        spaceTable.removeAll();
        driveSet.clear();
        TableItem tableItem = new TableItem(spaceTable, SWT.NONE);
        tableItem.setText(new String[] {
                "", com.ibm.cic.agent.internal.ui.Messages.SummaryPage_spaceTable_availableSpace }); //$NON-NLS-1$

        String cacheLocationDrive = PlatformUtils.getLocationDevice(CacheLocationManager
                .getInstance().getCacheLocation());
        // On Windows the device name is upper-cased, so "c:" and "C:" end up as the same set
        // entry.
        if ("win32".equals(Platform.getOS())) //$NON-NLS-1$
            cacheLocationDrive = cacheLocationDrive.toUpperCase();
        driveSet.add(cacheLocationDrive);

        for (Iterator it = driveSet.iterator(); it.hasNext();) {
            String driveName = (String) it.next();
            String availableSpace = SpaceInfoUtils.getAvailableSpace(driveName);

            TableItem item = new TableItem(spaceTable, SWT.NONE);
            item.setText(new String[] { driveName, availableSpace });
        }

        // One extra row for the caption. For example, one device gives a height hint of two item
        // heights.
        int rowCount = driveSet.size() + 1;

        GridData data = (GridData) spaceTable.getLayoutData();
        data.heightHint = spaceTable.getItemHeight() * rowCount;
        spaceTable.redraw();
        adjustSpaceTableColumnWidth();
        spaceTable.layout();
        // Changing the table's height hint only takes effect after the enclosing containers are
        // laid out again, and reflowFor does that.
        reflowFor(spaceTable);

    }

    /**
     * Going back is allowed only when the wizard has linked a previous page.
     */
    public boolean canFlipToPreviousPage() {
        if (super.getPreviousPage() != null) {
            return true;
        }
        return false;
    }

    /**
     * Restores the packages section title, clears the message and marks the page incomplete. The
     * page must be shown again before the wizard can move on.
     */
    public void previousPage() {
        packagesSection
                .setText(com.ibm.cic.agent.internal.ui.Messages.InstallSummaryPage_featureTableTitle);
        setMessage(""); //$NON-NLS-1$
        isPageComplete = false;
        setPageComplete(isPageComplete);
        super.previousPage();
    }

    /**
     * The tree's input is the array of target packages worked out from the sync location.
     * expandAll opens every level so that nested entries can be seen without clicking.
     */
    private void showPackages() {
        SyncLocation syncLocation = ((ImportWASWizard) getWizard()).getSyncLocation();
        ImportOffering[] targetPackages = SyncUIUtil.getTargetPackages(syncLocation);
        packageViewer.setInput(targetPackages);
        packageViewer.expandAll();

    }

    /**
     * Gathers the distinct repository location strings for offerings first and then fixes, in the
     * order first seen. For example, offerings from A, A and B plus a fix from A give [A, B]. A
     * null sync location leaves both arrays empty, so the list shows nothing. Any exception is
     * reported through AgentUI, and the error state is then left unchanged.
     */
    private void showCollectedFiles() {

        try {
            List newInput = new ArrayList();

            // toggle the enabled state to force the tree to repaint
            filesView.getTree().setEnabled(false);
            filesView.getTree().setEnabled(true);

            SyncLocation.InstalledOffering[] offerings = new SyncLocation.InstalledOffering[0];
            SyncLocation.InstalledFix[] iFixes = new SyncLocation.InstalledFix[0];
            SyncLocation syncLocation = ((ImportWASWizard) getWizard()).getSyncLocation();
            if (syncLocation != null) {
                offerings = syncLocation.getOfferingsToInstall();
                iFixes = syncLocation.getIFixesToInstall();
            }

            for (int i = 0, n = offerings.length; i < n; ++i) {
                SyncLocation.InstalledOffering offering = offerings[i];
                String name = offering.getRepositoryOffering().getRepository().getLocationStr();
                if (!newInput.contains(name))
                    newInput.add(name);
            }

            for (int i = 0, n = iFixes.length; i < n; ++i) {
                SyncLocation.InstalledFix iFix = iFixes[i];
                String name = iFix.getRepositoryFix().getRepository().getLocationStr();
                if (!newInput.contains(name))
                    newInput.add(name);
            }

            filesView.setInput(newInput);

            // Reached only if every step above succeeded, so any error recorded under
            // collectionFailed is cleared and the buttons are refreshed to match.
            setErrorState(collectionFailed, null);
            updateButtons();
        } catch (Exception e) {
            AgentUI.reportException(e, false);
        }

    }

    /**
     * Lays out every parent of the control and reflows the nearest enclosing
     * ScrolledForm, so that a change in the control's size is taken into account.
     * 
     * @param c
     */
    protected void reflowFor(Control c) {
        // Walks up from the control's parent, laying out each ancestor. At the first ScrolledForm
        // it calls reflow instead of layout and stops. If there is no ScrolledForm, it lays out
        // every ancestor up to the root.
        Composite parent = c.getParent();
        while (parent != null) {
            parent.layout();
            parent = parent.getParent();
            if (parent instanceof ScrolledForm) {
                ((ScrolledForm) parent).reflow(true);
                break;
            }
        }
    }

    /** Flat content provider for the list of repository locations */
    private static class RepositoryContentProvider extends ArrayContentProvider
            implements ITreeContentProvider {
        /**
         * Returning no children and no parent keeps the tree flat. ArrayContentProvider supplies
         * the top-level elements from the List input.
         */
        public Object[] getChildren(Object element) {
            return null;
        }

        public Object getParent(Object element) {
            return null;
        }

        public boolean hasChildren(Object element) {
            return false;
        }
    }

    /**
     * Labels are fixed strings, so there are no images and the listener methods do nothing.
     */
    private static class RepositoryLabelProvider implements ITableLabelProvider {

        public void addListener(ILabelProviderListener listener) {
        }

        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        /**
         * The element is one of the location strings that showCollectedFiles put in the input
         * list.
         */
        public String getColumnText(Object element, int columnIndex) {
            // must be the repository
            return element.toString();
        }

        public void dispose() {
        }

        public boolean isLabelProperty(Object element, String property) {
            return false;
        }

        public void removeListener(ILabelProviderListener listener) {
        }

    }

    /**
     * Returns the stored flag instead of the base page's state, so completion changes only through
     * setVisible and previousPage.
     */
    @Override
    public boolean isPageComplete() {
       
        return isPageComplete;
    }

    // make this page read-only
    public boolean isReadOnlyPage() {
        return true;
    }
}
