/*
 * Text field that offers completions from a sorted set of strings in a popup menu below it as the
 * user types. A text listener picks the word to complete, looks up matching entries and rebuilds
 * the popup through populatePopup; choosing an entry splices it into the text. Any focus change,
 * gained or lost, hides the popup.
 */
package com.ralvavia.temp_extraction.feature.library.ui.fx.elements;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class JFXAutocompleteTextField extends TextField
{
	private final SortedSet<String> autocomplete;
	private ContextMenu popup;

	private String splitRegex = null;
	public static final String DEFAULT_SPLIT = "[^a-zA-Z0-9]+";

	public void setSplittRegex(String splitRegex)
	{
		this.splitRegex = splitRegex;
	}

	public JFXAutocompleteTextField(Set<String> autocompete)
	{
		// Copies the given set into a TreeSet, so later changes to the caller's set are not seen
		// and the sorted subSet lookup below works.
		this.autocomplete = new TreeSet<String>(autocompete);
		this.popup = new ContextMenu();

		textProperty().addListener((observable, oldText, newText) -> {

			if (getText().length() == 0)
			{
				popup.hide();
			}
			else
			{
				LinkedList<String> searchResult = new LinkedList<>();
				String searchParam = getText();
				if (splitRegex != null)
				{
					String[] splitted = searchParam.split(splitRegex);
					// Only the last piece is completed: with DEFAULT_SPLIT, "red ap" searches
					// "ap". Java's split drops trailing empty pieces, so "red " searches "red",
					// and input made only of separators gives no pieces and an empty prefix.
					searchParam = splitted.length > 0 ? splitted[splitted.length - 1] : "";
				}
				// The range from the prefix to the prefix plus Character.MAX_VALUE selects entries
				// starting with it: "ap" over {apple, apricot, banana} yields apple and apricot.
				searchResult.addAll(autocomplete.subSet(searchParam, searchParam + Character.MAX_VALUE));
				// The popup opens whenever the set has entries, even when nothing matched.
				if (autocomplete.size() > 0)
				{
					populatePopup(searchResult, searchParam);
					if (!popup.isShowing())
						popup.show(JFXAutocompleteTextField.this, Side.BOTTOM, 0, 0);
				}
				else
					popup.hide();
			}
		});

		focusedProperty().addListener((observable, oldFocused, newFocused) -> popup.hide());

	}

	public SortedSet<String> getAutocomplete()
	{
		return autocomplete;
	}

	private void populatePopup(List<String> searchResult, String replacePart)
	{
		List<CustomMenuItem> menuItems = new LinkedList<>();
		int maxEntries = 10;
		int count = Math.min(searchResult.size(), maxEntries);
		for (int i = 0; i < count; i++)
		{
			final String result = searchResult.get(i);
			Label entryLabel = new Label(result);
			CustomMenuItem item = new CustomMenuItem(entryLabel, true);
			item.setOnAction(actionEvent -> {
				// Replaces the last occurrence of the completed part: "red ap" with "apple" chosen
				// becomes "red apple", caret at the end.
				int index = getText().lastIndexOf(replacePart);
				String newText = getText().substring(0, index) + result + getText().substring(index + replacePart.length());
				setText(newText);
				positionCaret(newText.length());
				popup.hide();
			});
			menuItems.add(item);
		}
		popup.getItems().clear();
		popup.getItems().addAll(menuItems);
	}
}
