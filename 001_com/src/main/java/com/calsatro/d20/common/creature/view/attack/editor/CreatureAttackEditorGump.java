package com.calsatro.d20.common.creature.view.attack.editor;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.lf.D20PopupGump;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A small popup over a cell of the attacks table that edits one thing of an attack. It edits a
 * copy (_attack); OK writes the edit to the attack itself and redraws the table.
 */
public abstract class CreatureAttackEditorGump extends D20PopupGump {
	protected CreatureAttack _attack;
	private CreatureAttack _original;
	private JComponent _table;

	/**
	 * Opens the editor centred on the point of the table that was clicked.
	 */
	public void trigger(AbstractApp app, CreatureAttack attack, JComponent table, Point at) {
		_original = attack;
		// The fields are built from the copy. The attack itself is changed only on OK.
		_attack = attack.makeCopy();
		_table = table;
		Point center = new Point(at);
		// The click point is in table coordinates and is turned into screen coordinates before the
		// window is placed.
		SwingUtilities.convertPointToScreen(center, table);
		showWindow(app, table, center);
	}

	@Override
	protected final void commit() throws UserVisibleException {
		// The edit is written to the original attack, which is what the table shows. The repaint
		// then makes the change visible.
		commit(_original);
		_table.repaint();
	}

	protected abstract void commit(CreatureAttack attack) throws UserVisibleException;
}
