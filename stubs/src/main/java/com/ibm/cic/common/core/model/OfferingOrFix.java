/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.model;

import com.ibm.cic.common.core.repository.IRepository;
import com.ibm.cic.common.core.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * An offering or fix read from one *.properties file of a repository folder:
 * id, version, name and optional vendor.name, default.profile, selfContained,
 * agent.version, display.version; a fix names its offering in "offering".
 */
public class OfferingOrFix implements IOfferingOrFix {

    private final Properties properties;
    private final String repositoryLocation;

    OfferingOrFix(Properties properties, String repositoryLocation) {
        this.properties = properties;
        this.repositoryLocation = repositoryLocation;
    }

    public static IOfferingOrFix read(File file, String repositoryLocation) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        if (properties.getProperty("id") == null || properties.getProperty("version") == null) {
            throw new IOException(file + " has no id or version");
        }
        return properties.containsKey("offering") ? new Fix(properties, repositoryLocation) : new Offering(properties, repositoryLocation);
    }

    public IIdentity getIdentity() {
        return () -> properties.getProperty("id");
    }

    public String getVersion() {
        return properties.getProperty("version");
    }

    public String getName() {
        return properties.getProperty("name", getIdentity().getId());
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public Properties getProperties() {
        return properties;
    }

    public IRepository getRepository() {
        return () -> repositoryLocation;
    }

    public int compareVersion(IOfferingOrFix other) {
        return Util.compareVersions(getVersion(), other.getVersion());
    }

    public String toString() {
        return getIdentity().getId() + "_" + getVersion();
    }

    static class Offering extends OfferingOrFix implements IOffering {
        Offering(Properties properties, String repositoryLocation) {
            super(properties, repositoryLocation);
        }
    }

    static class Fix extends OfferingOrFix implements IFix {
        Fix(Properties properties, String repositoryLocation) {
            super(properties, repositoryLocation);
        }
    }
}
