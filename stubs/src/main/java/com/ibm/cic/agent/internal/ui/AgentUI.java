/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.internal.ui;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.common.core.preferences.CicPreferenceManager;
import com.ibm.cic.common.logging.Logger;
import com.ibm.cic.common.ui.internal.CicCommonUiPlugin;
import com.ibm.cic.common.ui.internal.CommonUILabelProvider;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

/** The agent's user interface: its services and its error reporting. */
public final class AgentUI {

    private static final AgentUI instance = new AgentUI();
    private static final Logger log = Logger.getLogger(AgentUI.class);

    private AgentUI() {
    }

    public static AgentUI getDefault() {
        return instance;
    }

    public Agent getAgent() {
        return Agent.getInstance();
    }

    public CommonUILabelProvider getLabelProvider() {
        return CicCommonUiPlugin.getDefault().getLabelProvider();
    }

    /** The shared resources directory can change only while no package group exists. */
    public boolean isEclipseCacheChangeable() {
        return Agent.getInstance().getProfiles().length == 0;
    }

    public IPreferenceStore getAgentPreferenceStore() {
        return CicPreferenceManager.getInstance();
    }

    public static void reportException(Throwable t) {
        reportException(t, true);
    }

    /** Logs the exception and, when show is true, shows it in an error dialog. */
    public static void reportException(Throwable t, boolean show) {
        log.error(Messages.AgentUI_unexpectedError, new Object[] { t });
        if (t != null) {
            t.printStackTrace();
        }
        if (show) {
            String text = NLS.bind(Messages.AgentUI_unexpectedError, t);
            Display display = Display.getDefault();
            display.syncExec(() -> MessageDialog.openError(display.getActiveShell(), Messages.AgentUI_errorTitle, text));
        }
    }
}
