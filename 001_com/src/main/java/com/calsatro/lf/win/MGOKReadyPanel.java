package com.calsatro.lf.win;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import com.calsatro.lf.SwingSafe;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;

/**
 * A panel that shows itself in a dialog with an OK button (showDialog). OK runs
 * recognizePressedOK(); when that throws, the error is shown and the dialog stays open.
 * Subclasses build their content into the panel itself.
 */
@SuppressWarnings("serial")
public class MGOKReadyPanel extends JPanel {

	/** How the dialog was closed (see assignDialogCloseSource). */
	public static final int CLOSE_SOURCE_CANCEL = 0;
	public static final int CLOSE_SOURCE_OK = 1;

	private JDialog _dialog;
	private JButton _buttonOK;
	private JButton _buttonCancel;
	private JComponent _initialFocus;
	/**
	 * Reset to false whenever a dialog is built, so a window closed any other way reads as
	 * cancelled.
	 */
	private boolean _isOK;
	/**
	 * Cleared at the start of each OK; haltOKRecognition sets it during recognizePressedOK.
	 */
	private boolean _haltOK;
	private boolean _resizable;
	/**
	 * Read only when the dialog is built, so a change affects the next dialog.
	 */
	private boolean _modal = true;
	private boolean _hovering;

	public MGOKReadyPanel() {
		super(new BorderLayout());
	}

	public String getTitle() {
		return "";
	}

	/** Called when OK is pressed; throw (or haltOKRecognition) to keep the dialog open. */
	protected void recognizePressedOK() throws Exception {
	}

	protected void recognizePressedCancel() {
	}

	protected void recognizeWindowOpened(WindowEvent we) {
	}

	protected void recognizeWindowClosed(WindowEvent we) {
	}

	protected int declareGapBetweenOKAndCancel() {
		return 8;
	}

	public void setResizable(boolean resizable) {
		_resizable = resizable;
		if (null != _dialog)
			_dialog.setResizable(resizable);
	}

	public void setModal(boolean modal) {
		_modal = modal;
	}

	/** A hovering dialog has no window decorations. */
	public void setHovering(boolean hovering) {
		_hovering = hovering;
	}

	public boolean isOK() {
		return _isOK;
	}

	public boolean isCancelled() {
		return !_isOK;
	}

	public void setCancelled(boolean cancelled) {
		// setCancelled(false) marks the panel as OK without closing the dialog.
		_isOK = !cancelled;
	}

	/** Records how the dialog is being closed: CLOSE_SOURCE_OK or CLOSE_SOURCE_CANCEL. */
	public void assignDialogCloseSource(int source) {
		_isOK = source == CLOSE_SOURCE_OK;
	}

	/** Whether the panel may close its window itself (it is shown in one). */
	protected boolean allowClosingWindow() {
		return isInWindow();
	}

	public boolean isInWindow() {
		return null != _dialog;
	}

	public void setEnabled_OK(boolean enabled) {
		if (null != _buttonOK)
			_buttonOK.setEnabled(enabled);
	}

	/** The component that has the focus when the dialog opens. */
	public void setInitialFocusComponent(JComponent component) {
		_initialFocus = component;
	}

	/**
	 * Called from recognizePressedOK: this OK does not close the dialog. resumeOKRecognition
	 * closes it later, as OK.
	 */
	public void haltOKRecognition() {
		_haltOK = true;
	}

	public void resumeOKRecognition() {
		SwingSafe.runLater(() -> {
			// _isOK is set before disposal, so the closed dialog reads as OK.
			_isOK = true;
			disposeWindow();
		});
	}

	/** The button that Escape presses. */
	protected void setButton_Cancel(JButton button) {
		_buttonCancel = button;
	}

	protected JButton buildButtonOK() {
		return new JButton("OK");
	}

	/** The row of buttons under the content, OK first. */
	protected Component buildContentOKCancel() {
		_buttonOK = buildButtonOK();
		_buttonOK.addActionListener(ae -> doClick_OK());
		// The gap is the horizontal space between the buttons; 4 is the vertical gap.
		JPanel console = new JPanel(new FlowLayout(FlowLayout.CENTER, declareGapBetweenOKAndCancel(), 4));
		console.setOpaque(false);
		console.add(_buttonOK);
		return console;
	}

