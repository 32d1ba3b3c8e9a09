/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.internal.ui.licenses;

/** English texts of the agent's location and summary pages. */
public final class Messages {

    public static final String InstallLocationPage_title = "Location";
    public static final String ConfirmationPage_title = "Summary";

    private Messages() {
    }
}
