package com.calsatro.d20.common.gamelog;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The line under the game log where the user types chat (and commands); each app hands the text to
 * its controller.
 */
public class EnhancedGameLogInputPanel extends JComponent {
	private static final long serialVersionUID = 8187226913111808853L;

	/**
	 * What the Judge's or the Player's app does with the typed text.
	 */
	public interface Controller {
		/**
		 * @param text the typed line, trimmed and not empty
		 */
		void submitInput(String text);

		/**
		 * Whether the participants panel shows which players are busy on the network.
		 */
		boolean showNetworkBusy();
	}

	private final Controller _controller;
	private final JTextField _inputText;

	public EnhancedGameLogInputPanel(Controller controller) {
		_controller = controller;
		setLayout(new BorderLayout());
		_inputText = buildInputTextField();
		JButton submit = buildInputSubmitButton(new SubmitAction());
		// Enter in the field clicks the button, so both go through SubmitAction.
		_inputText.addActionListener(ae -> submit.doClick());

		JComponent west = Box.createHorizontalBox();
		west.add(submit);
		west.add(buildInputPromptArrow());
		add(west, BorderLayout.WEST);
		add(_inputText, BorderLayout.CENTER);
	}

	public JTextField getInputText() {
		return _inputText;
	}

	public static JButton buildInputSubmitButton(Action action) {
		// The tooltip is always "Send"; the label is set only when the action has no name of its
		// own.
		action.putValue(Action.SHORT_DESCRIPTION, "Send");
		if (null == action.getValue(Action.NAME))
			action.putValue(Action.NAME, "Send");
		return LAF.Button.common(action);
	}

	public static JTextField buildInputTextField() {
		JTextField field = new JTextField();
		field.setName("GameLogInput");
		field.setFont(D20LF.F.common(12f));
		return field;
	}

	public static JLabel buildInputPromptArrow() {
		return LAF.Label.common(" > ");
	}

	private class SubmitAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private SubmitAction() {
			super("Send");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			String text = _inputText.getText().trim();
			// Blank input is ignored, and any spaces typed are left in the field.
			if (text.isEmpty())
				return;
			// The field is cleared only after the controller returns, so the text stays if
			// submitInput throws.
			_controller.submitInput(text);
			_inputText.setText("");
			// Puts the cursor back in the field for the next line.
			_inputText.requestFocus();
		}
	}
}
