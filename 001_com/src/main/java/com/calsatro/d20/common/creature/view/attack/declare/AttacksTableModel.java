/*
 * Builds a three-column Swing table model over the attacks that the creature resolves once, at
 * construction. Each cell is formatted on demand from the stored attack, and to-hit and damage are
 * worked out through the app. The list is never resolved again, so a later change to the creature
 * shows only in a new model. applyLAF sizes the columns of a table that uses this model.
 */
package com.calsatro.d20.common.creature.view.attack.declare;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.attack.DeclaredCreatureAttack;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/**
 * A creature's attacks as it would make them now: to-hit and damage worked out from its base attack
 * bonus, abilities and effects.
 */
public class AttacksTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 2853413286112580521L;

	private static final String[] COLUMNS = { "To Hit", "Name", "Damage" };

	private final AbstractApp _app;
	private final List<DeclaredCreatureAttack> _attacks;

	public AttacksTableModel(AbstractApp app, AbstractCreatureInPlay creature) {
		_app = app;
		// Resolved once here: this list sets the rows and their order, and accessAttack(row)
		// returns the same object that the row shows.
		_attacks = creature.resolveAllAttacks(app);
	}

	public static void applyLAF(JTable table) {
		TableColumnModel columns = table.getColumnModel();
		// The to-hit column is capped at 60 pixels, while name and damage only get preferred
		// widths and can take up the extra space.
		columns.getColumn(0).setMaxWidth(60);
		columns.getColumn(1).setPreferredWidth(160);
		columns.getColumn(2).setPreferredWidth(120);
	}

	public DeclaredCreatureAttack accessAttack(int row) {
		return _attacks.get(row);
	}

	@Override
	public int getRowCount() {
		return _attacks.size();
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
		// The row must be in range, or List.get throws IndexOutOfBoundsException.
		DeclaredCreatureAttack attack = _attacks.get(row);
		switch (column) {
		case 0:
			return attack.formatToHit(_app);
		case 1:
			return attack.formatName();
		// Any column other than 0 or 1 shows damage, which covers column 2.
		default:
			return attack.formatDamage(_app);
		}
	}
}
