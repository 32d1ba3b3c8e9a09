package com.ibm.ws.sync.ui.extensions;

import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.agent.internal.ui.utils.FeatureViewerSorter;
import com.ibm.cic.agent.internal.ui.wizards.CompletionPage;
import com.ibm.cic.common.core.model.IFix;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.utils.OfferingUtil;
import com.ibm.ws.sync.internal.ui.ImportFix;
import com.ibm.ws.sync.internal.ui.ImportOffering;
import com.ibm.ws.sync.internal.ui.Messages;
import com.ibm.ws.sync.internal.ui.SummaryPackageContentProvider;
import com.ibm.ws.sync.internal.ui.SummaryPackageLabelProvider;
import com.ibm.ws.sync.internal.ui.SyncUIUtil;

import java.util.TreeSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The final page of the ImportWAS wizard, which displays the result of the
 * importWAS operation.
 */
@SuppressWarnings("restriction")
public class ImportWASCompletionPage extends CompletionPage {
	/**
	 * Field set's detail text.
	 */
    private Text detailText;
	/**
	 * The viewer displaying the imported packages.
	 */
	private TreeViewer packageViewer;
	/**
	 * The label for the imported package viewer.
	 */
	private Label packageLabel;
	/**
	 * The imported packages section.
	 */
	private Section packagesSection;
	/**
	 * The profile whose packages were imported.
	 */
	private final Profile synchronizedProfile;
	/**
	 * The WAS offering that the package is based on.
	 */
	private IOffering baseOffering;

	/**
	 * Creates a new import validation completion page with the specified title,
	 * description, wizard, and status.
	 * 
	 * @param toolkit The form used to compose this page.
	 * @param pageTitle The title of the page.
	 * @param pageDes The description of the page.
	 * @param wizard The wizard that uses this page.
	 * @param status The status that is given from the validation process.
	 */
	public ImportWASCompletionPage(FormToolkit toolkit, String pageTitle,
			String pageDes, ImportWASWizard wizard, IStatus status) {
		// The superclass sets result and status. The checks below record an error only while
		// result is still 0, so an earlier failure keeps its own status. Setting result to 1 marks
		// the failure for showResult.
		super(toolkit, pageTitle, pageDes, wizard, status);
		
		setHelpRef("com.ibm.cic.agent.ui.ImportCompletionPage");//$NON-NLS-1$
		
		synchronizedProfile = wizard.getSynchronizedProfile();
		if (synchronizedProfile == null) {
			// No profile to import from is an error.
			if (result == 0) {
				// There is no profile to import from, so the page reports failure.
				this.status = new Status(IStatus.ERROR, "com.ibm.ws.sync.ui", Messages.ImportWAS_unknown_noWASProfile); //$NON-NLS-1$
				result = 1;
			}
		} else {

			baseOffering = SyncUIUtil.getBaseOffering(synchronizedProfile);
			// The profile exists but has no base offering. The success message cannot name it, so
			// this is treated as a failure.
			if (baseOffering == null && result == 0) {
				this.status = new Status(IStatus.ERROR, "com.ibm.ws.sync.ui", NLS.bind(Messages.ImportWAS_unknown_noWAS, synchronizedProfile.getProfileId())); //$NON-NLS-1$
				result = 1;
			}
		}

	}

