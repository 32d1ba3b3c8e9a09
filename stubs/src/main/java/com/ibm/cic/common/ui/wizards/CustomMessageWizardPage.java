/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.ui.wizards;

/** Only the error ids: a page keeps one error state per id. */
public final class CustomMessageWizardPage {

    public static final class ErrorId {
    }

    private CustomMessageWizardPage() {
    }
}
