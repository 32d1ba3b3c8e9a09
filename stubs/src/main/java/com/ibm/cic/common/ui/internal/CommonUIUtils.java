/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.ui.internal;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public final class CommonUIUtils {

    private CommonUIUtils() {
    }

    /** The gray of items that cannot be changed; the caller disposes it. */
    public static Color createDisabledColor(Display display) {
        return new Color(display, 128, 128, 128);
    }
}
