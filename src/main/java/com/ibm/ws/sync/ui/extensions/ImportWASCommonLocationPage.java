package com.ibm.ws.sync.ui.extensions;

import com.ibm.cic.agent.internal.ui.Messages;
import com.ibm.cic.agent.internal.ui.wizards.AgentUIWizard;
import com.ibm.cic.agent.internal.ui.wizards.CommonLocationPage;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The page of the importWAS wizard which allows the user to specify the
 * common location to use for the imported packages.
 */
public class ImportWASCommonLocationPage extends CommonLocationPage {
	/**
	 * The shared resources directory text field.
	 */
	private Text sharedResourcesDirectoryText = null;

	/**
	 * Creates a new instance of this page.
	 * 
	 * @param toolkit The form used to compose this page.
	 * @param wizard The wizard instance that this page is a part of.
	 * @param desc The description text of this page.
	 */
	public ImportWASCommonLocationPage(FormToolkit toolkit, AgentUIWizard wizard, String desc) {
		super(toolkit, wizard, desc);
	}

	/**
	 * Creates the page controls and locates the shared resources directory text field.
	 */
    public void createControl(Composite parent) {
        super.createControl(parent);

        // This must come after super.createControl, which creates the controls being searched.
        searchSharedResourcesDirectoryText (parent);
    }
 
    /**
     * Walks the control tree depth first. When a label shows the common location text, the last
     * Text among that label's siblings is kept. A later match overwrites an earlier one, and if
     * nothing matches the field stays null.
     */
    private void searchSharedResourcesDirectoryText(Control c) {
    	if (c instanceof Label && Messages.CommonLocationPage_commonLocationLabel.equals(((Label)c).getText())) {
    		Composite parent = c.getParent();
    		Control[] children = parent.getChildren();
    		for(Control element : children)
    			if(element instanceof Text)
    				sharedResourcesDirectoryText = (Text)element;
    	}
		if(c instanceof Composite){
			Control[] composite = ((Composite) c).getChildren();
			for(Control element : composite){
				searchSharedResourcesDirectoryText(element);
			}
		}
	}
    
	protected void setFocus() {
		super.setFocus();
		
		// The wizard's default is filled in only when the field was found and is empty or
		// whitespace, so a value the user typed is kept.
		if (sharedResourcesDirectoryText != null && sharedResourcesDirectoryText.getText().trim().length() < 1) {
			ImportWASWizard wizard = (ImportWASWizard)getWizard();
			sharedResourcesDirectoryText.setText(wizard.getDefaultCommonLocation());
		}
	}
	
}
