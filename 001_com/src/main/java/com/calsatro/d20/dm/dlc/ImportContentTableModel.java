package com.calsatro.d20.dm.dlc;

import com.calsatro.lf.table.AbstractTableModelBackedByList;

/**
 * The entries of a product being imported: whether each is selected, its type and its name.
 */
final class ImportContentTableModel extends AbstractTableModelBackedByList<ImportableContent> {
	private static final long serialVersionUID = 1L;

	/**
	 * The first column has no heading because it holds the selection check box.
	 */
	private static final String[] COLUMNS = { "", "Type", "Name" };

	@Override
	public String[] declareColumns() {
		return COLUMNS;
	}

	@Override
	public Object resolveValue(ImportableContent row, int column) {
		switch (column) {
		case 0:
			return row.isSelected();
		case 1:
			return row.formatType();
		default:
			return row.formatName();
		}
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Reporting Boolean for column 0 makes the table draw that column as a check box.
		return column == 0 ? Boolean.class : String.class;
	}
}
