package com.ibm.ws.sync.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.common.core.model.IOfferingOrFix;
import com.ibm.ws.Fixtures;
import com.ibm.ws.resync.internal.MultiSyncEngine;
import com.ibm.ws.sync.core.internal.Messages;
import com.ibm.ws.sync.core.internal.SyncUtil;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SyncLocationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File repository;
	private File was;

	@Before
	public void setUp() throws Exception {
		repository = tmp.newFolder("repository");
		Fixtures.ndOffering(repository, "7.0.0.19.20110506", "1.4.0");
		Fixtures.ndFix(repository, "PM12345");
		Fixtures.reset(repository);
		was = Fixtures.ifix(Fixtures.product(tmp.newFolder("AppServer"), "ND", "7.0.0.19"), "PM12345");
	}

	private SyncLocation lookUp(File folder) {
		SyncLocation location = new SyncLocation(folder.getPath());
		assertTrue(location.performLookup(new NullProgressMonitor()).isOK());
		return location;
	}

	@Test
	public void lookupMatchesProductsAndFixesWithTheRepositories() throws Exception {
		Fixtures.repositoryFile(repository, "id=com.ibm.websphere.PLG.v70", "version=7.0.0.17", "name=Web Server Plug-ins");
		Fixtures.ifix(Fixtures.product(Fixtures.product(was, "IHS", "7.0.0.19"), "PLG", "7.0.0.19"), "PM99999");
		SyncLocation location = lookUp(was);
		assertEquals("com.ibm.websphere.ND.v70", location.getBaseOffering().getIdentity().getId());
		// Only ND is to be installed: IHS has no offering at all and PLG no matching version, so
		// both come back as unknown, in folder read order.
		assertEquals(1, location.getOfferingsToInstall().length);
		assertEquals("7.0.0.19.20110506", location.getOfferingsToInstall()[0].getRepositoryOffering().getVersion());
		assertEquals(1, location.getIFixesToInstall().length);
		assertEquals("com.ibm.websphere.ND.v70", location.getIFixesToInstall()[0].getAssociatedOfferingId());
		assertEquals("IBM WebSphere Application Server - IHS", location.getUnknownInstalledOfferings()[0].getProductName());
		assertEquals("IBM WebSphere Application Server - PLG", location.getUnknownInstalledOfferings()[1].getProductName());
		// Products come before fixes here, since the lookup handles products first.
		assertArrayEquals(new String[] { "IBM WebSphere Application Server - PLG 7.0.0.19", "PM99999" }, location.getAllOfferingsWithoutARepository());
		assertTrue(location.requiresSynchronization());
		// No package group uses the default.profile name yet, so the check passes.
		assertTrue(location.verifyImportProfile().isOK());
	}

	@Test
	public void importThenRemovedFixIsToUninstall() throws Exception {
		Profile profile = Fixtures.importWithEngine(was);
		// The new group takes its name from the offering's default.profile property.
		assertEquals("IBM WebSphere Application Server V7.0", profile.getProfileId());
		assertEquals(1, profile.getInstalledFixes(profile.getInstalledOfferings()[0]).length);
		assertFalse(lookUp(was).requiresSynchronization());
		// Removing the efixApplied file takes PM12345 out of the folder, so the next lookup lists
		// it to uninstall.
		new File(was, "properties/version/history/PM12345.efixApplied").delete();
		SyncLocation location = lookUp(was);
		IOfferingOrFix[] toUninstall = location.getOfferingsAndFixesToUninstall();
		assertEquals(Arrays.asList("PM12345"), Arrays.asList(toUninstall[0].getIdentity().getId()));
		assertEquals(1, toUninstall.length);
		assertTrue(location.requiresSynchronization());
	}

	@Test
	public void validateLocationRejectsOtherFoldersAndGroupsNotImported() throws Exception {
		assertTrue(new SyncLocation(was.getPath()).validateLocation().isOK());
		assertEquals(IStatus.ERROR, new SyncLocation(tmp.newFolder("empty").getPath()).validateLocation().getSeverity());
		File was6 = Fixtures.product(tmp.newFolder("was6"), "ND", "6.1.0.0");
		assertEquals(IStatus.ERROR, new SyncLocation(was6.getPath()).validateLocation().getSeverity());
		// A group created here at the same path is not marked as imported, so the folder is
		// refused although it holds WAS 7.
		Agent.getInstance().createProfile("Installed by IM", was.getPath()).save();
		assertEquals(IStatus.ERROR, new SyncLocation(was.getPath()).validateLocation().getSeverity());
	}

	@Test
	public void verifyImportProfileRejectsATakenName() throws Exception {
		// The name is taken by a group at another folder; the lookup is needed so that the base
		// offering, and with it the name, is known.
		Agent.getInstance().createProfile("IBM WebSphere Application Server V7.0", tmp.newFolder("other").getPath()).save();
		IStatus status = lookUp(was).verifyImportProfile();
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertTrue(status.getMessage(), status.getMessage().contains("IBM WebSphere Application Server V7.0"));
	}

	@Test
	public void quickCheckFindsFixPacksAndNewInterimFixes() throws Exception {
		Fixtures.importWithEngine(was);
		SyncLocation location = new SyncLocation(was.getPath());
		// Right after the import the folder and group agree, so no resync is flagged.
		assertTrue(location.performQuickCheck(new NullProgressMonitor()).isOK());
		assertFalse(location.requiresReSynchronization());
		Fixtures.ifix(was, "PM55555");
		location.performQuickCheck(new NullProgressMonitor());
		assertTrue(location.requiresReSynchronization());
		new File(was, "properties/version/history/PM55555.efixApplied").delete();
		Fixtures.product(was, "ND", "7.0.0.21");
		location.performQuickCheck(new NullProgressMonitor());
		assertTrue(location.requiresReSynchronization());
		// A folder that does not exist is refused by the directory check.
		assertEquals(IStatus.ERROR, new SyncLocation(new File(was, "gone").getPath()).performQuickCheck(new NullProgressMonitor()).getSeverity());
	}

	@Test
	public void agentRequirementNamesOfferingsThatNeedALaterAgent() throws Exception {
		assertTrue(SyncUtil.checkAgentRequirement(lookUp(was), false).isOK());
		// register replaces the repository list, so only the new repository, whose ND needs agent
		// 1.10, is seen from here on.
		Fixtures.register(repository = tmp.newFolder("newer"));
		Fixtures.ndOffering(repository, "7.0.0.19", "1.10");
		IStatus display = SyncUtil.checkAgentRequirement(lookUp(was), false);
		assertEquals(IStatus.ERROR, display.getSeverity());
		assertTrue(display.getMessage(), display.getMessage().contains("Network Deployment 7.0.0.19 ND (needs 1.10)"));
		assertTrue(SyncUtil.checkAgentRequirement(lookUp(was), true).getMessage().contains("Deployment 7.0.0.19 (needs"));
	}

	@Test
	public void multiSyncResyncsWhatItCanDespiteAMissingRepository() throws Exception {
		Fixtures.importWithEngine(was);
		File other = Fixtures.product(tmp.newFolder("other"), "ND", "7.0.0.19");
		File otherRepository = tmp.newFolder("otherRepository");
		// A second repository with its own default.profile lets the other folder be imported under
		// a different group name.
		Fixtures.repositoryFile(otherRepository, "id=com.ibm.websphere.ND.v70", "version=7.0.0.19", "selfContained=true", "default.profile=Other");
		Fixtures.register(otherRepository);
		Fixtures.importWithEngine(other);
		Fixtures.ndFix(repository, "PM55555");
		Fixtures.ifix(was, "PM55555");
		Fixtures.ifix(other, "PM77777");
		// The other repository is no longer registered, so PM77777 exists in no registered
		// repository, while PM55555 does.
		Fixtures.register(repository, new File(tmp.getRoot(), "missing"));
		MultiSyncEngine engine = new MultiSyncEngine(Arrays.asList(new SyncLocation(was.getPath()), new SyncLocation(other.getPath())));
		IStatus status = engine.validateRepositories(new NullProgressMonitor());
		assertEquals(IStatus.ERROR, status.getSeverity());
		assertEquals(2, status.getChildren().length);
		// The second child is expected to name PM77777, the fix of the other folder that no
		// repository offers.
		assertTrue(status.getChildren()[1].getMessage(), status.getChildren()[1].getMessage().contains("PM77777"));
		assertTrue(engine.hasRepositoryError());
		assertTrue(engine.hasSynchronizableLocations());
		assertTrue(engine.performMultiSynchronization(new NullProgressMonitor()).isOK());
		Profile profile = SyncUtil.findExistingProfile(was.getPath());
		// The first folder still gains PM55555, giving two fixes despite the repository error.
		assertEquals(2, profile.getInstalledFixes(profile.getInstalledOfferings()[0]).length);
		assertNull(SyncUtil.findExistingProfile(new File(was, "x").getPath()));
	}

	@Test
	public void multiSyncNamesAProductWithoutItsVersionOnceInAGroupWithoutBase() throws Exception {
		Fixtures.repositoryFile(repository, "id=com.ibm.websphere.PLG.v70", "version=7.0.0.19", "name=Web Server Plug-ins");
		// The first import brings in both ND and PLG; the ND product file is then deleted and the
		// folder imported again with PLG only.
		Fixtures.importWithEngine(Fixtures.product(was, "PLG", "7.0.0.19"));
		new File(was, "properties/version/ND.product").delete();
		Fixtures.importWithEngine(was);
		Fixtures.product(was, "ND", "7.0.0.11");
		IStatus status = new MultiSyncEngine(Arrays.asList(new SyncLocation(was.getPath()))).validateRepositories(new NullProgressMonitor());
		assertEquals(NLS.bind(Messages.MultiSyncEngine_notSynchronizable, was.getPath(), "IBM WebSphere Application Server - ND 7.0.0.11"),
				status.getChildren()[0].getMessage());
	}
}
