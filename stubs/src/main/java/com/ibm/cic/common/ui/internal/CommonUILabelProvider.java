/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.ui.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * Images shared by the agent's viewers: each is created once, and all are
 * disposed when the last client disconnects.
 */
public class CommonUILabelProvider {

    private final Set<Object> clients = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<ImageDescriptor, Image> images = new HashMap<>();

    public void connect(Object client) {
        clients.add(client);
    }

    public void disconnect(Object client) {
        clients.remove(client);
        if (clients.isEmpty()) {
            for (Image image : images.values()) {
                image.dispose();
            }
            images.clear();
        }
    }

    public Image get(ImageDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        Image image = images.get(descriptor);
        if (image == null || image.isDisposed()) {
            image = descriptor.createImage();
            images.put(descriptor, image);
        }
        return image;
    }
}
