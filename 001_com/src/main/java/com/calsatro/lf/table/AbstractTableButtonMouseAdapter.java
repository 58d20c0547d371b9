/*
 * Registers itself on the table when built and sorts each click. Right clicks go to
 * processRightClick. Left clicks on a cell holding a ButtonizedTableValue fire that value's
 * button, and every other click goes to processNormalClick. Rows are handed over as model indices.
 */
package com.calsatro.lf.table;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Listens to a table's clicks: a click on a ButtonizedTableValue cell clicks its button; other
 * clicks go to processNormalClick / processRightClick. Clicks beyond defineMaxClicks() (e.g. the
 * second of a double click) are ignored.
 */
public abstract class AbstractTableButtonMouseAdapter extends MouseAdapter {

	private final MultiSortTable _table;

	protected AbstractTableButtonMouseAdapter(MultiSortTable table) {
		_table = table;
		table.addMouseListener(this);
	}

	protected int defineMaxClicks() {
		return 2;
	}

	protected abstract void processNormalClick(TableClick click);

	protected abstract void processRightClick(TableClick click);

	@Override
	public void mouseClicked(MouseEvent me) {
		// With the default of 2, events with click counts 1 and 2 are handled and a third rapid
		// click onward is dropped.
		if (me.getClickCount() > defineMaxClicks())
			return;
		int viewRow = _table.rowAtPoint(me.getPoint());
		int column = _table.columnAtPoint(me.getPoint());
		// The table may be sorted, so the view row is mapped to the model row. A click below the
		// last row keeps -1.
		int modelRow = viewRow < 0 ? -1 : _table.convertRowIndexToModel(viewRow);
		TableClick click = new TableClick(me, modelRow, column);

		// Checked before the button cell test, so a right click on a button cell never presses the
		// button.
		if (SwingUtilities.isRightMouseButton(me)) {
			processRightClick(click);
			return;
		}
		if (viewRow >= 0 && column >= 0) {
			Object value = _table.getValueAt(viewRow, column);
			if (value instanceof ButtonizedTableValue) {
				AbstractButton button = ((ButtonizedTableValue) value).accessButton();
				if (button.isEnabled()) {
					// A button with an Action has it called directly with the table as source.
					// Otherwise doClick fires its listeners without a visible press delay.
					if (null != button.getAction())
						button.getAction().actionPerformed(new ActionEvent(_table, ActionEvent.ACTION_PERFORMED, "click"));
					else
						button.doClick(0);
					_table.repaint();
				}
				// A disabled button still takes the click, so it never reaches processNormalClick.
				return;
			}
		}
		processNormalClick(click);
	}
}