	/** This panel with its buttons under it: the dialog's content. */
	protected Component buildEnhancedWindowContent() {
		JPanel content = new JPanel(new BorderLayout());
		// the dialog shows this panel's background (e.g. a launcher popup's black)
		content.setBackground(getBackground());
		// Adding this panel to new content takes it out of any earlier parent, so it shows in one
		// dialog at a time.
		content.add(this, BorderLayout.CENTER);
		content.add(buildContentOKCancel(), BorderLayout.SOUTH);
		return content;
	}

	/** Readies the content before it goes into the dialog: Escape cancels. */
	protected void prepareEnhancedWindowContent(Component content) {
		// This button is never shown; it only routes Escape to doClick_Cancel. A subclass can pass
		// another through setButton_Cancel.
		setButton_Cancel(new JButton(new AbstractAction("Cancel") {
			@Override
			public void actionPerformed(ActionEvent ae) {
				doClick_Cancel();
			}
		}));
	}

	/**
	 * Shows this panel in a dialog over the anchor's window. A modal dialog returns when closed.
	 */
	public JDialog showDialog(Component anchor) {
		// The array lets the lambda hand the dialog back out. A modal dialog blocks inside
		// setVisible until it closes.
		JDialog[] dialog = new JDialog[1];
		SwingSafe.runWait(() -> {
			dialog[0] = buildDialog(anchor);
			dialog[0].setVisible(true);
		});
		return dialog[0];
	}

	/** Builds (but does not show) the dialog holding this panel. */
	public JDialog buildDialog(Component anchor) {
		return buildDialogHelper(anchor);
	}

	protected JDialog buildDialogHelper(Component anchor) {
		// The owner is the anchor when the anchor is a window, else the anchor's window. A null
		// anchor gives an ownerless dialog.
		Window owner = null == anchor ? null : (anchor instanceof Window ? (Window) anchor : SwingUtilities.getWindowAncestor(anchor));
		_isOK = false;
		_dialog = new JDialog(owner, getTitle(), _modal ? Dialog.ModalityType.APPLICATION_MODAL : Dialog.ModalityType.MODELESS);
		_dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		_dialog.setUndecorated(_hovering);
		_dialog.setResizable(_resizable);

		Component content = buildEnhancedWindowContent();
		prepareEnhancedWindowContent(content);
		_dialog.setContentPane((Container) content);
		// Enter presses OK.
		_dialog.getRootPane().setDefaultButton(_buttonOK);
		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has the focus.
		_dialog.getRootPane().registerKeyboardAction(ae -> {
			if (null != _buttonCancel)
				_buttonCancel.doClick();
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		_dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent we) {
				if (null != _initialFocus)
					_initialFocus.requestFocusInWindow();
				recognizeWindowOpened(we);
			}

			@Override
			public void windowClosed(WindowEvent we) {
				// Cleared so isInWindow turns false and a later disposeWindow does nothing.
				_dialog = null;
				recognizeWindowClosed(we);
			}
		});
		_dialog.pack();
		_dialog.setLocationRelativeTo(null == owner ? null : owner);
		return _dialog;
	}

	public void doClick_Cancel() {
		// _isOK is not changed here; it is false after buildDialog unless set since.
		recognizePressedCancel();
		disposeWindow();
	}

	/** Runs the OK logic; closes the dialog unless it failed. */
	public void doClick_OK() {
		// Cleared first so a halt from an earlier OK does not carry over.
		_haltOK = false;
		try {
			recognizePressedOK();
		} catch (UserVisibleException uve) {
			JOptionPane.showMessageDialog(this, uve.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		} catch (Exception e) {
			LoggingManager.severe(MGOKReadyPanel.class, "Failed on OK", e);
			JOptionPane.showMessageDialog(this, "Failed: " + e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// A halted OK leaves the dialog open until resumeOKRecognition.
		if (_haltOK || !isFinishedOnOK())
			return;
		_isOK = true;
		disposeWindow();
	}

	/** Whether a successful OK closes the dialog (a wizard may move on instead). */
	protected boolean isFinishedOnOK() {
		return true;
	}

	/** Closes the dialog (as cancelled unless OK succeeded). */
	public void disposeWindow() {
		if (null != _dialog) {
			// _dialog is cleared before dispose, so windowClosed and re-entrant calls find nothing
			// left to close.
			JDialog dialog = _dialog;
			_dialog = null;
			dialog.dispose();
		}
	}
}
