/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.core;

import com.ibm.cic.common.core.model.IOfferingOrFix;

/** A job of a wizard: one offering or fix for one package group. */
public abstract class AbstractJob {

    private final IOfferingOrFix offering;

    protected AbstractJob(Profile profile, IOfferingOrFix offering) {
        this.offering = offering;
    }

    public IOfferingOrFix getOffering() {
        return offering;
    }
}
