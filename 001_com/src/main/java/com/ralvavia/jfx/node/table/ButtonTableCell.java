package com.ralvavia.jfx.node.table;

import java.util.function.Supplier;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;

import com.calsatro.d20.JFXLAF;

/**
 * A table cell showing an icon button (of the given style) on every filled row; the button runs
 * peekHandler().
 */
public abstract class ButtonTableCell<S, T> extends TableCell<S, T> {

	private final Button _button;

	protected ButtonTableCell(String style) {
		_button = JFXLAF.Bttn.icon(style);
		// The handler is looked up on each press, so peekHandler may return a different one over
		// time.
		_button.setOnAction(event -> peekHandler().handle(event));
	}

	protected abstract EventHandler<ActionEvent> peekHandler();

	@Override
	protected void updateItem(T item, boolean empty) {
		super.updateItem(item, empty);
		setText(null);
		// Empty rows, past the table's items, show no button.
		setGraphic(empty ? null : _button);
	}

	/** A narrow column whose cells are built by the factory. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <S> TableColumn<S, ?> buildColumn(Supplier<? extends TableCell> cellFactory) {
		TableColumn<S, S> col = JFXLAF.Tbl.iconButtonColumn();
		col.setSortable(false);
		// The factory must build cells of TableCell<S, S>; this cast is unchecked.
		col.setCellFactory(column -> (TableCell<S, S>) cellFactory.get());
		return col;
	}
}
