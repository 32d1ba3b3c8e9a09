/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.agent.core;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFix;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.IOfferingOrFix;
import com.ibm.cic.common.core.model.OfferingOrFix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A package group, kept in its own folder: profile.properties (id, install
 * location, named data) and a copy of each installed offering and fix file.
 */
public class Profile implements IProfile {

    private static final String PROFILE_FILE = "profile.properties";

    private final File folder;
    private final Properties data = new Properties();
    private final List<IOfferingOrFix> installed = new ArrayList<>();

    Profile(File folder, String id, String installLocation) {
        this.folder = folder;
        data.setProperty("id", id);
        data.setProperty("installLocation", installLocation);
    }

    static Profile load(File folder) throws IOException {
        Profile profile = new Profile(folder, folder.getName(), "");
        try (InputStream in = new FileInputStream(new File(folder, PROFILE_FILE))) {
            profile.data.load(in);
        }
        File[] files = new File(folder, "installed").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            profile.installed.add(OfferingOrFix.read(files[i], folder.getPath()));
        }
        return profile;
    }

    public String getProfileId() {
        return data.getProperty("id");
    }

    public String getInstallLocation() {
        return data.getProperty("installLocation");
    }

    public String getData(String key) {
        return data.getProperty("data." + key);
    }

    public void setData(String key, String value) {
        data.setProperty("data." + key, value);
    }

    public IOffering[] getInstalledOfferings() {
        return installed.stream().filter(IOffering.class::isInstance).toArray(IOffering[]::new);
    }

    public IFix[] getInstalledFixes(IOffering offering) {
        String offeringId = offering.getIdentity().getId();
        return installed.stream().filter(o -> o instanceof IFix && offeringId.equals(o.getProperty("offering"))).toArray(IFix[]::new);
    }

    public void addOfferingOrFix(IOfferingOrFix offeringOrFix) {
        installed.add(offeringOrFix);
    }

    public void removeOfferingOrFix(IOfferingOrFix offeringOrFix) {
        installed.removeIf(o -> o.getIdentity().getId().equals(offeringOrFix.getIdentity().getId()));
    }

    public void save() throws IOException {
        File installedFolder = new File(folder, "installed");
        if (!installedFolder.isDirectory() && !installedFolder.mkdirs()) {
            throw new IOException("Cannot create " + installedFolder);
        }
        for (File old : installedFolder.listFiles()) {
            old.delete();
        }
        for (IOfferingOrFix item : installed) {
            String name = item.getIdentity().getId() + "_" + item.getVersion() + ".properties";
            try (OutputStream out = new FileOutputStream(new File(installedFolder, name))) {
                item.getProperties().store(out, null);
            }
        }
        try (OutputStream out = new FileOutputStream(new File(folder, PROFILE_FILE))) {
            data.store(out, null);
        }
    }
}
