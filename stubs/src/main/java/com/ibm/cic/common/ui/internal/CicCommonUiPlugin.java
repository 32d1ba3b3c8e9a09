/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.ui.internal;

import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;

/** The shared user interface services of the agent. */
public final class CicCommonUiPlugin {

    private static final CicCommonUiPlugin instance = new CicCommonUiPlugin();

    private FormToolkit formToolkit;
    private CommonUILabelProvider labelProvider;

    private CicCommonUiPlugin() {
        setPlatformProperties();
    }

    /*
     * Outside an OSGi framework, Platform.getOS() reads the system property
     * osgi.os, which UI Forms needs (Section layout); give it as Equinox would.
     */
    private static void setPlatformProperties() {
        if (System.getProperty("osgi.os") == null) {
            String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
            String os = name.startsWith("windows") ? "win32"
                    : name.startsWith("mac") ? "macosx"
                    : name.startsWith("aix") ? "aix"
                    : name.startsWith("linux") ? "linux"
                    : name.replace(' ', '_');
            System.setProperty("osgi.os", os);
        }
        if (System.getProperty("osgi.ws") == null) {
            System.setProperty("osgi.ws", SWT.getPlatform());
        }
    }

    public static CicCommonUiPlugin getDefault() {
        return instance;
    }

    /** The one form toolkit, on the default display; call it on the UI thread. */
    public synchronized FormToolkit getFormToolkit() {
        if (formToolkit == null) {
            formToolkit = new FormToolkit(Display.getDefault());
        }
        return formToolkit;
    }

    public synchronized CommonUILabelProvider getLabelProvider() {
        if (labelProvider == null) {
            labelProvider = new CommonUILabelProvider();
        }
        return labelProvider;
    }

    /** The active shell of the display, to parent dialogs on; may be null. */
    public Shell getTimeTriggeredProgressDlgShell() {
        Display display = Display.getDefault();
        Shell[] shell = new Shell[1];
        display.syncExec(() -> shell[0] = display.getActiveShell());
        return shell[0];
    }

    /** Runs the runnable under a cancelable progress dialog. */
    public void runWithSocketMonitor(boolean fork, IRunnableWithProgress runnable) throws InvocationTargetException, InterruptedException {
        new ProgressMonitorDialog(getTimeTriggeredProgressDlgShell()).run(fork, true, runnable);
    }
}
