/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.core;

import com.ibm.cic.common.core.preferences.CicPreferenceManager;
import com.ibm.cic.common.core.preferences.ICicPreferenceConstants;
import com.ibm.cic.common.core.utils.PlatformUtils;
import com.ibm.cic.common.logging.Logger;

import java.io.IOException;

/** The shared resources directory, kept in the agent's preferences. */
public class CacheLocationManager {

    private static final CacheLocationManager instance = new CacheLocationManager();

    public static CacheLocationManager getInstance() {
        return instance;
    }

    public String getCacheLocation() {
        String location = CicPreferenceManager.getInstance().getString(ICicPreferenceConstants.SHARED_LOCATION.key());
        return location.isEmpty() ? PlatformUtils.getDefaultSharedLocation(null) : location;
    }

    public void setCacheLocation(String location) {
        CicPreferenceManager preferences = CicPreferenceManager.getInstance();
        preferences.setValue(ICicPreferenceConstants.SHARED_LOCATION.key(), location);
        try {
            preferences.save();
        } catch (IOException e) {
            Logger.getLogger(CacheLocationManager.class).error(e.toString(), new Object[0]);
        }
    }
}
