package com.ibm.ws;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Drives the real dialogs from the UI thread with Display.timerExec, so that
 * no modal dialog is left to block a test.
 */
public class Ui {

	/** Titles of the dialogs answered, in order. */
	public static final List<String> answered = new ArrayList<>();

	/** Counts the tests, so that a test's pending answers end with it. */
	private static int generation;

	/**
	 * Progress dialogs are skipped. The flag picks either wizards or other dialogs, and the first
	 * match in getShells order wins.
	 */
	private static Shell find(boolean wizard) {
		for (Shell shell : Display.getDefault().getShells()) {
			Object window = shell.getData();
			if (shell.isVisible() && window instanceof Dialog && !(window instanceof ProgressMonitorDialog)
					&& window instanceof WizardDialog == wizard) {
				return shell;
			}
		}
		return null;
	}

	/** Runs the script on the wizard dialog that the call opens; the call returns when it closes. */
	public static void withWizard(Runnable call, Consumer<WizardDialog> script) {
		// Scheduled before the call because the call blocks in the dialog's event loop. The timers
		// run inside that loop.
		poll(true, shell -> script.accept((WizardDialog) shell.getData()));
		call.run();
	}

	/** Presses the button of the next dialog that is not a wizard, and remembers its title. */
	public static void answer(String label) {
		poll(false, shell -> {
			answered.add(shell.getText());
			press(button(shell, label));
		});
	}

	private static void poll(boolean wizard, Consumer<Shell> action) {
		Display display = Display.getDefault();
		// closeAll bumps the generation, so timers left from an earlier test see a mismatch and do
		// nothing.
		int started = generation;
		// After 60 s a watchdog closes every shell, unless the test has already ended.
		display.timerExec(60000, () -> {
			if (started == generation) {
				closeAll(); // a dialog nobody answers must not block the build
			}
		});
		// Retries every 100 ms, up to 300 times (about 30 s), then gives up silently.
		display.timerExec(100, new Runnable() {
			int tries = 0;

			public void run() {
				Shell shell = find(wizard);
				if (started != generation) {
					return;
				} else if (shell != null) {
					action.accept(shell);
				} else if (tries++ < 300) {
					display.timerExec(100, this);
				}
			}
		});
	}

	/**
	 * Depth first, the root before its children.
	 */
	public static <T> List<T> find(Control root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Composite) {
			for (Control child : ((Composite) root).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/** The texts of the labels under the control. */
	public static List<String> texts(Control root) {
		List<String> texts = new ArrayList<>();
		for (Label label : find(root, Label.class)) {
			texts.add(label.getText());
		}
		return texts;
	}

	/**
	 * Exact text match. The first button in tree order wins.
	 */
	public static Button button(Control root, String label) {
		for (Button button : find(root, Button.class)) {
			if (label.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + label);
	}

	/** Presses an enabled button as a user would. */
	public static void press(Button button) {
		// notifyListeners would fire on a disabled button, so the check keeps tests from pressing
		// one a user could not.
		assertTrue(button.getText() + " is disabled", button.isEnabled());
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Closes whatever a failed test left open. */
	public static void closeAll() {
		// Disposing every shell also ends any blocked modal loop.
		for (Shell shell : Display.getDefault().getShells()) {
			shell.dispose();
		}
		answered.clear();
		generation++;
	}
}
