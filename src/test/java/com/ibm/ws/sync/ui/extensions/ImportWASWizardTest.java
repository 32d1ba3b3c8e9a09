/*
 * Drives the Import WAS wizard end to end through its SWT dialog and checks what each page shows,
 * which errors block progress, and what package group the import leaves behind. setUp fills a
 * temporary repository with offering and fix files through Fixtures and builds an AppServer folder
 * holding the ND and PLG products plus two interim fixes. Each test opens the wizard with
 * Ui.withWizard and ImportWASAction::run, then drives the open dialog from the callback with the
 * next and lookUp helpers. tearDown closes any windows left open afterwards.
 */
package com.ibm.ws.sync.ui.extensions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.agent.internal.ui.wizards.CommonLocationPage;
import com.ibm.cic.agent.internal.ui.wizards.CompletionPage;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.ws.Fixtures;
import com.ibm.ws.Ui;
import com.ibm.ws.sync.internal.ui.ImportOffering;
import com.ibm.ws.sync.internal.ui.Messages;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImportWASWizardTest {

	/**
	 * JUnit gives each test a fresh root folder and deletes it afterwards, so newFolder names can
	 * repeat across tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File repository;
	private File was;

	@Before
	public void setUp() throws Exception {
		repository = tmp.newFolder("repository");
		Fixtures.ndOffering(repository, "7.0.0.19", "1.4.0");
		// This older ND is marked selfContained=true, the property Agent.isSelfContainedOffering
		// reads, so the add-on test filters it out.
		Fixtures.repositoryFile(repository, "id=com.ibm.websphere.ND.v70", "version=7.0.0.17", "name=Old ND", "selfContained=true");
		Fixtures.repositoryFile(repository, "id=com.ibm.websphere.PLG.v70", "version=7.0.0.19", "name=Web Server Plug-ins", "vendor.name=IBM");
		Fixtures.ndFix(repository, "PM12345");
		Fixtures.ndFix(repository, "PM23456");
		Fixtures.reset(repository);
		// The inner call creates ND in the new AppServer folder and returns that folder, so PLG is
		// added to the same install rather than a new one.
		was = Fixtures.product(Fixtures.product(tmp.newFolder("AppServer"), "ND", "7.0.0.19"), "PLG", "7.0.0.19");
		// The reimport test relies on these two fixes, deleting and restoring the PM23456 marker
		// under properties/version/history.
		Fixtures.ifix(Fixtures.ifix(was, "PM12345"), "PM23456");
	}

	@After
	public void tearDown() {
		// This runs after every test, including one whose assertion failed inside the callback
		// before dialog.close() was reached.
		Ui.closeAll();
	}

	private static void next(WizardDialog dialog) {
		Ui.press(Ui.button(dialog.getShell(), IDialogConstants.NEXT_LABEL));
	}

	/**
	 * The lookup of the typed path happens only when Next is pressed, so a failed lookup leaves
	 * the wizard on its first page with the error set there.
	 */
	private static void lookUp(WizardDialog dialog, File folder) {
		Ui.find(dialog.getShell(), Combo.class).get(0).setText(folder.getPath());
		next(dialog);
	}

	/**
	 * The column index selects what each row reports; on the summary tree, column 0 is the package
	 * label, 1 its status and 2 its vendor.
	 */
	private static String[] texts(TreeItem[] items, int column) {
		String[] texts = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			texts[i] = items[i].getText(column);
		}
		return texts;
	}

	@Test
	public void firstPageListsImportedGroupsAndNifRegistryInstalls() throws Exception {
		File imported = Fixtures.product(tmp.newFolder("Imported"), "ND", "7.0.0.19");
		Fixtures.importWithEngine(imported);
		File home = tmp.newFolder("home");
		File registry = new File(home, ".ibm/.nif/.nifregistry");
		registry.getParentFile().mkdirs();
		// The registry names three install roots; the assertion expects only the imported folder
		// and was, so the empty NotWAS folder must be dropped, and it fixes the order as imported
		// first.
		Files.writeString(registry.toPath(), "<nifregistry><product installrooturi=\"" + was.toURI() + "\"/><product installrooturi=\""
				+ tmp.newFolder("NotWAS").toURI() + "\"/><product installrooturi=\"" + imported.toURI() + "\"/></nifregistry>");
		String userHome = System.getProperty("user.home");
		// Pointing user.home at the temporary home makes the wizard read this registry file; the
		// finally block restores the real value so later tests are unaffected.
		System.setProperty("user.home", home.getPath());
		try {
			Ui.withWizard(new ImportWASAction()::run, dialog -> {
				assertArrayEquals(new String[] { imported.getPath(), was.getPath() }, Ui.find(dialog.getShell(), Combo.class).get(0).getItems());
				dialog.close();
			});
		} finally {
			System.setProperty("user.home", userHome);
		}
	}

	@Test
	public void importsThroughEveryPage() throws Exception {
		Ui.withWizard(new ImportWASAction()::run, dialog -> {
			lookUp(dialog, was);
			CommonLocationPage shared = (CommonLocationPage) dialog.getCurrentPage();
			// This is the default shared resources directory that the location page should offer
			// and that the import should later store.
			String sharedLocation = System.getProperty("java.io.tmpdir") + "/IMShared";
			assertEquals(sharedLocation, Ui.find(shared.getControl(), Text.class).get(0).getText());
			next(dialog);
			ImportWASSummaryPage summary = (ImportWASSummaryPage) dialog.getCurrentPage();
			List<Text> texts = Ui.find(summary.getControl(), Text.class);
			// The summary's text fields, in order, are the package group name, the install
			// directory and the shared directory.
			assertEquals("IBM WebSphere Application Server V7.0", texts.get(0).getText());
			assertEquals(was.getPath(), texts.get(1).getText());
			assertEquals(sharedLocation, texts.get(2).getText());
			List<Tree> trees = Ui.find(summary.getControl(), Tree.class);
			TreeItem[] packages = trees.get(0).getItems();
			assertArrayEquals(new String[] { "IBM WebSphere Application Server Network Deployment 7.0.0.19", "Web Server Plug-ins 7.0.0.19" }, texts(packages, 0));
			assertArrayEquals(new String[] { Messages.ImportWAS_status_will_be_imported, Messages.ImportWAS_status_will_be_imported }, texts(packages, 1));
			assertArrayEquals(new String[] { "IBM", "IBM" }, texts(packages, 2));
			// The interim fixes appear as children of the ND row, the first package row, not as
			// top-level rows.
			assertArrayEquals(new String[] { "Interim fix PM12345 1", "Interim fix PM23456 1" }, texts(packages[0].getItems(), 0));
			assertArrayEquals(new String[] { repository.getPath() }, texts(trees.get(1).getItems(), 0));
			assertNull(summary.getErrorMessage());
			Ui.press(Ui.button(dialog.getShell(), Messages.ImportWAS_finishButtonLabel));
			CompletionPage completion = (CompletionPage) dialog.getCurrentPage();
			assertTrue(Ui.texts(completion.getControl()).contains(Messages.ImportWAS_result_success));
			// The same finish label serves both pressings: the first runs the import and the
			// second closes the dialog from the completion page.
			Ui.press(Ui.button(dialog.getShell(), Messages.ImportWAS_finishButtonLabel));
		});
		// Taking profiles[0] assumes the import created the only package group in the agent's data
		// location.
		Profile profile = Agent.getInstance().getProfiles()[0];
		assertEquals(was.getPath(), profile.getInstallLocation());
		assertEquals(2, profile.getInstalledOfferings().length);
		assertEquals(sharedLocation(), com.ibm.cic.agent.core.CacheLocationManager.getInstance().getCacheLocation());
	}

	private static String sharedLocation() {
		return System.getProperty("java.io.tmpdir") + "/IMShared";
	}

	@Test
	public void lookupReportsFoldersItCannotImport() throws Exception {
		File empty = tmp.newFolder("empty");
		File held = Fixtures.product(tmp.newFolder("Held"), "ND", "7.0.0.19");
		Agent.getInstance().createProfile("Installed by IM", held.getPath()).save();
		File express = Fixtures.product(tmp.newFolder("Express"), "EXPRESS", "7.0.0.19");
		Ui.withWizard(new ImportWASAction()::run, dialog -> {
			WizardPage page = (WizardPage) dialog.getCurrentPage();
			lookUp(dialog, empty);
			// The empty folder is reported only on the page; the answered list checked below holds
			// two titles, one each for the held and Express lookups.
			assertEquals(NLS.bind(com.ibm.ws.sync.core.internal.Messages.SyncLocation_noWAS7, empty.getPath()), page.getErrorMessage());
			assertFalse(Ui.button(dialog.getShell(), IDialogConstants.NEXT_LABEL).isEnabled());
			// Each Ui.answer is set up before a lookUp expected to pop a dialog, so that dialog
			// can be dismissed with OK without blocking the test.
			Ui.answer(IDialogConstants.OK_LABEL);
			// held is already the install location of the package group created above, so the
			// wizard must refuse it and name that group.
			lookUp(dialog, held);
			assertEquals(NLS.bind(Messages.ImportWAS_package_group_not_available_1, "Installed by IM"), page.getErrorMessage());
			Ui.answer(IDialogConstants.OK_LABEL);
			lookUp(dialog, express);
			assertEquals(Messages.ImportWAS_synchronization_error_1, page.getErrorMessage());
			assertEquals(Arrays.asList(Messages.ImportWAS_package_group_not_available_title, Messages.ImportWAS_synchronization_error_title), Ui.answered);
			assertEquals(page, dialog.getCurrentPage());
			dialog.close();
		});
	}

	@Test
	public void lookupReportsImportedFoldersTakenNamesAndRepositories() throws Exception {
		Fixtures.importWithEngine(was);
		File other = Fixtures.product(tmp.newFolder("Other"), "ND", "7.0.0.19");
		Ui.withWizard(new ImportWASAction()::run, dialog -> {
			WizardPage page = (WizardPage) dialog.getCurrentPage();
			lookUp(dialog, was);
			// An already imported folder gives an informational message, not an error.
			assertEquals(Messages.ImportWAS_already_imported, page.getMessage());
			lookUp(dialog, other);
			// other holds the same product as was, so its default package group name is already
			// taken by the group imported at the start of the test.
			assertEquals(NLS.bind(com.ibm.ws.sync.core.internal.Messages.SyncLocation_profileExists, "IBM WebSphere Application Server V7.0"), page.getErrorMessage());
			// This registers a folder that was never created; the repository check fails, the
			// wizard shows a warning dialog, and the lookup ends with the no-offering error.
			Fixtures.register(new File(tmp.getRoot(), "missing"));
			Ui.answer(IDialogConstants.OK_LABEL);
			lookUp(dialog, other);
			assertEquals(Messages.ImportWAS_NoOffering, page.getErrorMessage());
			assertEquals(Arrays.asList(com.ibm.cic.common.core.sharedUI.Messages.DialogTitle_Warning), Ui.answered);
			dialog.close();
		});
	}

	@Test
	public void reimportShowsWhatThePackageGroupAlreadyHolds() throws Exception {
		File fix = new File(was, "properties/version/history/PM23456.efixApplied");
		// The marker is deleted before the import and recreated after it, so the package group
		// holds ND and PM12345 but not PM23456. The summary must then show ND and the first fix as
		// in inventory and the second as to be imported.
		fix.delete();
		Fixtures.importWithEngine(was);
		fix.createNewFile();
		Ui.withWizard(new ImportWASAction()::run, dialog -> {
			lookUp(dialog, was);
			ImportWASSummaryPage summary = (ImportWASSummaryPage) dialog.getCurrentPage();
			TreeItem[] packages = Ui.find(summary.getControl(), Tree.class).get(0).getItems();
			assertEquals(Messages.ImportWAS_status_in_inventory, packages[0].getText(1));
			assertArrayEquals(new String[] { Messages.ImportWAS_status_in_inventory, Messages.ImportWAS_status_will_be_imported }, texts(packages[0].getItems(), 1));
			dialog.close();
		});
	}

	@Test
	public void summaryBlocksPackagesThatNeedALaterAgent() throws Exception {
		File newer = tmp.newFolder("newer");
		// The second version argument is the agent version this ND requires; 9.0 is above the
		// 1.4.4 this agent reports, so Finish must stay disabled.
		Fixtures.ndOffering(newer, "7.0.0.19", "9.0");
		Fixtures.register(newer);
		Ui.withWizard(new ImportWASAction()::run, dialog -> {
			lookUp(dialog, was);
			next(dialog);
			// The actual error text is passed as the assertion message, so a mismatch prints what
			// the page showed.
			assertTrue(dialog.getCurrentPage().getErrorMessage(), dialog.getCurrentPage().getErrorMessage().contains("7.0.0.19 ND (needs 9.0)"));
			assertFalse(Ui.button(dialog.getShell(), Messages.ImportWAS_finishButtonLabel).isEnabled());
			dialog.close();
		});
	}

	@Test
	public void completionPageShowsAFailedImport() throws Exception {
		// A plain file named profiles in Fixtures.DATA takes the place of a folder, and the test
		// expects the completion page to report the failed result.
		Files.writeString(new File(Fixtures.DATA, "profiles").toPath(), "not a folder");
		Ui.withWizard(new ImportWASAction()::run, dialog -> {
			lookUp(dialog, was);
			next(dialog);
			Ui.press(Ui.button(dialog.getShell(), Messages.ImportWAS_finishButtonLabel));
			assertTrue(Ui.texts(dialog.getCurrentPage().getControl()).contains(Messages.ImportWAS_result_fail));
			dialog.close();
		});
	}

	@Test
	public void addOnPackagesCompareOppositeWaysRound() throws Exception {
		// Adding IHS gives two offerings that are not self-contained, the plug-ins and this one,
		// for the comparison below.
		Fixtures.repositoryFile(repository, "id=com.ibm.websphere.IHS.v70", "version=7.0.0.19", "name=IBM HTTP Server");
		List<ImportOffering> addOns = new ArrayList<>();
		for (Object item : Agent.getInstance().getOfferingsAndFixes(new NullProgressMonitor())) {
			if (item instanceof IOffering && !Agent.isSelfContainedOffering((IOffering) item)) {
				addOns.add(new ImportOffering((IOffering) item, false));
			}
		}
		assertEquals(2, addOns.size());
		// The sign of a.compareTo(b) must be the negation of b.compareTo(a): 1 against -1, or 0
		// against 0. Signum makes any magnitudes comparable.
		assertEquals(-Integer.signum(addOns.get(0).compareTo(addOns.get(1))), Integer.signum(addOns.get(1).compareTo(addOns.get(0))));
	}
}
