package com.calsatro.d20.dm.creature.menu;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.menu.Menu_Creature_Abstract;
import com.calsatro.d20.dm.DM;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * A submenu of the Judge's creature menu, built on first use from its items; a null item is a
 * separator.
 */
public abstract class JudgeMenu_Creature_Abstract extends Menu_Creature_Abstract {

	private JMenu _menu;

	protected JudgeMenu_Creature_Abstract(DM dm) {
		super(dm);
	}

	protected final DM accessDM() {
		return (DM) accessApp();
	}

	protected abstract String declareName();

	protected abstract Component[] buildItems();

	public final JMenu accessMenu() {
		// The menu is built once; later calls return the same menu, and buildItems is never called
		// again.
		if (null == _menu) {
			_menu = D20LF.Mn.menu(declareName());
			for (Component item : buildItems())
				if (null == item)
					_menu.addSeparator();
				else
					_menu.add(item);
		}
		return _menu;
	}
}
