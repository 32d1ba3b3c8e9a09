/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.core;

import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.IOfferingOrFix;
import com.ibm.cic.common.core.model.OfferingOrFix;
import com.ibm.cic.common.core.preferences.CicPreferenceManager;
import com.ibm.cic.common.core.preferences.ICicPreferenceConstants;
import com.ibm.cic.common.core.utils.ICicStatus;
import com.ibm.cic.common.core.utils.Statuses;
import com.ibm.cic.common.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * The agent: its data folder (system property cic.appDataLocation), the
 * registered repositories of its preferences and the package groups it keeps.
 */
public class Agent {

    public static final String VERSION = "1.4.4";

    private static final Logger log = Logger.getLogger(Agent.class);

    private static Agent instance;

    private final File dataLocation;

    private Agent() {
        String home = new File(System.getProperty("user.home"), "IBM/InstallationManager").getPath();
        dataLocation = new File(System.getProperty("cic.appDataLocation", home));
    }

    public static synchronized Agent getInstance() {
        if (instance == null) {
            instance = new Agent();
        }
        return instance;
    }

    public File getDataLocation() {
        return dataLocation;
    }

    public String getVersion() {
        return VERSION;
    }

    /** Silent (no user interface) when started with -Dcic.silentMode=true. */
    public boolean isSilentMode() {
        return Boolean.getBoolean("cic.silentMode");
    }

    public static boolean isSelfContainedOffering(IOffering offering) {
        return Boolean.parseBoolean(offering.getProperty("selfContained"));
    }

    /** The repository folders registered in the preferences, comma separated. */
    public String[] getRepositoryLocations() {
        String value = CicPreferenceManager.getInstance().getString(ICicPreferenceConstants.REPOSITORY_LOCATIONS.key());
        return Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
    }

    public IStatus getRepositoryGroupStatus(boolean force, IProgressMonitor monitor) {
        List<IStatus> errors = new ArrayList<>();
        for (String location : getRepositoryLocations()) {
            File folder = new File(location);
            if (!folder.isDirectory() || !folder.canRead()) {
                errors.add(Statuses.ERROR.get("Repository {0} is missing or cannot be read.", location));
            }
        }
        if (errors.isEmpty()) {
            return ICicStatus.OK_STATUS;
        }
        return Statuses.ST.createMultiStatus(IStatus.ERROR, errors.toArray(new IStatus[0]), "Some repositories are not available.", new Object[0]);
    }

    /** Every offering and fix of the readable registered repositories. */
    public List<IOfferingOrFix> getOfferingsAndFixes(IProgressMonitor monitor) {
        List<IOfferingOrFix> result = new ArrayList<>();
        for (String location : getRepositoryLocations()) {
            File[] files = new File(location).listFiles((dir, name) -> name.endsWith(".properties"));
            Arrays.sort(files == null ? new File[0] : files);
            for (int i = 0; files != null && i < files.length && !monitor.isCanceled(); i++) {
                try {
                    result.add(OfferingOrFix.read(files[i], location));
                } catch (IOException e) {
                    log.error(e.toString(), new Object[0]);
                }
            }
        }
        return result;
    }

    /** The package groups as they are on disk. */
    public Profile[] getProfiles() {
        File[] folders = new File(dataLocation, "profiles").listFiles(File::isDirectory);
        if (folders == null) {
            return new Profile[0];
        }
        Arrays.sort(folders);
        List<Profile> profiles = new ArrayList<>();
        for (File folder : folders) {
            try {
                profiles.add(Profile.load(folder));
            } catch (IOException e) {
                log.error(e.toString(), new Object[0]);
            }
        }
        return profiles.toArray(new Profile[0]);
    }

    /** This stand-in keeps no profile of its own: every package group is a normal one. */
    public Profile[] getNormalProfiles() {
        return getProfiles();
    }

    /** A new package group; it is written by {@link Profile#save()}. */
    public Profile createProfile(String id, String installLocation) {
        return new Profile(new File(new File(dataLocation, "profiles"), id), id, installLocation);
    }
}
