package com.ibm.ws;

import static org.junit.Assert.assertTrue;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.common.core.preferences.CicPreferenceManager;
import com.ibm.cic.common.core.preferences.ICicPreferenceConstants;
import com.ibm.ws.sync.core.SyncEngine;
import com.ibm.ws.sync.core.SyncLocation;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * Makes WAS 7 installation folders, repositories and the agent data folder in
 * temporary folders. Each test class runs in its own JVM, so the agent data
 * folder is set once, before the agent is first used.
 */
public class Fixtures {

	/**
	 * Set in the static initializer, so that loading this class before the agent points the agent
	 * at the temporary folder.
	 */
	public static final File DATA;

	static {
		try {
			DATA = Files.createTempDirectory("cic-data").toFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Must run before the agent first reads its data location. Changing it afterwards has no
		// effect in this JVM.
		System.setProperty("cic.appDataLocation", DATA.getPath());
	}

	/** Empties the agent data folder and registers the repositories. */
	public static void reset(File... repositories) throws IOException {
		// Only the profiles folder is removed. Reverse order deletes children before their
		// parents, the folder itself last.
		File profiles = new File(DATA, "profiles");
		if (profiles.exists()) {
			try (Stream<java.nio.file.Path> walk = Files.walk(profiles.toPath())) {
				walk.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		CicPreferenceManager prefs = CicPreferenceManager.getInstance();
		// Every preference goes back to its default, so nothing leaks between tests.
		for (String name : prefs.preferenceNames()) {
			prefs.setToDefault(name);
		}
		register(repositories);
	}

	/** Registers the repositories in the agent's preferences. */
	public static void register(File... repositories) {
		// Replaces the whole list with a comma-joined value, so each call unregisters the
		// repositories it does not name.
		CicPreferenceManager.getInstance().setValue(ICicPreferenceConstants.REPOSITORY_LOCATIONS.key(),
				Arrays.stream(repositories).map(File::getPath).collect(Collectors.joining(",")));
	}

	/** Imports a folder with the engine, as the wizard's Finish does. */
	public static Profile importWithEngine(File folder) {
		SyncLocation location = new SyncLocation(folder.getPath());
		assertTrue(location.performLookup(new NullProgressMonitor()).isOK());
		assertTrue(new SyncEngine(Agent.getInstance()).performSynchronization(location, new NullProgressMonitor()).isOK());
		return location.getProfile();
	}

	/** Records a product with its version in a WAS installation folder. */
	public static File product(File root, String id, String version) throws IOException {
		// One file per product id. Writing the same id again replaces the version, which is how
		// the tests apply a fix pack.
		File file = new File(root, "properties/version/" + id + ".product");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), "<?xml version=\"1.0\"?><product name=\"IBM WebSphere Application Server - " + id
				+ "\"><id>" + id + "</id><version>" + version + "</version></product>");
		return root;
	}

	/** Records an applied interim fix in a WAS installation folder. */
	public static File ifix(File root, String fixId) throws IOException {
		// An empty marker file. Only its name carries the fix id.
		File file = new File(root, "properties/version/history/" + fixId + ".efixApplied");
		file.getParentFile().mkdirs();
		file.createNewFile();
		return root;
	}

	/** Writes one repository file of key=value pairs. */
	public static void repositoryFile(File repository, String... keyValues) throws IOException {
		repository.mkdirs();
		String text = String.join("\n", keyValues) + "\n";
		// The file name comes from the content's hash, so identical calls rewrite one file and
		// different entries get separate files.
		Files.writeString(new File(repository, Math.abs(text.hashCode()) + ".properties").toPath(), text);
	}

	/** The ND 7 base offering at a version, with the IM version it needs. */
	public static void ndOffering(File repository, String version, String agentVersion) throws IOException {
		// selfContained=true makes this the base offering, and default.profile becomes the name of
		// the imported package group.
		repositoryFile(repository, "id=com.ibm.websphere.ND.v70", "version=" + version, "name=IBM WebSphere Application Server Network Deployment",
				"vendor.name=IBM", "selfContained=true", "default.profile=IBM WebSphere Application Server V7.0", "agent.version=" + agentVersion,
				"display.version=7.0.0.19 ND", "default.shared.location=${java.io.tmpdir}/IMShared");
	}

	/** An interim fix for the ND 7 offering. */
	public static void ndFix(File repository, String fixId) throws IOException {
		// The offering property is what InstalledFix.getAssociatedOfferingId returns.
		repositoryFile(repository, "id=" + fixId, "version=1", "name=Interim fix " + fixId, "offering=com.ibm.websphere.ND.v70");
	}
}
