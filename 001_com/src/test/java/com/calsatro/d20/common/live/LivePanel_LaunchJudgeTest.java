package com.calsatro.d20.common.live;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Judge's launcher checks its input when OK is pressed: a mistake is shown to the user, and the
 * user can fix it and press OK again.
 */
class LivePanel_LaunchJudgeTest {

	@Test
	void mistakesAreShownAndTheUserCanGoOn() throws Exception {
		// One-element arrays carry the panel and button out of the event-thread lambda to the test
		// thread.
		LivePanel_LaunchJudge[] panel = new LivePanel_LaunchJudge[1];
		AbstractButton[] ok = new AbstractButton[1];
		SwingUtilities.invokeAndWait(() -> {
			panel[0] = new LivePanel_LaunchJudge(false);
			// The button is found by its text "OK", so renaming that button breaks the test.
			ok[0] = findOK(panel[0].accessContent());
			// as initialize fills the combos from the launch preferences, and postInitialize
			// enables OK once a campaign is active
			panel[0].getPort().setModel(new DefaultComboBoxModel<>(new String[] { LivePanel_LaunchAbstract.Prop.Default.PORT }));
			panel[0].getHttpPort().setModel(new DefaultComboBoxModel<>(new String[] { LivePanel_LaunchAbstract.Prop.Default.HTTP_PORT }));
			panel[0].peekConstruct().setEnabledOK(true);
		});

		// With the alias empty, the alias is checked and reported first.
		assertEquals("Please enter your alias.", pressAndDismiss(ok[0]));

		SwingUtilities.invokeAndWait(() -> {
			panel[0].getUsername().setText("Judge");
			// "abc" is not a number, so the HTTP port check fails. Its message names the default
			// 8090.
			panel[0].getHttpPort().setSelectedItem("abc");
		});
		// a second press is heard: the first mistake released the launch guard
		assertEquals("Invalid port.  Try the default value 8090.", pressAndDismiss(ok[0]));
	}

	/**
	 * Clicks through invokeLater because the message dialog is modal, and invokeAndWait would wait
	 * until it closed. Polls every 100 ms, up to 100 times (about 10 s). Disposes the first
	 * showing JDialog and returns its message. This assumes the JOptionPane is the dialog's first
	 * content component.
	 */
	private static String pressAndDismiss(AbstractButton ok) throws Exception {
		SwingUtilities.invokeLater(ok::doClick);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					// Disposing the dialog ends its modal loop, so the click returns and a later
					// click can be heard.
					SwingUtilities.invokeAndWait(w::dispose);
					return String.valueOf(pane.getMessage());
				}
		}
		fail("no message shown");
		// Not reached, since fail throws; the return only satisfies the compiler.
		return null;
	}

	/**
	 * Depth-first search through nested containers. Returns null when no button reads "OK".
	 */
	private static AbstractButton findOK(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && "OK".equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton found = findOK((Container) child);
				if (null != found)
					return found;
			}
		}
		return null;
	}
}
