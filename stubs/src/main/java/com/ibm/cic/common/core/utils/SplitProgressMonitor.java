/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.utils;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

/** Splits a monitor into equal parts, handed out one after the other. */
public class SplitProgressMonitor {

    private final IProgressMonitor monitor;
    private final SubMonitor subMonitor;

    public SplitProgressMonitor(IProgressMonitor monitor, int parts) {
        this.monitor = monitor;
        this.subMonitor = SubMonitor.convert(monitor, parts);
    }

    public IProgressMonitor next() {
        return subMonitor.newChild(1);
    }

    public void done() {
        monitor.done();
    }
}
