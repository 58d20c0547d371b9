package com.calsatro.lf.table;

import java.util.ArrayList;
import java.util.List;

/**
 * A list-backed table model that shows only the rows accepted by the current filter text. Rows
 * are numbered within the filtered list; accessList() is the whole list.
 */
@SuppressWarnings("serial")
public abstract class AbstractTableModelBackedByFilteredList<T> extends AbstractTableModelBackedByList<T> {

	private String _lastFilter = "";
	private List<T> _filtered = new ArrayList<T>();

	protected abstract boolean acceptsFilter(T row, String filter);

	@Override
	public void assignList(List<T> list) {
		super.assignList(list);
		recognizeLastKnownFilter();
	}

	public void recognizeFilter(String filter) {
		_lastFilter = null == filter ? "" : filter;
		List<T> filtered = new ArrayList<T>();
		for (T row : accessList())
			if (acceptsFilter(row, _lastFilter))
				filtered.add(row);
		_filtered = filtered;
		fireTableDataChanged();
	}

	/** Filters again with the last filter, after the list changed. */
	public void recognizeLastKnownFilter() {
		recognizeFilter(_lastFilter);
	}

	public List<T> accessFilteredList() {
		return _filtered;
	}

	@Override
	public T accessRow(int row) {
		return _filtered.get(row);
	}

	@Override
	public int accessRow(T element) {
		return _filtered.indexOf(element);
	}

	@Override
	public int getRowCount() {
		return null == _filtered ? 0 : _filtered.size();
	}
}
