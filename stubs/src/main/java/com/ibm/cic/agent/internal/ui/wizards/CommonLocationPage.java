/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.internal.ui.wizards;

import com.ibm.cic.agent.core.CacheLocationManager;
import com.ibm.cic.agent.internal.ui.AgentUI;
import com.ibm.cic.agent.internal.ui.Messages;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The page that asks for the shared resources directory. The field starts
 * empty; the chosen folder goes to the CacheLocationManager when the page is left.
 */
public class CommonLocationPage extends AbstractAgentUIWizardPage {

    private Text locationText;

    public CommonLocationPage(FormToolkit toolkit, AgentUIWizard wizard, String description) {
        super(toolkit, Messages.CommonLocationPage_title, description, wizard);
    }

    @Override
    public void createControl(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(3, false));

        Label label = new Label(composite, SWT.NONE);
        label.setText(Messages.CommonLocationPage_commonLocationLabel);

        locationText = new Text(composite, SWT.BORDER | SWT.SINGLE);
        locationText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        locationText.addModifyListener(e -> updateButtons());

        Button browseButton = new Button(composite, SWT.PUSH);
        browseButton.setText(Messages.CommonLocationPage_browseButton);
        browseButton.addListener(SWT.Selection, e -> browse());

        setControl(composite);
    }

    private void browse() {
        DirectoryDialog dialog = new DirectoryDialog(getShell());
        dialog.setMessage(Messages.CommonLocationPage_browseMessage);
        dialog.setFilterPath(getLocation());
        String folder = dialog.open();
        if (folder != null) {
            locationText.setText(folder);
        }
    }

    private String getLocation() {
        return locationText == null || locationText.isDisposed() ? "" : locationText.getText().trim();
    }

    private void saveLocation() {
        String location = getLocation();
        if (!location.isEmpty()) {
            CacheLocationManager.getInstance().setCacheLocation(location);
        }
    }

    protected void setFocus() {
        if (locationText != null && !locationText.isDisposed()) {
            locationText.setFocus();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            setFocus();
        } else {
            saveLocation();
        }
    }

    /*
     * The dialog shows the next page before it hides this one, so the folder is
     * handed over here too, for the next page to see it.
     */
    @Override
    public IWizardPage getNextPage() {
        saveLocation();
        return super.getNextPage();
    }

    @Override
    public boolean canFlipToNextPage() {
        return isPageComplete() && super.getNextPage() != null;
    }

    @Override
    public boolean isPageComplete() {
        return !getLocation().isEmpty();
    }

    public boolean shouldSkip() {
        return !AgentUI.getDefault().isEclipseCacheChangeable();
    }
}
