/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.sharedUI;

/** English texts shared by the agent's dialogs. */
public final class Messages {

    public static final String DialogTitle_Warning = "Warning";
    public static final String TestConnectionResultDlg_notConnected = "Cannot connect to one or more repositories.";

    private Messages() {
    }
}
