package com.calsatro.lf.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A table model whose rows are the elements of a list: subclasses name the columns and give each
 * cell's value from its row element.
 */
@SuppressWarnings("serial")
public abstract class AbstractTableModelBackedByList<T> extends AbstractTableModel {

	/**
	 * Never null: assignList swaps a null list for an empty one, so the row methods need no null
	 * check.
	 */
	private List<T> _list = new ArrayList<T>();

	/**
	 * The array's length is the column count, and index i names column i.
	 */
	public abstract String[] declareColumns();

	public abstract Object resolveValue(T row, int column);

	/** Whether a table sorted by this model keeps its sort when the list is replaced. */
	protected boolean retainPreviouslySortedOrder() {
		return true;
	}

	/** Shows the list (kept, not copied). */
	public void assignList(List<T> list) {
		_list = null == list ? new ArrayList<T>() : list;
		fireTableDataChanged();
	}

	public List<T> accessList() {
		return _list;
	}

	public T accessRow(int row) {
		return _list.get(row);
	}

	/** The row that shows the element, or -1. */
	public int accessRow(T element) {
		return _list.indexOf(element);
	}

	@Override
	public int getRowCount() {
		return _list.size();
	}

	@Override
	public int getColumnCount() {
		return declareColumns().length;
	}

	@Override
	public String getColumnName(int column) {
		return declareColumns()[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		return resolveValue(accessRow(row), column);
	}
}
