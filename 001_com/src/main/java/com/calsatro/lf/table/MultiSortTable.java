package com.calsatro.lf.table;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultRowSorter;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table sortable by clicking its column headers (click again to reverse, a third time to
 * unsort; several columns combine). Selections are also given as model rows. A "sortingStatus"
 * property change is fired when the sorting changes. Rows before the dynamic sorting start stay
 * at the top, unsorted.
 */
@SuppressWarnings("serial")
public class MultiSortTable extends JTable {

	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	/**
	 * Model rows below this index are fixed: they stay on top in model order, whatever the sort.
	 * At 0, every row is sortable.
	 */
	private int _dynamicSortingRowStart;

	public MultiSortTable() {
		this(new DefaultTableModel());
	}

	public MultiSortTable(TableModel model) {
		super(model);
	}

	@Override
	public void setModel(TableModel model) {
		super.setModel(model);
		// Each model gets a new sorter, because the wrapper reads from this model only.
		Sorter sorter = new Sorter(model);
		setRowSorter(sorter);
		sorter.addRowSorterListener(e -> {
			// The old value is null, so listeners are told even when the keys look the same.
			if (e.getType() == RowSorterEvent.Type.SORT_ORDER_CHANGED)
				firePropertyChange("sortingStatus", null, sorter.getSortKeys());
		});
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		// A replaced list drops the sort when the model asks for it.
		if (null != e && e.getFirstRow() == TableModelEvent.HEADER_ROW || null != e && e.getLastRow() == Integer.MAX_VALUE) {
			TableModel model = getModel();
			if (model instanceof AbstractTableModelBackedByList && !((AbstractTableModelBackedByList<?>) model).retainPreviouslySortedOrder()
					&& null != getRowSorter() && !getRowSorter().getSortKeys().isEmpty())
				getRowSorter().setSortKeys(null);
		}
		super.tableChanged(e);
	}

