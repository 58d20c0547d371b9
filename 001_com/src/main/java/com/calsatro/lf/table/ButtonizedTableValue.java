package com.calsatro.lf.table;

import javax.swing.AbstractButton;

/**
 * A table cell value shown as a button; a click on the cell clicks the button (see
 * AbstractTableButtonMouseAdapter).
 */
public class ButtonizedTableValue {

	private final AbstractButton _button;

	public ButtonizedTableValue(AbstractButton button) {
		_button = button;
	}

	public AbstractButton accessButton() {
		return _button;
	}

	@Override
	public String toString() {
		// A button with no text gives an empty string, never null.
		return null == _button.getText() ? "" : _button.getText();
	}
}
