/*
 * Reads which WAS 7 products (only ids in SyncConstants.WAS_IDS) and which interim fixes a
 * directory holds. It then compares them either with the offerings and fixes of the registered
 * repositories (performLookup) or only with the package group for the location
 * (performQuickCheck). Both paths rebuild the installed arrays through readInstallation and then
 * fill the shared result lists and flags that the getters and requiresSynchronization read
 * afterwards, so those getters report empty or null until a lookup or quick check has run. A
 * product counts as installed by an offering when the offering id is built from its product id and
 * the versions match, with or without a qualifier; a fix matches by id alone.
 */
package com.ibm.ws.sync.core;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.common.core.model.IFix;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.IOfferingOrFix;
import com.ibm.cic.common.core.utils.Statuses;
import com.ibm.ws.pak.core.utils.PakUtils;
import com.ibm.ws.resync.internal.ResyncUtil;
import com.ibm.ws.sync.core.internal.Messages;
import com.ibm.ws.sync.core.internal.SyncUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A WebSphere Application Server 7 installation directory, compared with the
 * registered repositories and with the package group that holds it.
 */
public class SyncLocation {

	/**
	 * A product installed in the directory, and the offering that installs it.
	 */
	public static class InstalledOffering {
		private final String productId;
		private final String productName;
		private final String version;
		/**
		 * Set only by performLookup, to the repository offering whose id and version match; null
		 * means no repository offers this version.
		 */
		private IOffering repositoryOffering;

		InstalledOffering(String productId, String productName, String version) {
			this.productId = productId;
			this.productName = productName;
			this.version = version;
		}

		public String getProductName() {
			return productName;
		}

		public IOffering getRepositoryOffering() {
			return repositoryOffering;
		}

		boolean isInstalledBy(IOfferingOrFix offering) {
			return SyncConstants.getOfferingId(productId).equals(offering.getIdentity().getId())
					&& SyncConstants.matchesVersion(version, offering.getVersion());
		}
	}

	/**
	 * An interim fix applied in the directory, and the repository fix.
	 */
	public static class InstalledFix {
		private final String fixId;
		/**
		 * Set by performLookup to the last repository fix with the same id; stays null when no
		 * repository has it.
		 */
		private IFix repositoryFix;

		InstalledFix(String fixId) {
			this.fixId = fixId;
		}

		public String getAssociatedOfferingId() {
			// Reads the repository fix's "offering" property, so the result is null before a
			// lookup or when no repository fix was found.
			return repositoryFix == null ? null : repositoryFix.getProperty("offering");
		}

		public IFix getRepositoryFix() {
			return repositoryFix;
		}

		boolean isInstalledBy(IOfferingOrFix fix) {
			// Only the id is compared, so any version of the fix in the package group counts as
			// this one.
			return fix instanceof IFix && fixId.equals(fix.getIdentity().getId());
		}
	}

	private final String location;
	private final PakUtils pakUtils = new PakUtils();
	/**
	 * Rebuilt by readInstallation on each validate, lookup or quick check; empty until then.
	 */
	private InstalledOffering[] installedOfferings = new InstalledOffering[0];
	private InstalledFix[] installedFixes = new InstalledFix[0];
	/**
	 * Result lists of performLookup (toUninstall of findRemoved): offeringsToInstall and
	 * unknownOfferings hold InstalledOffering, fixesToInstall holds InstalledFix, toUninstall
	 * holds package group entries, withoutRepository holds display strings.
	 */
	private final List offeringsToInstall = new ArrayList();
	private final List fixesToInstall = new ArrayList();
	private final List toUninstall = new ArrayList();
	private final List unknownOfferings = new ArrayList();
	private final List withoutRepository = new ArrayList();
	/**
	 * The last matched repository offering that Agent.isSelfContainedOffering accepts; cleared at
	 * the start of each lookup.
	 */
	private IOffering baseOffering;
	/**
	 * Set only by performQuickCheck.
	 */
	private boolean requiresReSynchronization;

	public SyncLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Looked up again on each call rather than stored, so it reflects package groups created after
	 * this object.
	 */
	public Profile getProfile() {
		return SyncUtil.findExistingProfile(location);
	}

	public IStatus validateLocation() {
		Profile profile = getProfile();
		// A package group for this location that was not made by the import may not be taken over,
		// even if the folder holds WAS 7.
		if (profile != null && !ResyncUtil.hasImportedOfferings(profile)) {
			return Statuses.ERROR.get(Messages.SyncLocation_notImported, location, profile.getProfileId());
		}
		readInstallation();
		for (int i = 0; i < installedOfferings.length; i++) {
			if (installedOfferings[i].version.startsWith("7.")) {
				return Status.OK_STATUS;
			}
		}
		return Statuses.ERROR.get(Messages.SyncLocation_noWAS7, location);
	}

