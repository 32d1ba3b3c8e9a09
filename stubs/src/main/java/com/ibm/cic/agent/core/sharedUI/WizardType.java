/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.core.sharedUI;

/** The kinds of agent wizards; the Import WAS wizard names none. */
public enum WizardType {
}
