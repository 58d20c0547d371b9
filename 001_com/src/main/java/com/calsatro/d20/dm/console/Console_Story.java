/*
 * Gives the Judge a wrapped text area and a button. The button posts the trimmed text as a boxed
 * game log entry and then empties the area for the next passage.
 */
package com.calsatro.d20.dm.console;

import com.calsatro.d20.LAF;
import com.calsatro.d20.dm.DM;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * The Judge writes story text here and reads it out to everyone as a boxed entry of the game log.
 */
public final class Console_Story extends Console_Abstract_Game {

	private final DM _dm;
	private JTextArea _text;

	public Console_Story(DM dm) {
		_dm = dm;
	}

	@Override
	public String getName() {
		return "Story";
	}

	@Override
	protected JComponent buildContent_Initial() {
		_text = LAF.Text.area();
		_text.setLineWrap(true);
		_text.setWrapStyleWord(true);

		JComponent area = LAF.Area.clear(0, 4);
		area.add(LAF.Area.sPaneVertical(_text), BorderLayout.CENTER);
		area.add(LAF.Button.common(new TellAction()), BorderLayout.SOUTH);
		return area;
	}

	@Override
	public JComponent declareInitialFocus() {
		// The text area takes focus when the console opens, so the Judge can start typing at once.
		return _text;
	}

	private class TellAction extends AbstractAction {
		private TellAction() {
			super("Tell the Story");
			putValue(SHORT_DESCRIPTION, "Show this text to everyone in the game log");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			String text = _text.getText().trim();
			// Blank or whitespace-only text posts nothing and stays in the area.
			if (text.isEmpty())
				return;
			_dm.addBoxedTextToGameLog(text);
			// The area is cleared only after the entry is added, so the same text is not told
			// twice by a second click.
			_text.setText("");
		}
	}
}
