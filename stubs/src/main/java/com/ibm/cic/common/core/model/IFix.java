/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.model;

/** A fix; its property "offering" names the offering it applies to. */
public interface IFix extends IOfferingOrFix {
}