	private void readInstallation() {
		List products = new ArrayList();
		String[] ids = pakUtils.getProductIds(location);
		for (int i = 0; i < ids.length; i++) {
			// Product ids outside WAS_IDS are dropped here, while every fix id is kept.
			if (Arrays.asList(SyncConstants.WAS_IDS).contains(ids[i])) {
				products.add(new InstalledOffering(ids[i], pakUtils.getProductName(location, ids[i]), pakUtils.getVersion(location, ids[i])));
			}
		}
		installedOfferings = (InstalledOffering[]) products.toArray(new InstalledOffering[products.size()]);
		String[] fixIds = pakUtils.getInstalledFixIds(location);
		installedFixes = new InstalledFix[fixIds.length];
		for (int i = 0; i < fixIds.length; i++) {
			installedFixes[i] = new InstalledFix(fixIds[i]);
		}
	}

	/**
	 * Matches the installed products and fixes with the registered repositories.
	 */
	public IStatus performLookup(IProgressMonitor monitor) {
		// Reading again gives fresh InstalledOffering and InstalledFix objects, so
		// repositoryOffering and repositoryFix start null and no match from an earlier lookup
		// survives.
		readInstallation();
		List repository = Agent.getInstance().getOfferingsAndFixes(monitor);
		// Returning here comes before any result list is cleared, so the lists keep the previous
		// lookup's results.
		if (monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		}
		Profile profile = getProfile();
		IOfferingOrFix[] held = getOfferingsAndFixes(profile);
		offeringsToInstall.clear();
		fixesToInstall.clear();
		unknownOfferings.clear();
		withoutRepository.clear();
		baseOffering = null;
		for (int i = 0; i < installedOfferings.length; i++) {
			InstalledOffering installed = installedOfferings[i];
			boolean known = false;
			// The loop does not stop at a match: known records that a repository has this offering
			// id at any version, and when several offerings match, the last one wins.
			for (Iterator it = repository.iterator(); it.hasNext();) {
				Object item = it.next();
				if (item instanceof IOffering && SyncConstants.getOfferingId(installed.productId).equals(((IOffering) item).getIdentity().getId())) {
					known = true;
					if (installed.isInstalledBy((IOffering) item)) {
						installed.repositoryOffering = (IOffering) item;
					}
				}
			}
			if (installed.repositoryOffering != null) {
				if (Agent.isSelfContainedOffering(installed.repositoryOffering)) {
					baseOffering = installed.repositoryOffering;
				}
				// holds compares ids and versions exactly, so a repository offering at
				// 7.0.0.19.20110506 is skipped only if the package group holds that same full
				// version.
				if (!holds(held, installed.repositoryOffering)) {
					offeringsToInstall.add(installed);
				}
			} else {
				if (known) {
					withoutRepository.add(installed.productName + " " + installed.version);
				}
				if (!known || profile == null) {
					unknownOfferings.add(installed);
				}
			}
		}
		for (int i = 0; i < installedFixes.length; i++) {
			InstalledFix installed = installedFixes[i];
			for (Iterator it = repository.iterator(); it.hasNext();) {
				Object item = it.next();
				if (item instanceof IFix && installed.fixId.equals(((IFix) item).getIdentity().getId())) {
					installed.repositoryFix = (IFix) item;
				}
			}
			if (installed.repositoryFix == null) {
				// The fix id is the display string, since an InstalledFix carries no name or
				// version.
				withoutRepository.add(installed.fixId);
			} else if (!holds(held, installed.repositoryFix)) {
				fixesToInstall.add(installed);
			}
		}
		findRemoved(held);
		return Status.OK_STATUS;
	}

