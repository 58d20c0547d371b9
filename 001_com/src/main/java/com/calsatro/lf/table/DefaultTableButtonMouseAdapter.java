package com.calsatro.lf.table;

/**
 * Clicks the table's button cells and ignores other clicks.
 */
public class DefaultTableButtonMouseAdapter extends AbstractTableButtonMouseAdapter {

	public DefaultTableButtonMouseAdapter(MultiSortTable table) {
		super(table);
	}

	/**
	 * Left empty, so clicks outside button cells do nothing.
	 */
	@Override
	protected void processNormalClick(TableClick click) {
	}

	@Override
	protected void processRightClick(TableClick click) {
	}
}
