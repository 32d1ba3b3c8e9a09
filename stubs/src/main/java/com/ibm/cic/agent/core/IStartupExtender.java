/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/** Work that the agent runs at start, off the UI thread. */
public interface IStartupExtender {

    IStatus run(IProgressMonitor monitor);
}
