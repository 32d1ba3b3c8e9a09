/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.ui.internal;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/** The agent's icons; the IBM art is missing, so each is a blank 16x16 placeholder. */
public final class CommonImages {

    public static final ImageDescriptor DESC_FIX_OBJ = blank();
    public static final ImageDescriptor DESC_OFFERING_OBJ = blank();
    public static final ImageDescriptor DESC_EXTENSION_OBJ = blank();

    private CommonImages() {
    }

    private static ImageDescriptor blank() {
        ImageData data = new ImageData(16, 16, 1, new PaletteData(new RGB(255, 255, 255), new RGB(0, 0, 0)));
        data.transparentPixel = 0;
        return ImageDescriptor.createFromImageDataProvider(zoom -> zoom == 100 ? data : null);
    }
}
