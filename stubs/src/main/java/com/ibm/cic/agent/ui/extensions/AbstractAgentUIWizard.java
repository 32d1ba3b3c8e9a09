/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.ui.extensions;

import org.eclipse.jface.wizard.Wizard;

/** The base of the wizards that extensions add to the agent. */
public abstract class AbstractAgentUIWizard extends Wizard {
}
