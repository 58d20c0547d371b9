/*
 * Lists the spells of the app's spell binder under a text field. Each edit of the field rebuilds
 * the list model from the name-sorted spells. The list keeps the spells whose names contain the
 * typed text, in any case. A double click on a selected spell hands it to the chooser.
 */
package com.calsatro.d20.common.creature.capability;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.game.spell.SpellTemplate;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Every spell the game knows, with a filter field; a double click chooses a spell.
 */
public class AllSpellsTable extends JComponent {
	private static final long serialVersionUID = 3987196021393919779L;

	private final ArrayList<SpellTemplate> _all;
	private final DefaultListModel<SpellTemplate> _model = new DefaultListModel<>();
	private final JTextField _filter = new JTextField();

	public AllSpellsTable(AbstractApp app, final SpellTemplateChosen chooser) {
		_all = app.accessBinder_Spell().accessSpells();
		// Sorting once here keeps every filtered view in name order, because refresh copies spells
		// in list order.
		_all.sort(Comparator.comparing(SpellTemplate::accessName));
		final JList<SpellTemplate> list = new JList<>(_model);
		list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				SpellTemplate spell = list.getSelectedValue();
				// A double click with no spell selected, for example when the filter matches
				// nothing, chooses nothing.
				if (me.getClickCount() == 2 && null != spell)
					chooser.recognizeSpellTemplateChosen(spell);
			}
		});
		_filter.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				refresh();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				refresh();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				refresh();
			}
		});
		// Fills the list before anything is typed, so all spells show at first.
		refresh();
		setLayout(new BorderLayout(0, 2));
		add(_filter, BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	private void refresh() {
		// The filter is trimmed and lower-cased, so " fire " matches "Fireball". An empty filter
		// keeps every spell.
		String filter = _filter.getText().trim().toLowerCase();
		_model.clear();
		for (SpellTemplate spell : _all)
			if (filter.isEmpty() || spell.accessName().toLowerCase().contains(filter))
				_model.addElement(spell);
	}
}
