/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.internal.ui.utils;

import com.ibm.cic.agent.core.AbstractJob;

import java.util.List;

public final class InstallAgentUtils {

    private static final String AGENT_OFFERING_ID = "com.ibm.cic.agent";

    private InstallAgentUtils() {
    }

    /** True when there are jobs and each is for the agent's own offering. */
    public static boolean onlyAgentJob(List<AbstractJob> jobs) {
        if (jobs == null || jobs.isEmpty()) {
            return false;
        }
        for (AbstractJob job : jobs) {
            if (job.getOffering() == null || !AGENT_OFFERING_ID.equals(job.getOffering().getIdentity().getId())) {
                return false;
            }
        }
        return true;
    }
}
