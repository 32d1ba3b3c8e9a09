/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.internal.ui.utils;

import org.eclipse.jface.viewers.ViewerSorter;

/** Sorts the packages of a viewer by their label. */
@SuppressWarnings("deprecation")
public class FeatureViewerSorter extends ViewerSorter {

    public FeatureViewerSorter() {
    }
}
