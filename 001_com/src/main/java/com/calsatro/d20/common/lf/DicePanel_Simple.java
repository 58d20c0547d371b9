/*
 * Edits dice as a count field, a sides combo and a modifier field, laid out in a row as num d
 * sides + mod. Edits to either text field and actions on the combo all fire the change listeners.
 * The access methods read one part each and throw a user-visible error for a value that is not a
 * number. resolveDice builds the whole Dice at once and turns any unreadable part into 0.
 */
package com.calsatro.d20.common.lf;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.dice.Dice;
import com.sengent.jadvanced.event.ContentChangedAdapter;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.jadvanced.panel.ChangeEventPanel;

/**
 * Edits dice as "num d sides + mod"; change listeners are told on every edit.
 */
@SuppressWarnings("serial")
public class DicePanel_Simple extends ChangeEventPanel {

	private static final Integer[] SIDES = { 2, 3, 4, 6, 8, 10, 12, 20, 100 };

	private final JTextField _textNum;
	private final JComboBox _comboSides;
	private final JTextField _textMod;

	public DicePanel_Simple(Dice dice) {
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		// With no dice given, the panel starts at 1d6+0.
		_textNum = D20LF.T.fieldNonNegInt(null == dice ? "1" : Integer.toString(dice.getNum()), 14);
		_textNum.setColumns(2);
		_comboSides = D20LF.Spcl.combo(SIDES);
		// Editable, so a side count not in SIDES, such as 7, can be typed.
		_comboSides.setEditable(true);
		_comboSides.setSelectedItem(null == dice ? 6 : dice.getSides());
		_textMod = D20LF.T.fieldAnyInt(null == dice ? "0" : Integer.toString(dice.getMod()), 14);
		_textMod.setColumns(3);

		add(_textNum);
		add(new JLabel("d"));
		add(_comboSides);
		add(new JLabel("+"));
		add(_textMod);

		ContentChangedAdapter notifier = new ContentChangedAdapter() {
			@Override
			protected void recognizeChange() {
				notifyChangeListeners();
			}
		};
		_textNum.getDocument().addDocumentListener(notifier);
		_textMod.getDocument().addDocumentListener(notifier);
		// Combo actions cover both a pick from the list and a typed value that is confirmed.
		_comboSides.addActionListener(ae -> notifyChangeListeners());
	}

	public int accessNum() throws UserVisibleException {
		return parse(_textNum.getText(), "number of dice");
	}

	public int accessSides() throws UserVisibleException {
		Object sides = _comboSides.getSelectedItem();
		// A combo with no selection reads as empty text, which the parse rejects.
		return parse(null == sides ? "" : sides.toString(), "sides");
	}

	public int accessMod() throws UserVisibleException {
		return parse(_textMod.getText(), "modifier");
	}

	/**
	 * The dice as edited, a field that is no number counting as 0.
	 */
	public Dice resolveDice() {
		// Example: num "3", sides "x", mod " -1 " gives new Dice(3, 0, -1); trim lets the modifier
		// parse and "x" falls back to 0.
		Object sides = _comboSides.getSelectedItem();
		return new Dice(parse(_textNum.getText(), 0), null == sides ? 0 : parse(sides.toString(), 0), parse(_textMod.getText(), 0));
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_textNum.setEnabled(enabled);
		_comboSides.setEnabled(enabled);
		_textMod.setEnabled(enabled);
	}

	/**
	 * Spaces around the number are allowed. Empty text, other non-digits, or a value past int
	 * range throw an error that names the field.
	 */
	private static int parse(String text, String what) throws UserVisibleException {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException nfe) {
			throw new UserVisibleException("The " + what + " must be a whole number: " + text);
		}
	}

	private static int parse(String text, int fallback) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException nfe) {
			return fallback;
		}
	}
}
