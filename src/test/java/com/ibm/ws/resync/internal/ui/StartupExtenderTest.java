package com.ibm.ws.resync.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.common.core.preferences.CicPreferenceManager;
import com.ibm.ws.Fixtures;
import com.ibm.ws.Ui;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartupExtenderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File repository;
	private File was;

	@Before
	public void setUp() throws Exception {
		repository = tmp.newFolder("repository");
		Fixtures.ndOffering(repository, "7.0.0.19", "1.4.0");
		Fixtures.ndOffering(repository, "7.0.0.21", "1.4.0");
		Fixtures.ndFix(repository, "PM12345");
		Fixtures.reset(repository);
		was = Fixtures.product(tmp.newFolder("AppServer"), "ND", "7.0.0.19");
		Fixtures.importWithEngine(was);
		StartupExtender.setResync(false);
	}

	@After
	public void tearDown() {
		// Disposes any dialog left open and ends this test's pending answers, so they cannot fire
		// in the next test.
		Ui.closeAll();
	}

	private static String installed() {
		Profile profile = Agent.getInstance().getProfiles()[0];
		String fixes = Arrays.toString(profile.getInstalledFixes(profile.getInstalledOfferings()[0]));
		return Arrays.toString(profile.getInstalledOfferings()) + fixes;
	}

	@Test
	public void resyncsAChangedInstallationWhenTheUserSaysYes() throws Exception {
		Fixtures.ifix(Fixtures.product(was, "ND", "7.0.0.21"), "PM12345");
		Ui.answer(IDialogConstants.YES_LABEL);
		assertTrue(new StartupExtender().run(new NullProgressMonitor()).isOK());
		assertEquals(Collections.singletonList(Messages.RepositoryAccessDialogTitle), Ui.answered);
		assertEquals("[com.ibm.websphere.ND.v70_7.0.0.21][PM12345_1]", installed());
	}

	@Test
	public void reportsAMissingRepositoryAndResyncsTheRest() throws Exception {
		Fixtures.ifix(was, "PM12345");
		// The missing folder makes a second dialog appear; the fix is still added while the
		// offering stays at 7.0.0.19.
		Fixtures.register(repository, new File(tmp.getRoot(), "missing"));
		Ui.answer(IDialogConstants.YES_LABEL);
		Ui.answer(IDialogConstants.OK_LABEL);
		assertTrue(new StartupExtender().run(new NullProgressMonitor()).isOK());
		assertEquals(Arrays.asList(Messages.RepositoryAccessDialogTitle, Messages.RepositoryValidationErrorDialogTitle), Ui.answered);
		assertEquals("[com.ibm.websphere.ND.v70_7.0.0.19][PM12345_1]", installed());
	}

	@Test
	public void doesNothingWhenTurnedOffOrWhenTheUserSaysNo() throws Exception {
		Fixtures.ifix(was, "PM12345");
		Ui.answer(IDialogConstants.NO_LABEL);
		assertTrue(new StartupExtender().run(new NullProgressMonitor()).isOK());
		assertEquals(Collections.singletonList(Messages.RepositoryAccessDialogTitle), Ui.answered);
		// With the preference off no dialog appears, so the queued YES is never used and answered
		// keeps only the first title.
		CicPreferenceManager.getInstance().setValue(StartupExtender.startupResyncPref, "false");
		Ui.answer(IDialogConstants.YES_LABEL);
		assertTrue(new StartupExtender().run(new NullProgressMonitor()).isOK());
		assertEquals(1, Ui.answered.size());
		assertEquals("[com.ibm.websphere.ND.v70_7.0.0.19][]", installed());
	}
}