	/**
	 * Creates the field set for detail information.
	 * 
	 * @param container The container that contains the detail control.
	 */
    protected Composite createDetailControl(Composite container) {
        Composite detailComp = getToolkit().createComposite(container, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        // In SWT, marginLeft adds to marginWidth, so the left inset is 60 pixels and the right
        // inset is 30.
        gridLayout.marginWidth = 30;
        gridLayout.marginLeft = 30;
        detailComp.setLayout(gridLayout);
        detailComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Composite detailInfoComp = getToolkit().createComposite(detailComp, SWT.BORDER);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        detailInfoComp.setLayout(layout);
        detailInfoComp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        detailText = getToolkit().createText(detailInfoComp, "", SWT.READ_ONLY | SWT.WRAP);
        GridData detailGridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
        // The 300 dialog units scale with the font. This keeps the wrapping detail text at a
        // bounded width instead of growing with long messages.
        detailGridData.widthHint = convertHorizontalDLUsToPixels(300);
        detailText.setLayoutData(detailGridData);

        // Create imported packages.
        createPackageSummaryControl(detailComp);

        return detailComp;
    }


	/**
	 * Creates the package summary viewer with a label above.
	 * 
	 * @param container The container that contains the package summary viewer.
	 */
	protected void createPackageSummaryControl(Composite container) {
		// Create an empty label.
		Label fillerLabel = getToolkit().createLabel(container, "", SWT.NONE); //$NON-NLS-1$
		GridData fillerLabelData = new GridData(GridData.FILL_HORIZONTAL);

		fillerLabel.setLayoutData(fillerLabelData);
		// Create a label
		packageLabel = getToolkit().createLabel(container, ""); //$NON-NLS-1$

		// Create the section
		packagesSection = getToolkit().createSection(container,
				Section.NO_TITLE);

		Composite packagesComposite = getToolkit().createComposite(
				packagesSection);
		TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
		packagesComposite.setLayout(treeColumnLayout);
		packagesSection.setClient(packagesComposite);

		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		packagesSection.setLayoutData(data);

		// Create the tree viewer as a child of the composite parent
		int style = SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.BORDER;

		packageViewer = new TreeViewer(packagesComposite, style);
		// Decorate the viewer.

		getToolkit().adapt(packageViewer.getControl(), true, true);
		GridData gd = new GridData(GridData.FILL_BOTH);
		// About five rows are visible before the tree scrolls.
		gd.heightHint = packageViewer.getTree().getItemHeight() * 5;
		packageViewer.getTree().setLayoutData(gd);

		packageViewer.getTree().setHeaderVisible(true);

		// Package name column.
		TreeColumn featureCol = new TreeColumn(packageViewer.getTree(),
				SWT.LEFT);
		featureCol.setText(com.ibm.cic.agent.internal.ui.Messages.InstallSummaryPage_featureTable_col1);
		// The tree has only one column, and weight 1 gives it the full width.
		ColumnWeightData colData = new ColumnWeightData(1);
		treeColumnLayout.setColumnData(featureCol, colData);

		// Setup viewer to show tree with children
		ITreeContentProvider contentProvider = new SummaryPackageContentProvider();
		packageViewer.setContentProvider(contentProvider);

		// Setup tree label provider.
		packageViewer.setLabelProvider(new SummaryPackageLabelProvider(
				packageViewer.getTree().getDisplay()));

		// Setup tree viewer sorter.
		packageViewer.setSorter(new FeatureViewerSorter());

		// Clear the input.
		packageViewer.setInput(null);
	}

	/**
	 * Sets whether this page is visible.
	 * 
	 * @param visible True iff this page is visible.
	 */
	public void setVisible(boolean visible) {
		// showResult runs before the page is shown, so the labels and tree already hold their
		// final content. The reflow then recomputes the form for the changed text.
		if (visible) {
			showResult();
			reflowFor(getControl());
		}

		super.setVisible(visible);
	}

	private void showResult() {
		// With no profile there is nothing to list, so the package label and section are hidden.
		if (synchronizedProfile == null) {

			packageLabel.setVisible(false);
			packagesSection.setVisible(false);
		} else {

			String packageGroupName = ""; //$NON-NLS-1$

			// More than one installed offering selects the plural message, and zero or one selects
			// the singular. The profile id is bound with a leading space.
			if (synchronizedProfile.getInstalledOfferings().length > 1)
				packageGroupName = NLS.bind(
						Messages.ImportWAS_packagesWereImported, " "
								+ synchronizedProfile.getProfileId()); //$NON-NLS-1$

			else
				packageGroupName = NLS.bind(
						Messages.ImportWAS_packageWasImported, " "
								+ synchronizedProfile.getProfileId()); //$NON-NLS-1$

			packageLabel.setText(packageGroupName);

			//Updates to importedFeatures table
			packageViewer.setInput(getImportedOfferings());
			packageViewer.expandAll();
		}

		// On failure the method returns before the success text, which reads baseOffering.
		if (result == 1) {
			resultText.setText(Messages.ImportWAS_result_fail);
			// The detail shows the whole status tree, starting with no indent.
			detailText.setText(getDisplayMessage(status, "")); //$NON-NLS-1$

			return;
		}

		// Success.
		resultText.setText(Messages.ImportWAS_result_success);
		String detailInfo = NLS.bind(Messages.ImportWAS_success_message,
		        OfferingUtil.getOfferingOrFixLabel(baseOffering));
		detailText.setText(detailInfo);
	}

	private ImportOffering[] getImportedOfferings() {
        // A TreeSet sorts by the natural order of ImportOffering, so that type must be Comparable.
        // Offerings that compare as equal are kept only once.
        TreeSet importedOfferings = new TreeSet();
        IOffering[] offerings = synchronizedProfile.getInstalledOfferings();
        for (IOffering offering : offerings) {
            IFix[] fixes = synchronizedProfile.getInstalledFixes(offering);
		    ImportOffering importedOffering = new ImportOffering(offering, false);
		    for (IFix fix : fixes) {
		        importedOffering.addFix(new ImportFix(fix, false));
		    }
            importedOfferings.add(importedOffering);
        }
        
        return (ImportOffering [])importedOfferings.toArray(new ImportOffering[importedOfferings.size()]);
	}

	/**
	 * Returns the message to be displayed in the detail text.
	 * 
	 * @param s The status that contains the message information is used to set
	 *            the detail text.
	 * @param indent The indent level.
	 * @return String The message to be displayed by the detail text.
	 */
	private String getDisplayMessage(IStatus s, String indent) {
		// Has info.
		String displayMsg = ""; //$NON-NLS-1$

		// A multi-status gives its own message without indent. Each child follows on a new line,
		// two spaces deeper per level. For example, "A" with children "b" and "c" gives "A\n  b\n
		// c". If the parent message is null or empty, no newline comes before the first child.
		if (s.isMultiStatus()) {
			displayMsg = s.getMessage();
			boolean newLine = (displayMsg != null && displayMsg.length() > 0);
			for (IStatus element: s.getChildren()) {
				displayMsg += (newLine ? "\n" : "") //$NON-NLS-1$ //$NON-NLS-2$
						+ getDisplayMessage(element, indent + "  "); //$NON-NLS-1$
				newLine = true;
			}
		} else {
			displayMsg = indent + s.getMessage();
		}
		return displayMsg;
	}

}
