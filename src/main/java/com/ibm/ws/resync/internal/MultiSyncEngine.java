/*
 * Works in two phases that share state: validateRepositories must run first, because it fills
 * synchronizableLocations and repositoryError, which the two has methods and
 * performMultiSynchronization read. Validation checks the repository group once, then looks up
 * each location and keeps those whose lookup succeeds with nothing missing, adding an error for
 * each location it rejects. performMultiSynchronization then runs one SyncEngine over the kept
 * locations in list order and gathers the failures. If it is called before any validation, the
 * list is empty and nothing is synchronized.
 */
package com.ibm.ws.resync.internal;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.common.core.utils.CicMultiStatus;
import com.ibm.cic.common.core.utils.SplitProgressMonitor;
import com.ibm.cic.common.core.utils.Statuses;
import com.ibm.cic.common.core.utils.Util;
import com.ibm.ws.sync.core.SyncEngine;
import com.ibm.ws.sync.core.SyncLocation;
import com.ibm.ws.sync.core.internal.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Resynchronizes several imported locations with their package groups.
 */
public class MultiSyncEngine {

	/**
	 * Held as given, not copied; every element is cast to SyncLocation during validation.
	 */
	private final List locations;
	private final List synchronizableLocations = new ArrayList();
	private boolean repositoryError = false;

	public MultiSyncEngine(List locations) {
		this.locations = locations;
	}

	/**
	 * Checks the repositories and looks each location up in them; the
	 * locations whose packages are all found can be synchronized.
	 */
	public IStatus validateRepositories(IProgressMonitor monitor) {
		// Cleared so that validating again does not keep locations from an earlier run.
		synchronizableLocations.clear();
		// One slice for the repository check plus one per location; with 3 locations the monitor
		// is split into 4.
		SplitProgressMonitor spm = new SplitProgressMonitor(monitor, locations.size() + 1);
		IStatus repositoryStatus = Agent.getInstance().getRepositoryGroupStatus(true, spm.next());
		// A repository error does not stop the lookups; it is remembered for hasRepositoryError
		// and added to the result.
		repositoryError = !repositoryStatus.isOK();
		CicMultiStatus result = Statuses.ST.createMultiStatus(Messages.MultiSyncEngine_validationFailed, new Object[0]);
		if (repositoryError) {
			result.add(repositoryStatus);
		}
		for (int i = 0; i < locations.size(); i++) {
			SyncLocation location = (SyncLocation) locations.get(i);
			IStatus lookup = location.performLookup(spm.next());
			// Cancelling drops the errors gathered so far, but locations already added to
			// synchronizableLocations stay there.
			if (monitor.isCanceled() || lookup.matches(IStatus.CANCEL)) {
				return Status.CANCEL_STATUS;
			}
			List missing = new ArrayList(Arrays.asList(location.getAllOfferingsWithoutARepository()));
			SyncLocation.InstalledOffering[] unknown = location.getUnknownInstalledOfferings();
			boolean baseInstalled = location.isBaseOfferingInstalled();
			// Unknown installed offerings count as missing only when the base offering is not
			// installed.
			for (int u = 0; u < unknown.length && !baseInstalled; u++) {
				missing.add(unknown[u].getProductName());
			}
			if (lookup.isOK() && missing.isEmpty()) {
				synchronizableLocations.add(location);
			} else {
				// The reason is the lookup's message when the lookup failed, otherwise the missing
				// names joined with ", ".
				String reason = lookup.isOK() ? Util.toString(missing, new Util.Formatter(", ")) : lookup.getMessage();
				result.add(Statuses.ERROR.get(Messages.MultiSyncEngine_notSynchronizable, location.getLocation(), reason));
			}
		}
		return result;
	}

	public boolean hasSynchronizableLocations() {
		return !synchronizableLocations.isEmpty();
	}

	public boolean hasRepositoryError() {
		return repositoryError;
	}

	/**
	 * Synchronizes each synchronizable location.
	 * 
	 * @return the failures; CANCEL with the results so far when cancelled
	 */
	public IStatus performMultiSynchronization(IProgressMonitor monitor) {
		// One engine is shared by every location.
		SyncEngine engine = new SyncEngine(Agent.getInstance());
		SplitProgressMonitor spm = new SplitProgressMonitor(monitor, synchronizableLocations.size());
		List results = new ArrayList();
		CicMultiStatus failures = Statuses.ST.createMultiStatus(Messages.MultiSyncEngine_syncFailed, new Object[0]);
		for (int i = 0; i < synchronizableLocations.size(); i++) {
			IStatus status = engine.performSynchronization((SyncLocation) synchronizableLocations.get(i), spm.next());
			if (status.matches(IStatus.CANCEL)) {
				// The cancel status carries every result so far, successes included, and the
				// remaining locations are left untouched.
				return Statuses.ST.createMultiStatus(IStatus.CANCEL, (IStatus[]) results.toArray(new IStatus[results.size()]), Messages.MultiSyncEngine_cancelled, new Object[0]);
			}
			results.add(status);
			if (!status.isOK()) {
				failures.add(status);
			}
		}
		// Successful locations are not in this status, only the failures.
		return failures;
	}
}
