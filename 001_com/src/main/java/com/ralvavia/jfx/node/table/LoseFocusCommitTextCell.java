/*
 * Shows a text field in the cell while it is being edited and plain text otherwise. startEdit
 * builds the field once and wires Enter, Escape and focus loss to it. commitEdit, cancelEdit and
 * updateItem keep the text and the graphic matching the editing state.
 */
package com.ralvavia.jfx.node.table;

import javafx.scene.control.TableCell;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

/**
 * An editable text cell that commits its text when the field loses the focus (as well as on
 * Enter); Escape cancels.
 */
public class LoseFocusCommitTextCell<S> extends TableCell<S, String> {

	private TextField _field;

	/** The row's item. */
	protected final S peekRowItem() {
		return getTableView().getItems().get(getIndex());
	}

	@Override
	public void startEdit() {
		// An edit starts only when the cell, its table and its column are all editable; otherwise
		// no field is built or shown.
		if (!isEditable() || !getTableView().isEditable() || !getTableColumn().isEditable())
			return;
		super.startEdit();
		// The field and its handlers are made only on the first edit, so later edits reuse them
		// instead of adding the handlers again.
		if (null == _field) {
			_field = new TextField();
			_field.setOnAction(event -> commitEdit(_field.getText()));
			_field.setOnKeyPressed(event -> {
				if (event.getCode() == KeyCode.ESCAPE)
					cancelEdit();
			});
			_field.focusedProperty().addListener((obs, was, is) -> {
				// The isEditing check means losing focus after a commit or cancel has already
				// ended the edit does nothing.
				if (!is && isEditing())
					commitEdit(_field.getText());
			});
		}
		_field.setText(getItem());
		setText(null);
		setGraphic(_field);
		_field.selectAll();
		_field.requestFocus();
	}

	@Override
	public void cancelEdit() {
		super.cancelEdit();
		setText(getItem());
		setGraphic(null);
	}

	@Override
	public void commitEdit(String text) {
		super.commitEdit(text);
		setText(text);
		setGraphic(null);
	}

	@Override
	protected void updateItem(String item, boolean empty) {
		super.updateItem(item, empty);
		if (empty) {
			setText(null);
			setGraphic(null);
		} else if (isEditing()) {
			if (null != _field)
				_field.setText(item);
			setText(null);
			setGraphic(_field);
		} else {
			setText(item);
			setGraphic(null);
		}
	}
}
