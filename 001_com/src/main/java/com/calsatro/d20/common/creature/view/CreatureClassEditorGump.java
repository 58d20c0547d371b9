package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.creatureclass.GenericCreatureClass;
import com.calsatro.d20.common.lf.D20PopupGump;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A small popup over a cell of the classes table that edits one thing of a class (its level, hit
 * dice or path); OK writes it to the class.
 */
public abstract class CreatureClassEditorGump extends D20PopupGump {
	/**
	 * The class from the latest trigger call; OK writes to this one.
	 */
	private GenericCreatureClass _class;

	/**
	 * Opens the editor centred on the point of the table that was clicked.
	 */
	public void trigger(AbstractApp app, GenericCreatureClass c, JComponent table, Point at) {
		_class = c;
		// Copied because convertPointToScreen changes the point in place, which would alter the
		// caller's point.
		Point center = new Point(at);
		SwingUtilities.convertPointToScreen(center, table);
		showWindow(app, table, center);
	}

	@Override
	protected final void commit() throws UserVisibleException {
		// Before any trigger call, this passes null to the subclass.
		commit(_class);
	}

	protected abstract void commit(GenericCreatureClass c) throws UserVisibleException;
}
