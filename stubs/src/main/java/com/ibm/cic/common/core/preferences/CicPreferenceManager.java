/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.preferences;

import com.ibm.cic.agent.core.Agent;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.preference.PreferenceStore;

/** The agent's preferences: the file preferences.properties in its data folder. */
public class CicPreferenceManager extends PreferenceStore {

    private static CicPreferenceManager instance;

    private CicPreferenceManager(File file) {
        super(file.getPath());
    }

    public static synchronized CicPreferenceManager getInstance() {
        if (instance == null) {
            File file = new File(Agent.getInstance().getDataLocation(), "preferences.properties");
            instance = new CicPreferenceManager(file);
            try {
                if (file.exists()) {
                    instance.load();
                }
            } catch (IOException e) {
                com.ibm.cic.common.logging.Logger.getLogger(CicPreferenceManager.class).error(e.toString(), new Object[0]);
            }
        }
        return instance;
    }

    public boolean isSet(String name) {
        return contains(name);
    }
}
