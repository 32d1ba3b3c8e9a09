/* Stand-in for IBM Installation Manager: only what the Import WAS plug-in calls. */
package com.ibm.cic.common.core.model;

import com.ibm.cic.common.core.repository.IRepository;

import java.util.Properties;

/** An offering or fix, as its repository file describes it. */
public interface IOfferingOrFix {

    IIdentity getIdentity();

    String getVersion();

    String getName();

    String getProperty(String key);

    Properties getProperties();

    IRepository getRepository();

    /** Compares the versions numerically, part by part. */
    int compareVersion(IOfferingOrFix other);
}
