package com.calsatro.d20.common.creature.capability;

import com.calsatro.d20.common.game.spell.SpellTemplate;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The spells known at one level, edited in place: spells chosen from the list of all spells are
 * added, and a double click or Delete removes the selected ones.
 */
public class SpellsKnownTable extends JComponent {
	private static final long serialVersionUID = -7140373826862262454L;

	private final ArrayList<String> _spells;
	private final DefaultListModel<String> _model = new DefaultListModel<>();
	private final JList<String> _list = new JList<>(_model);

	public SpellsKnownTable(ArrayList<String> spells) {
		// The list is kept, not copied, so additions and removals here change the caller's list.
		_spells = spells;
		for (String spell : spells)
			_model.addElement(spell);
		_list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				// A double click removes every selected spell, not only the one clicked.
				if (me.getClickCount() == 2)
					removeSelected();
			}
		});
		_list.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ke) {
				// Backspace removes the selection as well as Delete.
				if (ke.getKeyCode() == KeyEvent.VK_DELETE || ke.getKeyCode() == KeyEvent.VK_BACK_SPACE)
					removeSelected();
			}
		});
		setLayout(new BorderLayout());
		add(new JScrollPane(_list), BorderLayout.CENTER);
	}

	/**
	 * Adds the spell unless it is known already.
	 */
	public void addSpell(SpellTemplate spell) {
		String name = spell.accessName();
		// Names are compared exactly, so a different case counts as a new spell.
		if (_spells.contains(name))
			return;
		_spells.add(name);
		_model.addElement(name);
	}

	private void removeSelected() {
		// getSelectedValuesList returns a new list, so removing from the model does not disturb
		// the loop.
		for (String name : _list.getSelectedValuesList()) {
			_spells.remove(name);
			_model.removeElement(name);
		}
	}
}
