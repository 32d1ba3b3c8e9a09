/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.internal.ui;

/** English texts of the agent's user interface. */
public final class Messages {

    public static final String AvailableOfferingSection_columnInstalled = "Status";
    public static final String AvailableOfferingSection_columnVendor = "Vendor";

    public static final String CommonLocationPage_title = "Shared Resources Directory";
    public static final String CommonLocationPage_description = "Select the directory for resources that can be shared by one or more package groups.";
    public static final String CommonLocationPage_commonLocationLabel = "Shared Resources Directory:";
    public static final String CommonLocationPage_browseButton = "Browse...";
    public static final String CommonLocationPage_browseMessage = "Select the shared resources directory.";

    public static final String ConfirmationPage_requiredSpace = "Disk Space Information";
    public static final String ConfirmationPage_targetLocation = "Target Location";

    public static final String InstallLocationDetailsPage_installLocationNameLabel = "Package group name:";

    public static final String InstallSummaryPage_featureTableTitle = "Packages";
    public static final String InstallSummaryPage_featureTable_col1 = "Package";

    public static final String SummaryPage_CollectionResult_Title = "Repository Information";
    public static final String SummaryPage_CollectionResult_TabelTitle = "The packages are imported from these repositories:";
    public static final String SummaryPage_CollectionResult_Col1 = "Repository";
    public static final String SummaryPage_commonComponentLocation = "Shared resources directory:";
    public static final String SummaryPage_installLocationDirectory = "Installation directory:";
    public static final String SummaryPage_spaceTable_availableSpace = "Available Space";

    public static final String AgentUI_errorTitle = "Installation Manager";
    public static final String AgentUI_unexpectedError = "An unexpected error occurred: {0}";

    private Messages() {
    }
}
