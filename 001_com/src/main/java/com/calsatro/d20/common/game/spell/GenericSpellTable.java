/*
 * Shows an array of spells as a two-column table of level and name, which the inner model reads
 * straight from _spells. assignSpells swaps the array and tells the table to reread it. A double
 * click on a row hands the spell under it to the activation listener, if one is set.
 */
package com.calsatro.d20.common.game.spell;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The spells a caster can cast now, by level; a double click on a row casts it (tells the
 * activation listener).
 */
public class GenericSpellTable extends JTable {
	private static final long serialVersionUID = -5017372209004011040L;

	private static final String[] COLUMNS = { "Lvl", "Spell" };

	private GenericSpell[] _spells = new GenericSpell[0];
	private SpellActivationListener _listener;

	public GenericSpellTable() {
		setModel(new SpellTableModel());
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Keeps the level column narrow so the name column gets the rest of the width.
		getColumnModel().getColumn(0).setMaxWidth(40);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				// Single clicks do nothing, and so does a table with no listener.
				if (me.getClickCount() != 2 || null == _listener)
					return;
				// rowAtPoint gives -1 below the last row, which the bound check skips; the view
				// row is converted to a model row before indexing.
				int row = rowAtPoint(me.getPoint());
				if (row >= 0 && row < _spells.length)
					_listener.recognizeSpellActivated(_spells[convertRowIndexToModel(row)]);
			}
		});
	}

	public void setSpellActivationListener(SpellActivationListener listener) {
		_listener = listener;
	}

	public void assignSpells(SpellUniverse universe) {
		assignSpells(universe.accessFlattenedSpells());
	}

	public void assignSpells(GenericSpell[] spells) {
		// A null array becomes an empty one, so the model's row count and cell reads never fail on
		// null.
		_spells = null == spells ? new GenericSpell[0] : spells;
		((AbstractTableModel) getModel()).fireTableDataChanged();
	}

	public GenericSpell[] accessSpells() {
		return _spells;
	}

	private class SpellTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		@Override
		public int getRowCount() {
			return _spells.length;
		}

		@Override
		public int getColumnCount() {
			return COLUMNS.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMNS[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			GenericSpell spell = _spells[row];
			// Column 0 shows the level as text; any other column shows the name.
			return column == 0 ? Byte.toString(spell.accessLevel()) : spell.accessName();
		}
	}
}
