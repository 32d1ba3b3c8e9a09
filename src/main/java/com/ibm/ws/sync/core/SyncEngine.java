/*
 * Applies a location's lookup results to its package group: it uses the existing profile or
 * creates one, removes the offerings and fixes to uninstall, adds the offerings and then the fixes
 * to install, and saves. Cancellation is checked before any change and again just before saving. A
 * cancel at the second check leaves the profile changed in memory but not written.
 */
package com.ibm.ws.sync.core;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.IOfferingOrFix;
import com.ibm.cic.common.core.utils.Statuses;
import com.ibm.ws.sync.core.internal.Messages;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Brings the package group of a looked up location in step with it.
 */
public class SyncEngine {

	private final Agent agent;

	public SyncEngine(Agent agent) {
		this.agent = agent;
	}

	/**
	 * Creates the package group if there is none, removes what the location no
	 * longer has, adds what it has and the package group lacks, and saves it.
	 */
	public IStatus performSynchronization(SyncLocation location, IProgressMonitor monitor) {
		if (monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		}
		Profile profile = location.getProfile();
		// A new profile takes its id from the base offering's default.profile property; with no
		// base offering or no such property the call fails before anything changes.
		if (profile == null) {
			IOffering baseOffering = location.getBaseOffering();
			String name = baseOffering == null ? null : baseOffering.getProperty("default.profile");
			if (name == null) {
				return Statuses.ERROR.get(Messages.SyncEngine_noProfileName, location.getLocation());
			}
			profile = agent.createProfile(name, location.getLocation());
			// This flag is what ResyncUtil.hasImportedOfferings later reads to recognize an
			// imported package group.
			profile.setData(SyncConstants.IMPORTED_PROFILE_DATA, Boolean.TRUE.toString());
		}
		IOfferingOrFix[] toUninstall = location.getOfferingsAndFixesToUninstall();
		// Removals come before additions.
		for (int i = 0; i < toUninstall.length; i++) {
			profile.removeOfferingOrFix(toUninstall[i]);
		}
		SyncLocation.InstalledOffering[] offerings = location.getOfferingsToInstall();
		for (int i = 0; i < offerings.length; i++) {
			profile.addOfferingOrFix(offerings[i].getRepositoryOffering());
		}
		SyncLocation.InstalledFix[] fixes = location.getIFixesToInstall();
		for (int i = 0; i < fixes.length; i++) {
			profile.addOfferingOrFix(fixes[i].getRepositoryFix());
		}
		if (monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		}
		try {
			profile.save();
		} catch (IOException e) {
			// A failed save is reported with the profile id and the exception message instead of
			// being thrown.
			return Statuses.ERROR.get(Messages.SyncEngine_saveFailed, profile.getProfileId(), e.getMessage());
		}
		return Status.OK_STATUS;
	}
}