	/** Button cells show their button; icon cells their icon. */
	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// The renderer is picked from each cell's value, so one column can mix buttons, icons and
		// text.
		Object value = getValueAt(row, column);
		if (value instanceof ButtonizedTableValue)
			return BUTTON_RENDERER;
		if (value instanceof Icon)
			return getDefaultRenderer(Icon.class);
		return super.getCellRenderer(row, column);
	}

	/**
	 * One renderer is shared by all tables and returns the value's own button. The button is
	 * opaque only when selected, so the selection colour shows.
	 */
	private static final TableCellRenderer BUTTON_RENDERER = (table, value, isSelected, hasFocus, row, column) -> {
		AbstractButton button = ((ButtonizedTableValue) value).accessButton();
		button.setOpaque(isSelected);
		button.setBackground(table.getSelectionBackground());
		return button;
	};

	/** Whether the rows are sorted again as their values change. */
	public void setDynamicSortingEnabled(boolean enabled) {
		if (getRowSorter() instanceof DefaultRowSorter)
			((DefaultRowSorter<?, ?>) getRowSorter()).setSortsOnUpdates(enabled);
	}

	public void setDynamicSortingRowStart(int row) {
		// The comparator reads this at each sort, so a change takes effect at the next sort.
		_dynamicSortingRowStart = row;
	}

	/** Sorts by the column: ASCENDING, DESCENDING or NOT_SORTED. */
	public void setSortingStatus(int column, int status) {
		RowSorter<? extends TableModel> sorter = getRowSorter();
		if (null == sorter)
			return;
		// The column's old key is dropped and the new one goes first, so it becomes the primary
		// sort. For example, keys [2 asc, 5 desc] with column 5 ASCENDING give [5 asc, 2 asc].
		List<RowSorter.SortKey> keys = new ArrayList<>();
		for (RowSorter.SortKey key : sorter.getSortKeys())
			if (key.getColumn() != column)
				keys.add(key);
		if (status != NOT_SORTED)
			keys.add(0, new RowSorter.SortKey(column, status > 0 ? SortOrder.ASCENDING : SortOrder.DESCENDING));
		sorter.setSortKeys(keys);
	}

	public boolean isSorting() {
		return null != getRowSorter() && !getRowSorter().getSortKeys().isEmpty();
	}

	public void cancelSorting() {
		if (null != getRowSorter())
			getRowSorter().setSortKeys(null);
	}

	/** @return the model row at the point, or -1 */
	public int modelRowAtPoint(Point p) {
		int row = rowAtPoint(p);
		// This is checked first because -1 cannot be converted.
		return row < 0 ? -1 : convertRowIndexToModel(row);
	}

	/** @return the view row at the point, or -1 */
	public int actualRowAtPoint(Point p) {
		return rowAtPoint(p);
	}

	/** @return the first selected model row, or -1 */
	public int getSelectedModelRow() {
		int row = getSelectedRow();
		return row < 0 ? -1 : convertRowIndexToModel(row);
	}

	public int[] getSelectedModelRows() {
		int[] rows = getSelectedRows();
		for (int i = 0; i < rows.length; i++)
			rows[i] = convertRowIndexToModel(rows[i]);
		return rows;
	}

	public void setSelectedModelRow(int modelRow) {
		setSelectedModelRows(new int[] { modelRow });
	}

	public void setSelectedModelRows(int[] modelRows) {
		ListSelectionModel selection = getSelectionModel();
		// Adjusting is set around the batch so listeners see one change, not one per row.
		selection.setValueIsAdjusting(true);
		selection.clearSelection();
		for (int modelRow : modelRows) {
			// Out-of-range model rows are skipped rather than thrown.
			if (modelRow < 0 || modelRow >= getModel().getRowCount())
				continue;
			int row = convertRowIndexToView(modelRow);
			// A row hidden from the view converts to -1 and is not selected.
			if (row >= 0)
				selection.addSelectionInterval(row, row);
		}
		selection.setValueIsAdjusting(false);
	}

	public void scrollSelectionToVisible() {
		int row = getSelectedRow();
		if (row < 0)
			return;
		// Using the first column's rect also scrolls a wide table back to its left edge.
		Rectangle r = getCellRect(row, 0, true);
		scrollRectToVisible(r);
	}

	/** Holds a cell value with its model row, so the rows before the dynamic start stay on top. */
	private static final class Cell {
		final int _row;
		final Object _value;

		Cell(int row, Object value) {
			_row = row;
			_value = value;
		}
	}

	private final class Sorter extends DefaultRowSorter<TableModel, Integer> {

		Sorter(TableModel model) {
			setModelWrapper(new ModelWrapper<TableModel, Integer>() {
				@Override
				public TableModel getModel() {
					return model;
				}

				@Override
				public int getColumnCount() {
					return model.getColumnCount();
				}

				@Override
				public int getRowCount() {
					return model.getRowCount();
				}

				@Override
				public Object getValueAt(int row, int column) {
					return new Cell(row, model.getValueAt(row, column));
				}

				@Override
				public Integer getIdentifier(int row) {
					return row;
				}
			});
			// At most three columns take part; toggling a fourth from the header drops the oldest.
			setMaxSortKeys(3);
		}

		@Override
		public Comparator<?> getComparator(int column) {
			return (Comparator<Cell>) (a, b) -> {
				// Fixed rows compare by model row only, so they keep model order, and a fixed row
				// comes before any sortable one. For example, with start 2 in a descending sort,
				// rows 0 and 1 give c = -1 and return 1. The sorter reverses that, so row 0 stays
				// first.
				boolean fixedA = a._row < _dynamicSortingRowStart, fixedB = b._row < _dynamicSortingRowStart;
				if (fixedA || fixedB) {
					int c = fixedA && fixedB ? Integer.compare(a._row, b._row) : (fixedA ? -1 : 1);
					// keep the fixed rows on top whatever the direction
					return isDescending(column) ? -c : c;
				}
				return compareValues(a._value, b._value);
			};
		}

		@Override
		protected boolean useToString(int column) {
			// With false, the comparator gets the wrapper's Cell objects rather than strings.
			return false;
		}

		private boolean isDescending(int column) {
			// Only this column's key decides; a column without a key counts as ascending.
			for (SortKey key : getSortKeys())
				if (key.getColumn() == column)
					return key.getSortOrder() == SortOrder.DESCENDING;
			return false;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		private int compareValues(Object a, Object b) {
			// Nulls come first in ascending order.
			if (a == b)
				return 0;
			if (null == a)
				return -1;
			if (null == b)
				return 1;
			// compareTo is used only when b is of a's class; mixed types compare as
			// case-insensitive text.
			if (a instanceof Comparable && a.getClass().isInstance(b))
				return ((Comparable) a).compareTo(b);
			return a.toString().compareToIgnoreCase(b.toString());
		}
	}
}
