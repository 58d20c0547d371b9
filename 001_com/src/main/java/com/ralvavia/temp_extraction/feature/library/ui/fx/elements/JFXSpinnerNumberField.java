package com.ralvavia.temp_extraction.feature.library.ui.fx.elements;

import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;

/**
 * An editable spinner of whole numbers, not below its minimal value.
 */
public class JFXSpinnerNumberField extends Spinner<Integer> {

	private final SpinnerValueFactory.IntegerSpinnerValueFactory factory;

	public JFXSpinnerNumberField() {
		// Starts with the whole int range and 0; setMinimalValue narrows the lower end.
		factory = new SpinnerValueFactory.IntegerSpinnerValueFactory(Integer.MIN_VALUE, Integer.MAX_VALUE, 0);
		setValueFactory(factory);
		setEditable(true);
		// Typed text counts once the field loses focus; text that is no number is undone.
		focusedProperty().addListener((observable, wasFocused, isFocused) -> {
			if (!isFocused)
				commitText();
		});
	}

	public void setMinimalValue(int minimalValue) {
		factory.setMin(minimalValue);
		// The current value is raised to a new minimum: min 5 turns 2 into 5.
		if (factory.getValue() == null || factory.getValue() < minimalValue)
			factory.setValue(minimalValue);
	}

	/**
	 * Null is shown as the minimal value.
	 */
	public void setNumber(Integer number) {
		// Values below the minimum are raised to it: with min 1, setNumber(-3) shows 1.
		factory.setValue(number == null ? factory.getMin() : Math.max(number, factory.getMin()));
	}

	public Integer getIntegerNumber() {
		// Text typed but not yet committed by a focus loss counts here.
		commitText();
		return getValue();
	}

	private void commitText() {
		String text = getEditor().getText();
		try {
			// Surrounding spaces are ignored, " 42 " gives 42; text beyond the int range fails to
			// parse and is undone.
			setNumber(Integer.valueOf(text.trim()));
		} catch (NumberFormatException | NullPointerException e) {
			getEditor().setText(String.valueOf(getValue()));
		}
	}
}
