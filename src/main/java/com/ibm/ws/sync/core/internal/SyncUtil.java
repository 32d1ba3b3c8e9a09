/*
 * Static helpers over the agent singleton keep no state of their own. They find the package group
 * installed in a folder, collect the offerings from the registered repositories, and check that
 * the running agent meets each to-be-installed offering's agent.version requirement.
 */
package com.ibm.ws.sync.core.internal;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.utils.Statuses;
import com.ibm.cic.common.core.utils.Util;
import com.ibm.ws.sync.core.SyncLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class SyncUtil {

	/**
	 * @param location
	 * @return the package group installed in the location, or null
	 */
	public static Profile findExistingProfile(String location) {
		File folder = new File(location).getAbsoluteFile();
		Profile[] profiles = Agent.getInstance().getProfiles();
		for (int i = 0; i < profiles.length; i++) {
			// Both paths are made absolute first, so a relative and an absolute spelling of the
			// same folder match; the first match in getProfiles order wins.
			if (new File(profiles[i].getInstallLocation()).getAbsoluteFile().equals(folder)) {
				return profiles[i];
			}
		}
		return null;
	}

	/**
	 * @param monitor
	 * @return the offerings of the registered repositories
	 */
	public static List getAllOfferingsFromRegisteredRepositories(IProgressMonitor monitor) {
		List offerings = new ArrayList();
		for (Iterator it = Agent.getInstance().getOfferingsAndFixes(monitor).iterator(); it.hasNext();) {
			Object item = it.next();
			// Fixes are left out; only offerings are returned.
			if (item instanceof IOffering) {
				offerings.add(item);
			}
		}
		return offerings;
	}

	/**
	 * @param location
	 * @param displayInternalVersion show the offerings' internal versions, not their display versions
	 * @return an error naming each offering to import that needs a later agent
	 */
	public static IStatus checkAgentRequirement(SyncLocation location, boolean displayInternalVersion) {
		String agentVersion = Agent.getInstance().getVersion();
		List tooNew = new ArrayList();
		// A null location gives no offerings and so an OK status.
		SyncLocation.InstalledOffering[] offerings = location == null ? new SyncLocation.InstalledOffering[0] : location.getOfferingsToInstall();
		for (int i = 0; i < offerings.length; i++) {
			IOffering offering = offerings[i].getRepositoryOffering();
			String required = offering.getProperty("agent.version");
			// An offering without an agent.version property has no requirement; otherwise it is
			// listed when compareVersions ranks the requirement above the agent's version.
			if (required != null && Util.compareVersions(required, agentVersion) > 0) {
				// The display version falls back to the internal version when the offering has no
				// display.version property.
				String version = displayInternalVersion ? offering.getVersion() : offering.getProperties().getProperty("display.version", offering.getVersion());
				tooNew.add(org.eclipse.osgi.util.NLS.bind(Messages.SyncUtil_requiredAgentVersion, new Object[] { offering.getName(), version, required }));
			}
		}
		if (tooNew.isEmpty()) {
			return Status.OK_STATUS;
		}
		return Statuses.ERROR.get(Messages.SyncUtil_agentRequirement, agentVersion, Util.toString(tooNew, new Util.Formatter(", ")));
	}
}
