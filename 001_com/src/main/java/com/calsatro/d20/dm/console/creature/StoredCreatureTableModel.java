/*
 * Builds the creature library's table and supplies its cells from stored creature references. The
 * constructor is private, so buildTable is the only way to make the model; it sizes the rows and
 * narrow columns around the 24-pixel icons. The static helpers match an upper-cased filter against
 * a creature's name or module. They also collect the distinct non-null module names that feed the
 * library's category choices.
 */
package com.calsatro.d20.dm.console.creature;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.creature.StoredCreatureTemplateReference;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.jadvanced.graphics.IconFactory;

import java.awt.Dimension;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableColumnModel;

/**
 * The creature library's table: an edit button, the creature's picture, name, module and CR.
 */
final class StoredCreatureTableModel extends AbstractTableModelBackedByList<StoredCreatureTemplateReference> {

	private static final int ICON = 24;

	/**
	 * Each index matches the position of its header in ALL.
	 */
	private interface Cols {
		int EDIT = 0;
		int IMAGE = 1;
		int NAME = 2;
		int MODULE = 3;
		int CR = 4;
		String[] ALL = { "", "", "Creature Name", "Module", "CR" };
	}

	private final DM _dm;

	private StoredCreatureTableModel(DM dm) {
		_dm = dm;
	}

	static MultiSortTable buildTable(DM dm) {
		MultiSortTable table = LAF.Table.common();
		table.setModel(new StoredCreatureTableModel(dm));
		// Rows are two pixels taller than the icon, so the picture fits.
		table.setRowHeight(ICON + 2);

		TableColumnModel columns = table.getColumnModel();
		columns.getColumn(Cols.EDIT).setMaxWidth(24);
		columns.getColumn(Cols.IMAGE).setMaxWidth(ICON + 4);
		columns.getColumn(Cols.CR).setMaxWidth(40);
		return table;
	}

	@Override
	public String[] declareColumns() {
		return Cols.ALL;
	}

	@Override
	public Object resolveValue(StoredCreatureTemplateReference row, int column) {
		switch (column) {
		case Cols.EDIT:
			return LAF.Icons.EDIT();
		case Cols.IMAGE:
			// A new scaled icon is built on every call, so each repaint of this cell looks up the
			// image again.
			return IconFactory.newImageIcon(_dm.accessImageProvider().getCreatureImage(row.getImageID()),
					new Dimension(ICON, ICON), D20LF.OBS);
		case Cols.NAME:
			return row.getCreatureName();
		case Cols.MODULE:
			return row.getCreatureModuleName();
		case Cols.CR:
			return row.getCreatureCR();
		default:
			return "";
		}
	}

	/**
	 * Expects an upper-cased filter. For example, GOB matches a creature named Goblin, or any
	 * creature in a module named Goblin Caves. A null name or module never matches.
	 */
	static boolean isFilterSurvivor(String upperCasedFilter, StoredCreatureTemplateReference ref) {
		return contains(ref.getCreatureName(), upperCasedFilter) || contains(ref.getCreatureModuleName(), upperCasedFilter);
	}

	private static boolean contains(String text, String upperCasedFilter) {
		return null != text && text.toUpperCase().contains(upperCasedFilter);
	}

	/**
	 * The modules of the creatures.
	 */
	static Set<String> declareFilterCategories(List<StoredCreatureTemplateReference> rows) {
		// A set, so a module shared by many creatures appears once. The library then sorts the
		// names and drops empty ones.
		Set<String> modules = new HashSet<String>();
		for (StoredCreatureTemplateReference ref : rows)
			if (null != ref.getCreatureModuleName())
				modules.add(ref.getCreatureModuleName());
		return modules;
	}
}
