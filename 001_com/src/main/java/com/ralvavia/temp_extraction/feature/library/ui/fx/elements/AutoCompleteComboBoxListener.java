package com.ralvavia.temp_extraction.feature.library.ui.fx.elements;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Narrows an editable combo box's list to the entries starting with what is typed (ignoring
 * case) and shows it; the typed text stays as it is.
 */
public class AutoCompleteComboBoxListener<T> {

	private final ComboBox<T> comboBox;
	private final List<T> allItems;

	public AutoCompleteComboBoxListener(ComboBox<T> comboBox) {
		this.comboBox = comboBox;
		// The full list is copied once here; items added to the box later are never offered.
		this.allItems = new ArrayList<>(comboBox.getItems());
		comboBox.setEditable(true);
		comboBox.addEventHandler(KeyEvent.KEY_RELEASED, this::handle);
	}

	private void handle(KeyEvent event) {
		KeyCode code = event.getCode();
		// Enter, Escape and Tab close the list without filtering.
		if (code == KeyCode.ENTER || code == KeyCode.ESCAPE || code == KeyCode.TAB) {
			comboBox.hide();
			return;
		}
		// Keys that change no text leave the list as it is.
		if (code.isArrowKey() || code.isNavigationKey() || code.isModifierKey() || code.isFunctionKey())
			return;

		String typed = comboBox.getEditor().getText();
		// Case is ignored: typing "ba" keeps both "Bat" and "bass".
		String prefix = typed == null ? "" : typed.toLowerCase();
		ObservableList<T> matches = FXCollections.observableArrayList();
		for (T item : allItems) {
			// Items match by their String.valueOf text, so a null item matches as "null".
			if (String.valueOf(item).toLowerCase().startsWith(prefix))
				matches.add(item);
		}
		comboBox.setItems(matches);
		// Setting the items clears the editor; the typed text and caret are put back.
		comboBox.getEditor().setText(typed);
		comboBox.getEditor().positionCaret(typed == null ? 0 : typed.length());
		// With no match the list is hidden rather than shown empty.
		if (!matches.isEmpty())
			comboBox.show();
		else
			comboBox.hide();
	}
}
