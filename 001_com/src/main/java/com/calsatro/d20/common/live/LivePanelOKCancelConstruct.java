package com.calsatro.d20.common.live;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A launcher form: its nature as the title, the options, and OK and Cancel buttons under them.
 */
public class LivePanelOKCancelConstruct extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JButton _buttonOK;

	public LivePanelOKCancelConstruct(String nature, JComponent options, Action actionOK, Action actionCancel) {
		super(new BorderLayout());
		setOpaque(false);

		_buttonOK = LAF.Button.common(actionOK);
		// The texts are fixed to OK and Cancel whatever the actions' names, because setText runs
		// after the action has set its name.
		_buttonOK.setText("OK");
		JButton buttonCancel = LAF.Button.common(actionCancel);
		buttonCancel.setText("Cancel");

		JComponent center = LivePanel_Abstract.buildContent_Center();
		// Placing the options at NORTH keeps them at their preferred height at the top instead of
		// stretched to fill.
		center.add(options, BorderLayout.NORTH);

		JComponent south = LivePanel_Abstract.buildContent_South();
		south.add(D20LF.Pnl.row(_buttonOK, buttonCancel), BorderLayout.CENTER);

		add(LivePanel_Abstract.buildContent_Title(nature), BorderLayout.NORTH);
		add(center, BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
	}

	public void setEnabledOK(boolean enabled) {
		_buttonOK.setEnabled(enabled);
	}

	/**
	 * Presses OK once the event queue has caught up (used by automatic log-on).
	 */
	public void pressOKQueued() {
		// doClick does nothing while the button is disabled, so OK's action fires only once OK is
		// enabled.
		SwingUtilities.invokeLater(() -> _buttonOK.doClick());
	}
}
