/*
 * Feeds a JFace tree viewer with offerings and their fixes. getElements picks the top-level rows,
 * while getChildren and hasChildren expand an offering, or an array of them, into its fixes.
 * getParent returns null, so the viewer cannot walk upward.
 */
package com.ibm.ws.sync.internal.ui;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;

public class SummaryPackageContentProvider extends ArrayContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getChildren(final Object parentElement) {
		// For an array of offerings, the fixes of the first offering are shown
		if (parentElement instanceof ImportOffering[]) {
			// The array must be non-empty, as index 0 is read here and in hasChildren.
			return ((ImportOffering[]) parentElement)[0].getFixes();
		} else if (parentElement instanceof ImportOffering) {
			return ((ImportOffering) parentElement).getFixes();
		}
		return null;
	}

	@Override
	public Object[] getElements(final Object inputElement) {
		if (inputElement instanceof ImportOffering[]) {
			return (ImportOffering[]) inputElement;
		} else if (inputElement instanceof ImportOffering) {
			// A lone offering is not shown itself; its fixes become the roots.
			return ((ImportOffering) inputElement).getFixes();
		}
		// Any other input is wrapped as a one-element array, giving a single root.
		return new Object[] { inputElement };
	}

	@Override
	public Object getParent(final Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(final Object element) {
		if (element instanceof ImportOffering) {
			return ((ImportOffering) element).getFixes().length > 0;
		} else if (element instanceof ImportOffering[]) {
			return ((ImportOffering[]) element)[0].getFixes().length > 0;
		}
		return false;
	}
}
