/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.utils;

import com.ibm.cic.common.core.model.IOffering;

import java.io.File;

public class PlatformUtils {

    /** The offering's default.shared.location, else IBM/IMShared under user.home. */
    public static String getDefaultSharedLocation(IOffering offering) {
        String location = offering == null ? null : offering.getProperty("default.shared.location");
        return location != null ? location : new File(System.getProperty("user.home"), "IBM/IMShared").getPath();
    }

    /** The device (root) a path lies on. */
    public static String getLocationDevice(String path) {
        return new File(path).getAbsoluteFile().toPath().getRoot().toString();
    }
}
