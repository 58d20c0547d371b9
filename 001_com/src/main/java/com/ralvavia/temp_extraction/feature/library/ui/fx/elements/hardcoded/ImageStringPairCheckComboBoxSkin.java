/*
 * Draws a CheckComboBox as a full-width menu button with one check box per item, each bound both
 * ways to the control's check state for that item. A listener rebuilds the menu when the item list
 * changes, and another refreshes the button text when the checked set changes. Every item must be
 * a Pair of a name and an ImageView, since each one is cast to that type.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.elements.hardcoded;

import java.util.stream.Collectors;

import javafx.collections.ListChangeListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuButton;
import javafx.scene.control.SkinBase;
import javafx.scene.image.ImageView;
import javafx.util.Pair;

import org.controlsfx.control.CheckComboBox;

/**
 * Skin of a check combo box whose items are (name, icon) pairs: each entry shows its icon and
 * name with a check box, the box itself the names checked.
 */
public class ImageStringPairCheckComboBoxSkin extends SkinBase<CheckComboBox<Object>> {

	private final MenuButton button = new MenuButton();

	public ImageStringPairCheckComboBoxSkin(CheckComboBox<Object> control) {
		super(control);
		button.setMaxWidth(Double.MAX_VALUE);
		getChildren().add(button);

		control.getItems().addListener((ListChangeListener<Object>) change -> rebuildItems());
		control.getCheckModel().getCheckedItems().addListener((ListChangeListener<Object>) change -> updateText());
		rebuildItems();
	}

	private void rebuildItems() {
		// The menu is rebuilt from scratch each time, dropping the earlier entries and their check
		// boxes.
		button.getItems().clear();
		for (Object item : getSkinnable().getItems()) {
			Pair<String, ImageView> pair = (Pair<String, ImageView>) item;
			CheckBox check = new CheckBox(pair.getKey());
			check.setGraphic(pair.getValue());
			check.selectedProperty().bindBidirectional(getSkinnable().getItemBooleanProperty(item));
			CustomMenuItem entry = new CustomMenuItem(check);
			// Keeps the menu open after a click, so several items can be checked in one go.
			entry.setHideOnClick(false);
			button.getItems().add(entry);
		}
		updateText();
	}

	private void updateText() {
		// Checked names are joined with commas: checked items named A and B give "A, B", and none
		// checked gives an empty label.
		button.setText(getSkinnable().getCheckModel().getCheckedItems().stream()
				.map(item -> ((Pair<String, ImageView>) item).getKey())
				.collect(Collectors.joining(", ")));
	}
}
