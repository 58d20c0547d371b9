/*
 * Builds an account-management screen with three groups of fields: password change, email change,
 * and an external access token with its validation status. Each button action checks the field
 * input on the calling thread and then creates a task object whose constructor starts a background
 * thread that runs logic(). That logic calls the user home services and reports the outcome in
 * dialogs. initialize() loads the current email and token details from the server, and it returns
 * to the user home panel if either load fails. The text fields are shared state: buildContent()
 * creates them, so it must run before any action, task or update method touches them.
 */
package com.calsatro.d20.common.live;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.transport2.common.handshake.Credentials;
import com.calsatro.userdb.communications.exceptions.ChangePasswordException;
import com.calsatro.userdb.communications.messages.CalsatroUserDetails;
import com.calsatro.userdb.communications.messages.CalsatroUserPaizoDetails;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.PanelFactory;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LivePanel_ManageAccount extends LivePanel_Abstract {
	private static final String GET_TOKEN_URL = "https://secure.paizo.com/paizo/account/partners";
	/**
	 * Index 0 holds the current password, 1 the new one and 2 its confirmation.
	 */
	private JPasswordField _password0, _password1, _password2;

	/**
	 * _email0 shows the address loaded from the server; _email1 and _email2 take the new address
	 * and its confirmation.
	 */
	private JTextField _email0, _email1, _email2;
	private JTextField _paizoToken;
	/**
	 * Read-only field that updatePaizoToken() or the validation task fills in.
	 */
	private JTextField _paizoStatus;

	public LivePanel_ManageAccount() {
	}

	@Override
	protected JComponent buildContent() {
		this._password0 = D20LF.T.pass("", 20);
		this._password1 = D20LF.T.pass("", 20);
		this._password2 = D20LF.T.pass("", 20);

		this._email0 = D20LF.T.field("", 20);
		// Read-only because only updateEmail() writes the current address into it.
		_email0.setEditable(false);
		this._email1 = D20LF.T.field("", 20);
		this._email2 = D20LF.T.field("", 20);

		this._paizoToken = D20LF.T.field("", 20);
		this._paizoStatus = D20LF.T.field("", 20);
		_paizoStatus.setEditable(false);


		JComponent areaModifiers = Box.createVerticalBox();

		{
			String[] headers = { "current", "new", "confirm" };
			JComponent[] contents = { LivePanel_ManageAccount.this._password0, LivePanel_ManageAccount.this._password1, LivePanel_ManageAccount.this._password2 };
			areaModifiers.add(buildContent_Modify("password", headers, contents, new ModifyPasswordAction()));
			areaModifiers.add(Box.createVerticalStrut(10));
		}

		{
			String[] headers = { "current", "new", "confirm" };
			JComponent[] contents = { LivePanel_ManageAccount.this._email0, LivePanel_ManageAccount.this._email1, LivePanel_ManageAccount.this._email2 };
			Action action = new ModifyEmailAction();
			areaModifiers.add(buildContent_Modify("email address", headers, contents, action));
			areaModifiers.add(Box.createVerticalStrut(10));
		}

		{
			String[] headers = { "token", "status" };
			JComponent[] contents = { LivePanel_ManageAccount.this._paizoToken, LivePanel_ManageAccount.this._paizoStatus };
			// The two-action overload lays the buttons side by side, and pressing Enter in either
			// field triggers the validate action, not the get-token action.
			areaModifiers.add(buildContent_Modify("paizo access token", headers, contents, new GetPaizoTokenAction(), new ModifyPaizoTokenAction()));
		}

		JComponent areaCenter = buildContent_Center();
		areaCenter.add(areaModifiers, BorderLayout.NORTH);

		JComponent area = PanelFactory.newClearPanel();
		area.add(buildContent_Title("Manage Account"), BorderLayout.NORTH);
		area.add(areaCenter, BorderLayout.CENTER);
		area.add(buildContent_Home(), BorderLayout.SOUTH);
		return area;
	}

	/**
	 * Enforces the minimum length through the register panel helper, which throws a
	 * UserVisibleException tied to the current-password field.
	 */
	private String accessOldPassword() throws UserVisibleException {
		String pass = new String(LivePanel_ManageAccount.this._password0.getPassword());

		LivePanel_Register.ensureMinPasswordLength(pass, LivePanel_ManageAccount.this._password0);
		return pass;
	}

	private class ModifyPasswordAction extends AbstractAction {
		private ModifyPasswordAction() {
			super("Change Password");
		}

		/**
		 * Checks run in order: current password, then the new/confirm pair, then that the new
		 * password differs from the current one. The first failure shows an error dialog and no
		 * task starts.
		 */
		public void actionPerformed(ActionEvent e) {
			try {
				String oldPass = accessOldPassword();
				String password = LivePanel_Register.accessPassword(LivePanel_ManageAccount.this._password1, LivePanel_ManageAccount.this._password2);

				if (password.equals(oldPass))
					throw new UserVisibleException("Please choose a new password different from your current password");

				// The instance is not kept, because its constructor starts the background work
				// itself.
				new ModifyPasswordTask(oldPass, password);
			} catch (UserVisibleException uve) {
				D20LF.Dlg.showError(accessWRP(), uve);
			}
		}
	}

	private class ModifyEmailAction extends AbstractAction {
		private ModifyEmailAction() {
			super("Change Email");
		}

		public void actionPerformed(ActionEvent e) {
			try {
				String email = LivePanel_Register.accessEmail(LivePanel_ManageAccount.this._email1, LivePanel_ManageAccount.this._email2);

				new ModifyEmailTask(email);
			} catch (UserVisibleException uve) {
				D20LF.Dlg.showError(accessWRP(), uve);
			}
		}
	}

	private class GetPaizoTokenAction extends AbstractAction {
		private GetPaizoTokenAction() {
			super("Get Paizo Token");
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// A malformed address or a failed URI conversion is only printed, and no browser
				// opens.
				openWebPage(new URL(GET_TOKEN_URL).toURI());
			} catch (URISyntaxException | MalformedURLException t) {
				t.printStackTrace();
			}
		}
	}

	private class ModifyPaizoTokenAction extends AbstractAction {
		private ModifyPaizoTokenAction() {
			super("Validate Paizo Token");
		}

		public void actionPerformed(ActionEvent e) {

			try {
				// The helper checks the token text; the value passed on is the token, despite the
				// local name.
				String email = LivePanel_Register.accessPaizoToken(LivePanel_ManageAccount.this._paizoToken);

				new ModifyPaizoTokenTask(email);

			} catch (UserVisibleException uve) {
				D20LF.Dlg.showError(accessWRP(), uve);
			}
		}
	}

	private class ModifyPasswordTask extends LivePanel_Abstract.AbstractPanelTask {
		private final String _oldPass;
		private final String _newPass;

		private ModifyPasswordTask(String oldPass, String newPass) {
			super(ModifyPasswordTask.class);
			this._oldPass = oldPass;
			this._newPass = newPass;

			startThread();
		}

		/**
		 * Runs on the thread started in the constructor.
		 */
		protected void logic() {
			LiveFrameWRP wrp = accessWRP();

			String username = wrp.accessUser();

			// Both passwords are encoded with the username before they reach the service call.
			String encodedCurrentPass = Credentials.encodePassword(username, this._oldPass);
			String encodedNewPass = Credentials.encodePassword(username, this._newPass);

			try {
				wrp.accessUserHomeServices().changePassword(encodedCurrentPass, encodedNewPass);

				// The fields are cleared only after the service call succeeds; on failure they
				// keep their text so the user can retry.
				LivePanel_ManageAccount.this._password0.setText("");
				LivePanel_ManageAccount.this._password1.setText("");
				LivePanel_ManageAccount.this._password2.setText("");

				D20LF.Dlg.showInfo(wrp, "Your password has been successfully changed.");
			} catch (LiveConnectionException lce) {
				new ServerUnavailableWRP(lce).showDialog(wrp);
			} catch (ChangePasswordException cpe) {
				// A cause's message is shown as the user-facing text; without a cause, a generic
				// message with the exception is shown.
				Throwable cause = cpe.getCause();
				if (null != cause)
					D20LF.Dlg.showError(wrp, cause.getMessage());
				else
					D20LF.Dlg.showError(wrp, "Unable to change password", cpe);
			} catch (Exception e) {
				D20LF.Dlg.showError(wrp, "Unable to change password", e);
			}
		}
	}

	private class ModifyEmailTask extends LivePanel_Abstract.AbstractPanelTask {
		private final String _newEmail;

		private ModifyEmailTask(String newEmail) {
			super(ModifyEmailTask.class);
			this._newEmail = newEmail;

			startThread();
		}

		protected void logic() {
			LiveFrameWRP wrp = accessWRP();

			// The details object carries only the new address.
			CalsatroUserDetails updatedDetails = new CalsatroUserDetails(this._newEmail);

			try {
				wrp.accessUserHomeServices().updateUserDetails(updatedDetails);

				// Reloads the address from the server so that _email0 shows the stored value. The
				// inputs are cleared and success is reported only if that reload works; otherwise
				// updateEmail() has already shown its own error.
				if (updateEmail()) {
					LivePanel_ManageAccount.this._email1.setText("");
					LivePanel_ManageAccount.this._email2.setText("");

					D20LF.Dlg.showInfo(wrp, "Your email has been successfully changed.");
				}
			} catch (LiveConnectionException lce) {
				new ServerUnavailableWRP(lce).showDialog(wrp);
			} catch (Exception e) {
				D20LF.Dlg.showError(wrp, "Unable to change email", e);
			}
		}
	}

	private class ModifyPaizoTokenTask extends LivePanel_Abstract.AbstractPanelTask {
		private final String _paizoAccessToken;

		private ModifyPaizoTokenTask(String paizoAccessToken) {
			super(ModifyPaizoTokenTask.class);
			this._paizoAccessToken = paizoAccessToken;

			startThread();
		}

		protected void logic() {
			LiveFrameWRP wrp = accessWRP();

			try {
				String status;

				// The token is saved before validation so that validatePaizoAuthToken() checks the
				// value just entered.
				wrp.accessUserHomeServices().savePaizoDetails(this._paizoAccessToken);

				status = wrp.accessUserHomeServices().validatePaizoAuthToken();

				// The comparison ignores case, so "OK" and "ok" both count as valid.
				if (status.equalsIgnoreCase("ok")) {

					_paizoStatus.setText("Token valid");
					D20LF.Dlg.showInfo(wrp, "Your Paizo Token has been successfully validated.");
				} else {
					// Any other status text is shown verbatim in the status field.
					LivePanel_ManageAccount.this._paizoStatus.setText(status);
					D20LF.Dlg.showInfo(wrp, "An error occur to validate your Paizo Token.");
				}
			} catch (LiveConnectionException lce) {
				new ServerUnavailableWRP(lce).showDialog(wrp);
			} catch (Exception e) {
				D20LF.Dlg.showError(wrp, "Unable to validate paizo token", e);
			}
		}
	}

	/**
	 * Assembles a titled group: header labels above the field grid, with one button at the bottom.
	 * pressAction lets Enter in a text field click that button, so the keyboard and the mouse run
	 * the same action.
	 */
	private JComponent buildContent_Modify(String title, String[] headersTxt, JComponent[] contents, final Action action) {
		JComponent[] headers = buildContent_Tints(headersTxt, 20);

		final JButton button = LAF.Button.common(action);

		Action pressAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				button.doClick();
			}
		};
		// JPasswordField extends JTextField, so the password fields also get the Enter listener.
		for (JComponent content : contents) {
			if (content instanceof JTextField) {
				((JTextField) content).addActionListener(pressAction);
			}
		}

		JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 2));
		area.add(buildContent_TintLabel(title, 0, 12), BorderLayout.NORTH);
		area.add(D20LF.Pnl.labeled(headers, contents, 0), BorderLayout.CENTER);
		area.add(button, BorderLayout.SOUTH);
		return area;
	}

	/**
	 * Same layout as the single-action version, but Enter in any field clicks only the second
	 * button.
	 */
	private JComponent buildContent_Modify(String title, String[] headersTxt, JComponent[] contents, final Action action1, final Action action2) {
		JComponent[] headers = buildContent_Tints(headersTxt, 20);

		final JButton button1 = LAF.Button.common(action1);
		final JButton button2 = LAF.Button.common(action2);

		Action pressAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				button2.doClick();
			}
		};
		for (JComponent content : contents) {
			if (content instanceof JTextField) {
				((JTextField) content).addActionListener(pressAction);
			}
		}

		JComponent area = PanelFactory.newClearPanel(new BorderLayout(0, 2));
		area.add(buildContent_TintLabel(title, 0, 12), BorderLayout.NORTH);
		area.add(D20LF.Pnl.labeled(headers, contents, 0), BorderLayout.CENTER);
		area.add(D20LF.Pnl.row(button1, button2), BorderLayout.SOUTH);
		return area;

	}

	/**
	 * Bottom bar holding one larger button that returns to the user home panel.
	 */
	private JComponent buildContent_Home() {
		JComponent area = buildContent_South();

		JButton button = LAF.Button.common(new HomeAction());
		button.setFont(D20LF.F.common(20f));
		area.add(button, BorderLayout.CENTER);
		return area;
	}

	/**
	 * Because || short-circuits, a failed email load skips the token load. Either failure sends
	 * the user back to the home panel.
	 */
	protected void initialize() {
		if (!updateEmail() || !updatePaizoToken()) {
			LiveFrameWRP wrp = accessWRP();
			wrp.assignPanel(wrp.panelUserHome());
		}
	}

	private boolean updateEmail() {
		LiveFrameWRP wrp = accessWRP();

		try {
			// The address is also set as the tooltip so that an address longer than the 20-column
			// field can still be read in full.
			String email = wrp.accessUserHomeServices().getUserDetails().getEmail();
			this._email0.setText(email);
			this._email0.setToolTipText(email);
			return true;
		} catch (Exception e) {
			// Any exception leaves the "?" placeholder in the field and returns false, so
			// initialize() leaves this panel.
			this._email0.setText("?");
			this._email0.setToolTipText("Unavailable");
			D20LF.Dlg.showError(wrp, "Unable to access user details", e);
			return false;
		}
	}

	private boolean updatePaizoToken() {
		LiveFrameWRP wrp = accessWRP();
		String token;
		String status;

		try {
			CalsatroUserPaizoDetails paizoDetails = wrp.accessUserHomeServices().getPaizoDetails();
			// A null result means no token is stored: the field is emptied and the status reads
			// "token not found".
			if (paizoDetails == null) {
				token = "";
				status = "token not found";
			} else {
				token = paizoDetails.getAuthToken();
				status = paizoDetails.isValidated() ? "token validated" : "token must be validated";
			}
		}
		catch (LiveConnectionException e) {
			e.printStackTrace();
			return false;
		}
		// The fields change only after a successful fetch, so a failure leaves their previous
		// contents.
		this._paizoToken.setText(token);
		this._paizoStatus.setText(status);

		return true;
	}

	private class HomeAction extends AbstractAction {
		private HomeAction() {
			super("User Home");
		}

		public void actionPerformed(ActionEvent e) {
			accessWRP().assignPanel(accessWRP().panelUserHome());
		}
	}

	/**
	 * Does nothing when the desktop API or BROWSE is unsupported. A browse failure is only
	 * printed.
	 */
	private void openWebPage(URI uri) {
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;

		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
