/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IFix;
import com.ibm.cic.common.core.model.IOffering;

public interface IProfile {

    String getProfileId();

    String getInstallLocation();

    IOffering[] getInstalledOfferings();

    IFix[] getInstalledFixes(IOffering offering);
}
