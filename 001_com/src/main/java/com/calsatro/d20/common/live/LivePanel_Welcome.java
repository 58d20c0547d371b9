/*
 * Shows the launcher's home buttons; each one replaces the frame's current panel. Host and Join
 * open the Judge or Player launch panels directly. Manage Account starts a background LogonTask
 * that asks for a name and password, logs on, and only then opens the account panel. Errors go to
 * a dialog and leave this panel in place. The announcement lookup runs on the first initialize
 * only.
 */
package com.calsatro.d20.common.live;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.psa.PublicServiceAnnouncementLauncher;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The launcher's home: host a game (the Judge), join one (a Player), or manage the D20PRO account.
 */
final class LivePanel_Welcome extends LivePanel_Abstract {
	/**
	 * Set on the first initialize, so later calls skip the announcement.
	 */
	private boolean _announced = false;

	@Override
	protected JComponent buildContent() {
		// A single column with any number of rows and a 10-pixel gap between buttons.
		JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 10));
		buttons.setOpaque(false);
		buttons.add(button(new AbstractAction("Host a Game") {
			@Override
			public void actionPerformed(ActionEvent e) {
				accessWRP().assignPanel(new LivePanel_LaunchJudge(false));
			}
		}));
		buttons.add(button(new AbstractAction("Join a Game") {
			@Override
			public void actionPerformed(ActionEvent e) {
				accessWRP().assignPanel(new LivePanel_LaunchPlayer());
			}
		}));
		buttons.add(button(new AbstractAction("Manage Account") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The task starts its own thread in its constructor, so creating it is enough.
				new LogonTask();
			}
		}));

		JComponent center = buildContent_Center();
		center.add(buttons, BorderLayout.NORTH);

		JPanel area = new JPanel(new BorderLayout());
		area.setOpaque(false);
		area.add(buildContent_Title("Welcome"), BorderLayout.NORTH);
		area.add(center, BorderLayout.CENTER);
		return area;
	}

	/**
	 * Gives all three buttons the same 20-point font.
	 */
	private static JButton button(AbstractAction action) {
		JButton button = LAF.Button.common(action);
		button.setFont(D20LF.F.common(20f));
		return button;
	}

	/**
	 * The first time the panel shows, the news of the day is looked up (in the background).
	 */
	@Override
	protected void initialize() {
		if (!_announced) {
			_announced = true;
			PublicServiceAnnouncementLauncher.launch(accessContent());
		}
	}

	/**
	 * Signs in to the Live service, then opens the account panel.
	 */
	private class LogonTask extends AbstractPanelTask {
		LogonTask() {
			super(LogonTask.class);
			startThread();
		}

		@Override
		protected void logic() {
			LiveFrameWRP wrp = accessWRP();
			try {
				// Prefilled with the current user, or empty if none; 20 is passed as the field's
				// size.
				String username = D20LF.Dlg.showPromptForText(wrp, "D20PRO account name", null == wrp.accessUser() ? "" : wrp.accessUser(), 20);
				// A blank name ends the task quietly, with no logon attempt.
				if (username.trim().isEmpty())
					return;
				String password = LiveCreds.obtainPassword(wrp);
				wrp.logon(username.trim(), password);
				wrp.assignPanel(new LivePanel_ManageAccount());
			} catch (UserCancelledException uce) {
				return;
			} catch (UserVisibleException uve) {
				// Both failure paths clear LiveCreds' password before reporting, while a cancel
				// returns without clearing.
				LiveCreds.clearPassword();
				D20LF.Dlg.showError(wrp, uve);
			} catch (LiveConnectionException lce) {
				LiveCreds.clearPassword();
				// Connection failures get their own dialog, which shows the cause.
				new ServerUnavailableWRP(lce).showDialog(wrp);
			}
		}
	}
}