	/**
	 * True when the package group holds this exact id and version; another version of the same
	 * offering counts as not held.
	 */
	private static boolean holds(IOfferingOrFix[] held, IOfferingOrFix offeringOrFix) {
		for (int i = 0; i < held.length; i++) {
			if (held[i].getIdentity().getId().equals(offeringOrFix.getIdentity().getId())
					&& held[i].getVersion().equals(offeringOrFix.getVersion())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the offerings and fixes of the package group, none without one
	 */
	private static IOfferingOrFix[] getOfferingsAndFixes(Profile profile) {
		List all = new ArrayList();
		// Fixes are collected per installed offering, so each follows its offering in the array.
		IOffering[] offerings = profile == null ? new IOffering[0] : profile.getInstalledOfferings();
		for (int i = 0; i < offerings.length; i++) {
			all.add(offerings[i]);
			all.addAll(Arrays.asList(profile.getInstalledFixes(offerings[i])));
		}
		return (IOfferingOrFix[]) all.toArray(new IOfferingOrFix[all.size()]);
	}

	/**
	 * Collects what the package group holds and the directory no longer has.
	 */
	private void findRemoved(IOfferingOrFix[] held) {
		// Products are tried before fixes and the found flag ends each loop at the first match.
		// Example: held PM12345 matches no product, and once PM12345.efixApplied is gone no fix
		// either, so it is to be uninstalled.
		toUninstall.clear();
		for (int i = 0; i < held.length; i++) {
			boolean found = false;
			for (int p = 0; p < installedOfferings.length && !found; p++) {
				found = installedOfferings[p].isInstalledBy(held[i]);
			}
			for (int f = 0; f < installedFixes.length && !found; f++) {
				found = installedFixes[f].isInstalledBy(held[i]);
			}
			if (!found) {
				toUninstall.add(held[i]);
			}
		}
	}

	/**
	 * Compares the directory with its package group, without the repositories.
	 */
	public IStatus performQuickCheck(IProgressMonitor monitor) {
		File dir = new File(location);
		// A missing or unreadable folder is reported before anything is read, leaving earlier
		// results unchanged.
		if (!dir.isDirectory() || !dir.canRead()) {
			return Statuses.ERROR.get(Messages.SyncLocation_cannotRead, location);
		}
		readInstallation();
		Profile profile = getProfile();
		IOfferingOrFix[] held = getOfferingsAndFixes(profile);
		// Also refills toUninstall, so requiresSynchronization can change after a quick check
		// although the install lists are untouched.
		findRemoved(held);
		requiresReSynchronization = profile == null || !toUninstall.isEmpty();
		for (int i = 0; i < installedOfferings.length; i++) {
			boolean found = false;
			for (int h = 0; h < held.length && !found; h++) {
				found = installedOfferings[i].isInstalledBy(held[h]);
			}
			requiresReSynchronization |= !found;
		}
		for (int i = 0; i < installedFixes.length; i++) {
			boolean found = false;
			for (int h = 0; h < held.length && !found; h++) {
				found = installedFixes[i].isInstalledBy(held[h]);
			}
			requiresReSynchronization |= !found;
		}
		return Status.OK_STATUS;
	}

	public boolean requiresReSynchronization() {
		return requiresReSynchronization;
	}

	public boolean requiresSynchronization() {
		// Offerings without a repository and unknown offerings do not count here.
		return !offeringsToInstall.isEmpty() || !fixesToInstall.isEmpty() || !toUninstall.isEmpty();
	}

	public InstalledOffering[] getOfferingsToInstall() {
		return (InstalledOffering[]) offeringsToInstall.toArray(new InstalledOffering[offeringsToInstall.size()]);
	}

	public InstalledFix[] getIFixesToInstall() {
		return (InstalledFix[]) fixesToInstall.toArray(new InstalledFix[fixesToInstall.size()]);
	}

	public IOfferingOrFix[] getOfferingsAndFixesToUninstall() {
		return (IOfferingOrFix[]) toUninstall.toArray(new IOfferingOrFix[toUninstall.size()]);
	}

	public IOffering getBaseOffering() {
		return baseOffering;
	}

	public boolean isBaseOfferingInstalled() {
		// Reads the package group directly, unlike getBaseOffering, which comes from the
		// repositories of the last lookup.
		Profile profile = getProfile();
		IOffering[] offerings = profile == null ? new IOffering[0] : profile.getInstalledOfferings();
		for (int i = 0; i < offerings.length; i++) {
			if (Agent.isSelfContainedOffering(offerings[i])) {
				return true;
			}
		}
		return false;
	}

	public InstalledOffering[] getUnknownInstalledOfferings() {
		return (InstalledOffering[]) unknownOfferings.toArray(new InstalledOffering[unknownOfferings.size()]);
	}

	public String[] getAllOfferingsWithoutARepository() {
		return (String[]) withoutRepository.toArray(new String[withoutRepository.size()]);
	}

	/**
	 * A new package group takes the base offering's default.profile as its
	 * name, which must not be taken.
	 */
	public IStatus verifyImportProfile() {
		// baseOffering is set only by performLookup, so before a lookup, or without a
		// self-contained match, there is no name and the check passes.
		String name = baseOffering == null ? null : baseOffering.getProperty("default.profile");
		// An existing package group for this location is kept, so a taken name matters only when a
		// new group would be made.
		if (getProfile() == null && name != null) {
			Profile[] profiles = Agent.getInstance().getProfiles();
			for (int i = 0; i < profiles.length; i++) {
				if (profiles[i].getProfileId().equals(name)) {
					return Statuses.ERROR.get(Messages.SyncLocation_profileExists, name);
				}
			}
		}
		return Status.OK_STATUS;
	}
}
