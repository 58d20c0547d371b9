/*
 * Edits a caster's known spells as a list of names beside the list of every spell name in the
 * given universe. Add copies the selected universe names into the known list, and Remove drops the
 * selected known names. The result is read back as a name array, or as the universe narrowed to
 * those names.
 */
package com.calsatro.d20.common.game.spell;

import com.calsatro.d20.LAF;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Picks the spells a caster knows out of the spells of its class (the universe): the universe on
 * the left, the known spells on the right, "Add" and "Remove" between.
 */
public class SpellsKnownEditor extends JComponent {
	private static final long serialVersionUID = -1640003536519998287L;

	private final SpellUniverse _universe;
	/**
	 * The only state that Add and Remove change; both read-back methods build their results from
	 * it.
	 */
	private final DefaultListModel<String> _known = new DefaultListModel<>();
	private final JList<String> _listUniverse;
	private final JList<String> _listKnown;

	public SpellsKnownEditor(SpellUniverse universe, String[] spellsKnown) {
		_universe = universe;
		setLayout(new BorderLayout());

		DefaultListModel<String> all = new DefaultListModel<>();
		// The universe list is filled once here and never changes.
		for (GenericSpell spell : universe.accessFlattenedSpells())
			all.addElement(spell.accessName());
		// Names passed in are stored lowercased, and a name that repeats after lowercasing is kept
		// once.
		if (null != spellsKnown)
			for (String name : spellsKnown)
				if (!_known.contains(name.toLowerCase()))
					_known.addElement(name.toLowerCase());

		_listUniverse = new JList<>(all);
		_listKnown = new JList<>(_known);

		JPanel commands = new JPanel(new GridLayout(2, 1, 0, 2));
		commands.setOpaque(false);
		commands.add(LAF.Button.common(new AddAction()));
		commands.add(LAF.Button.common(new RemoveAction()));

		JPanel lists = new JPanel(new GridLayout(1, 2, 2, 0));
		lists.setOpaque(false);
		lists.add(new JScrollPane(_listUniverse));
		lists.add(new JScrollPane(_listKnown));

		add(lists, BorderLayout.CENTER);
		add(commands, BorderLayout.SOUTH);
	}

	public String[] accessSpellsKnown() {
		String[] known = new String[_known.size()];
		// Copies the model into a new array in display order, so later edits to the list do not
		// reach the caller's array.
		_known.copyInto(known);
		return known;
	}

	/**
	 * The known spells as a universe of their own (with their levels from the class's universe).
	 */
	public SpellUniverse accessKnownUniverse() {
		// Passes the current known names, so the result follows any Add or Remove made so far.
		return _universe.spawnIntersection(accessSpellsKnown());
	}

	private class AddAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private AddAction() {
			super("Add");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// A name already known is skipped, so adding twice never duplicates a name.
			for (String name : _listUniverse.getSelectedValuesList())
				if (!_known.contains(name))
					_known.addElement(name);
		}
	}

	private class RemoveAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private RemoveAction() {
			super("Remove");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// Works from a list of the selected names; removeElement then drops the first model
			// entry equal to each name.
			List<String> selected = new ArrayList<>(_listKnown.getSelectedValuesList());
			for (String name : selected)
				_known.removeElement(name);
		}
	}
}
