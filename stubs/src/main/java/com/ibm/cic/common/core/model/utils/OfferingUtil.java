/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.model.utils;

import com.ibm.cic.common.core.model.IOfferingOrFix;

public class OfferingUtil {

    /** The name and version of an offering or fix. */
    public static String getOfferingOrFixLabel(IOfferingOrFix offeringOrFix) {
        return offeringOrFix.getName() + " " + offeringOrFix.getVersion();
    }
}
