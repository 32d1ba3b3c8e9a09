/*
 * Supplies the name, status and vendor text, the icon and the text color for rows of the import
 * summary table. A row element is an ImportOffering or ImportFix wrapper, a raw offering or fix,
 * or an array whose first element stands for the row. Column 0 holds the label and icon, column 1
 * the inventory status and column 2 the vendor, and items already in the inventory are drawn gray.
 * The constructor registers with the shared common label provider and creates the gray color, and
 * dispose releases both, so the two must stay paired.
 */
package com.ibm.ws.sync.internal.ui;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.common.core.model.IFix;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.utils.OfferingUtil;
import com.ibm.cic.common.ui.internal.CicCommonUiPlugin;
import com.ibm.cic.common.ui.internal.CommonImages;
import com.ibm.cic.common.ui.internal.CommonUILabelProvider;
import com.ibm.cic.common.ui.internal.CommonUIUtils;

import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Label provider for packages in the summary page.
 */
public class SummaryPackageLabelProvider extends LabelProvider implements ITableColorProvider, ITableLabelProvider {
    
    /** Common label provider. */
    private final CommonUILabelProvider commonLabelProvider;
    
    /** Gray color for packages already in the inventory. */
    private Color disabledColor;
    
    /**
     * @param display the display to use for colors
     */
    public SummaryPackageLabelProvider(final Display display) {
        // The color created and the connection made here are released again in dispose.
        commonLabelProvider = CicCommonUiPlugin.getDefault().getLabelProvider();
        disabledColor = CommonUIUtils.createDisabledColor(display);
        commonLabelProvider.connect(this);
    }
    
    public void dispose() {
        // This provider created the disabled color, so it frees it here; the shared provider is
        // only disconnected, not disposed.
        disabledColor.dispose();
        commonLabelProvider.disconnect(this);
    }
    
    /*
     * Provides the images for the Name column cells.
     */
    public Image getColumnImage(Object element, int columnIndex) {
        if (columnIndex == 0) {
            // Raw IFix elements get the fix icon just like ImportFix wrappers.
            if (element instanceof ImportFix || element instanceof IFix ) {
                return CicCommonUiPlugin.getDefault().getLabelProvider().get(CommonImages.DESC_FIX_OBJ);

            } else {
                IOffering offering = null;
                // For an array row, element [0] decides the icon for the whole row.
                if (element instanceof ImportOffering []) {
                    offering = ((ImportOffering [] ) element)[0].getOffering();
                } else if (element instanceof ImportOffering) {
                    offering = ((ImportOffering)element).getOffering();
                } else if (element instanceof IOffering) {
                    offering = (IOffering)element;
                }
                if (offering != null) {
                    // Self-contained offerings get the offering icon, and any other offering gets
                    // the extension icon.
                    if ( Agent.isSelfContainedOffering(offering)) {
                        return CicCommonUiPlugin.getDefault().getLabelProvider().get(CommonImages.DESC_OFFERING_OBJ);
                    } else {
                        return CicCommonUiPlugin.getDefault().getLabelProvider().get(CommonImages.DESC_EXTENSION_OBJ);
                    }
                }
            }
        }

        // Columns other than 0, and elements with no recognized offering or fix, have no image.
        return null;

    }
    /*
     * 
     * Provides the text information for the three columns.
     * (non-Javadoc)
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    public String getColumnText(Object element, int columnIndex) {
        String retVal = ""; //$NON-NLS-1$
        
        Class type = element.getClass();
        // An array row is unwrapped to its first element for all three columns; a column index
        // other than 0, 1 or 2 gives the empty string.
        Object colElement = type.isArray() ? ((Object[])element)[0] : element; // Get the Offering object in the array
        if (columnIndex == 0) {
            retVal = getText(colElement);

        } else if (columnIndex ==1) {
            retVal = getStatusText(colElement);

        } else if (columnIndex == 2) {
            retVal = getVendorText(colElement);

        }

        return retVal;
    }
    
    /*
     * Provides the text label for the Offering and fix objects for column 0 of the table
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public String getText(Object element) {
        String text = ""; //$NON-NLS-1$
        
        if (element instanceof ImportOffering) {
            ImportOffering offeringNode = (ImportOffering) element;
            IOffering offering = offeringNode.getOffering();
            text = OfferingUtil.getOfferingOrFixLabel(offering);
        } else if (element instanceof ImportFix) {
            ImportFix fixNode = (ImportFix) element;
            IFix fix = fixNode.getFix();
            text = OfferingUtil.getOfferingOrFixLabel(fix);
        } else {
            // Anything that is not a wrapper, including a raw offering or fix, gets
            // LabelProvider's default text, which is the element's toString.
            text = super.getText(element);
        }
    
        return text;
    }
    
    /*
     * Provides the text label for column 1 of the table
     */
    public String getStatusText(Object element) {
        String text = ""; //$NON-NLS-1$
            
	    if (element instanceof ImportOffering) {
	        ImportOffering offeringNode = (ImportOffering) element;
	        // Offerings and fixes share the same two messages; any other element type leaves the
	        // status column empty.
	        if (offeringNode.isOfferingInInventory()) {
	            text = Messages.ImportWAS_status_in_inventory;
	        } else {
	            text = Messages.ImportWAS_status_will_be_imported;
	        }
	    } else if (element instanceof ImportFix) {
	        ImportFix fixNode = (ImportFix) element;
	        if (fixNode.isFixInInventory()) {
	            text = Messages.ImportWAS_status_in_inventory;
            } else {
                text = Messages.ImportWAS_status_will_be_imported;
            }
	    }
	    return text;
	}
    
    /*
     * Provides the text label for column 2 of the table
     */
    public String getVendorText(Object element) {
	    String text = ""; //$NON-NLS-1$
	    
	    if (element instanceof ImportOffering) {
	        ImportOffering offeringNode = (ImportOffering) element;
	        // The vendor comes from the wrapper, which defaults to an empty string when the model
	        // has no vendor.name property.
	        text = offeringNode.getVendor();
	    } else if (element instanceof ImportFix) {
	        ImportFix fixNode = (ImportFix) element;
	        text = fixNode.getVendor();
	    }
	    
	    return text;
   }
    
    
    /*
     * @see org.eclipse.jface.viewers.ITableColorProvider#getForeground(java.lang.Object, int)
     */
    public Color getForeground(Object element, int columnIndex) {
    	if (columnIndex != 0 && columnIndex != 1 && columnIndex != 2) {
            return null;
        }
    	
        // Only wrappers are checked here, and array rows are not unwrapped, so array and raw
        // elements keep the default color.
        if (element instanceof ImportOffering) {
            ImportOffering offeringNode = (ImportOffering) element;
            if (offeringNode.isOfferingInInventory()) {
                return disabledColor;
            } else {
                return null;
            }
        } else if (element instanceof ImportFix) {
            ImportFix fixNode = (ImportFix) element;
            if (fixNode.isFixInInventory()) {
                return disabledColor;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * @see org.eclipse.jface.viewers.ITableColorProvider#getBackground(java.lang.Object, int)
     */
    public Color getBackground(Object element, int columnIndex) {
        // Returning null keeps the table's default background for every cell.
        return null;
    }

}
