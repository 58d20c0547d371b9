package com.calsatro.lf.table;

import java.awt.event.MouseEvent;

/**
 * A click on a table: the model row and column clicked (-1 when outside) and the mouse event.
 */
public class TableClick {

	private final MouseEvent _event;
	private final int _modelRow;
	private final int _column;

	public TableClick(MouseEvent event, int modelRow, int column) {
		_event = event;
		_modelRow = modelRow;
		_column = column;
	}

	public MouseEvent accessEvent() {
		return _event;
	}

	public int accessModelRow() {
		return _modelRow;
	}

	public int accessColumn() {
		return _column;
	}

	public boolean isDouble() {
		// A triple click also counts, since its third event has a count of 3.
		return _event.getClickCount() >= 2;
	}
}
