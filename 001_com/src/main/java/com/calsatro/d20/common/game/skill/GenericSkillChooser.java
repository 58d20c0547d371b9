/*
 * Shows the given skills in a list narrowed by the text field above it, and rebuilds the list on
 * every edit of that text. OK, or a double click on the list, stores the selected skills, which
 * getSelectedSkills then returns; with nothing selected, OK is refused with a
 * VerificationException.
 */
package com.calsatro.d20.common.game.skill;

import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.sengent.common.control.exception.VerificationException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Picks one or more skills out of the game's skills, with a filter on their names; a double click
 * picks the skill clicked.
 */
public class GenericSkillChooser extends D20OKCancelReadyPanel {
	private static final long serialVersionUID = -3409006004716713633L;

	/**
	 * The full set the filter works from; the list model only ever holds a subset of it.
	 */
	private final GenericSkillTemplate[] _skills;
	private final DefaultListModel<GenericSkillTemplate> _model = new DefaultListModel<>();
	private final JList<GenericSkillTemplate> _list = new JList<>(_model);
	private final JTextField _filter = new JTextField();
	/**
	 * Stays empty until OK succeeds, so callers get an empty array rather than null before that.
	 */
	private GenericSkillTemplate[] _selected = new GenericSkillTemplate[0];

	public GenericSkillChooser(GenericSkillTemplate[] skills) {
		_skills = skills;
		_list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_list.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent me) {
				if (me.getClickCount() == 2)
					doClick_OK();
			}
		});
		// All three document callbacks refresh, so typing, deleting and attribute changes all
		// re-filter.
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
		// Fills the list before any typing; an empty filter shows every skill.
		refresh();

		setLayout(new BorderLayout(0, 2));
		add(_filter, BorderLayout.NORTH);
		add(new JScrollPane(_list), BorderLayout.CENTER);
		setPreferredSize(new Dimension(300, 400));
	}

	/**
	 * Clears and refills the model, which also drops the current selection. The match is a
	 * case-insensitive substring test on the trimmed filter: "  clim" becomes "CLIM" and matches a
	 * skill named "Climb".
	 */
	private void refresh() {
		String filter = _filter.getText().trim().toUpperCase();
		_model.clear();
		for (GenericSkillTemplate skill : _skills)
			if (filter.isEmpty() || skill.getName().toUpperCase().contains(filter))
				_model.addElement(skill);
	}

	public GenericSkillTemplate[] getSelectedSkills() {
		return _selected;
	}

	@Override
	protected void recognizePressedOK() throws Exception {
		List<GenericSkillTemplate> chosen = _list.getSelectedValuesList();
		// Throwing here leaves _selected as it was, so an earlier choice survives a refused OK.
		if (chosen.isEmpty())
			throw new VerificationException("Select a skill first");
		// Keeps the selected skills in list order.
		_selected = chosen.toArray(new GenericSkillTemplate[0]);
	}

	@Override
	public String getTitle() {
		return "Add Skills";
	}
}
