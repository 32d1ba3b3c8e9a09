/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.ui;

import com.ibm.ws.resync.internal.ui.StartupExtender;
import com.ibm.ws.sync.ui.extensions.ImportWASAction;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;

/**
 * The example start: what Installation Manager does for the plug-in. It runs
 * the start-up extender under a progress dialog, then the Import action.
 */
public final class InstallationManager {

    private InstallationManager() {
    }

    public static void main(String[] args) throws Exception {
        Display.setAppName("Installation Manager");
        Display display = Display.getDefault();
        try {
            new ProgressMonitorDialog(null).run(true, true, monitor -> new StartupExtender().run(monitor));
            new ImportWASAction().run();
        } finally {
            display.dispose();
        }
    }
}
