/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.core;

import java.io.File;

public class SpaceInfoUtils {

    /** The free space of a device, as text. */
    public static String getAvailableSpace(String device) {
        return String.format("%.2f GB", new File(device).getUsableSpace() / (1024.0 * 1024 * 1024));
    }
}
