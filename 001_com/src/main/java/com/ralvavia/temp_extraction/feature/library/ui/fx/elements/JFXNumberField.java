package com.ralvavia.temp_extraction.feature.library.ui.fx.elements;

import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;

/**
 * A text field that takes only a whole number (a leading minus allowed).
 */
public class JFXNumberField extends TextField {

	public JFXNumberField() {
		// The whole new text is checked, so "", "-" and "-12" pass while "1-2" or "3.5" is
		// refused.
		setTextFormatter(new TextFormatter<String>(change -> change.getControlNewText().matches("-?\\d*") ? change : null));
	}
}
