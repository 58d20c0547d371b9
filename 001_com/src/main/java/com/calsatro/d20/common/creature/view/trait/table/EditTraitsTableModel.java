/*
 * Table model that shows feature triggers in seven columns and filters them by text the user
 * types. resolveValue maps each column index from Cols to a value or icon for one row, and
 * acceptsFilter decides which rows stay in the filtered list.
 */
package com.calsatro.d20.common.creature.view.trait.table;

import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.view.Content_Classes;
import com.calsatro.lf.table.AbstractTableModelBackedByFilteredList;
import com.sengent.common.logging.LoggingManager;

public class EditTraitsTableModel<T extends FeatureTrigger> extends AbstractTableModelBackedByFilteredList<T>
{
	@Override
	public String[] declareColumns()
	{
		return Cols.ALL;
	}

	@Override
	public Object resolveValue(final FeatureTrigger featureBacking, final int column)
	{
		switch(column)
		{
			case Cols.ACTION:
				return resolveActionColumn(featureBacking);

			case Cols.LEVEL:
				return featureBacking.getLevel();

			case Cols.NAME:
				return featureBacking.getName();

			case Cols.SOURCE:
				return featureBacking.getSource();

			case Cols.USES:
				return resolveUsesColumn(featureBacking);

			case Cols.EDIT:
				return resolveEditColumn(featureBacking);

			case Cols.INFO:
				return D20LF.Icn.info();

			// An index outside Cols is logged and shown as "?" rather than throwing, so the table
			// keeps drawing.
			default:
			{
				final String msg = "Unexpected column: " + column;
				LoggingManager.severe(Content_Classes.class, msg);
				return "?";
			}
		}
	}

	@Override
	protected boolean acceptsFilter(final FeatureTrigger featureBacking, String filter)
	{
		// A blank or whitespace-only filter accepts every row. Otherwise the match is a
		// case-insensitive substring test on the trigger's tab, not its name: " com " becomes
		// "COM" and matches the tab "Combat".
		filter = filter.trim();
		if(filter.isEmpty())
			return true;
		filter = filter.toUpperCase();

		if(featureBacking.getTab().toUpperCase().contains(filter))
			return true;

		return false;
	}
	
	private Object resolveUsesColumn(FeatureTrigger featureBacking)
	{
		// A trigger with no pools shows "none"; otherwise it shows its pool description.
		boolean eligible = !featureBacking.getPools().isEmpty();
		return eligible ? featureBacking.getPoolDescription() : "none";
	}

	private Object resolveActionColumn(FeatureTrigger featureBacking)
	{
		// The action icon appears only for triggers with at least one pool; otherwise the cell
		// value is null.
		boolean eligible = !featureBacking.getPools().isEmpty();
		return eligible ? D20LF.Icn.action() : null;
	}

	private Object resolveEditColumn(FeatureTrigger featureBacking)
	{
		return LAF.Icons.EDIT();
	}

	/**
	 * The index constants and header names must stay in step: ALL[NAME] is "Name", and ACTION's
	 * header is the empty string.
	 */
	public static class Cols
	{
		public static final int ACTION = 0;
		public static final int LEVEL = 1;
		public static final int NAME = 2;
		public static final int SOURCE = 3;
		public static final int USES = 4;
		public static final int EDIT = 5;
		public static final int INFO = 6;

		public static final String[] ALL = {
				"",
				"Lvl",
				"Name",
				"Source",
				"Uses",
				"Edit",
				"Info",
		};
	}
}
