/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.preferences;

public enum ICicPreferenceConstants {

    REPOSITORY_LOCATIONS("com.ibm.cic.common.core.preferences.repositoryLocations"),
    DISPLAY_INTERNAL_VERSION("com.ibm.cic.common.core.preferences.displayInternalVersion"),
    SHARED_LOCATION("com.ibm.cic.common.core.preferences.eclipseCache");

    private final String key;

    ICicPreferenceConstants(String key) {
        this.key = key;
    }

    public String key() {
        return key;
    }
}
