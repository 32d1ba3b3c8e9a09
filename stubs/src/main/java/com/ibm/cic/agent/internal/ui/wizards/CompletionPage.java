/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.internal.ui.wizards;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/** The page shown after Finish: the result in large type, then the details. */
public abstract class CompletionPage extends AbstractAgentUIWizardPage {

    /** 0 when the task succeeded, 1 otherwise. */
    protected int result;
    protected IStatus status;
    protected Label resultText;

    private ScrolledForm form;

    public CompletionPage(FormToolkit toolkit, String title, String description, AgentUIWizard wizard, IStatus status) {
        super(toolkit, title, description, wizard);
        this.status = status;
        this.result = status != null && status.isOK() ? 0 : 1;
    }

    @Override
    public void createControl(Composite parent) {
        initializeDialogUnits(parent);
        form = getToolkit().createScrolledForm(parent);
        Composite body = form.getBody();
        body.setLayout(new GridLayout());

        resultText = getToolkit().createLabel(body, "", SWT.WRAP);
        resultText.setFont(JFaceResources.getHeaderFont());
        resultText.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        createDetailControl(body);
        setControl(form);
    }

    protected abstract Composite createDetailControl(Composite container);

    /** Lays out the control's parents up to the page's form, then reflows the form. */
    protected void reflowFor(Control c) {
        if (form == null || form.isDisposed()) {
            return;
        }
        for (Composite parent = c.getParent(); parent != null && parent != form.getParent(); parent = parent.getParent()) {
            parent.layout(true);
        }
        form.reflow(true);
    }

    @Override
    public boolean isPageComplete() {
        return true;
    }

    @Override
    public boolean canFlipToNextPage() {
        return false;
    }

    @Override
    public IWizardPage getNextPage() {
        return null;
    }
}
