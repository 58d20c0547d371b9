/*
 * Swing editor for choosing which spells to prepare each day, with one single-column table per
 * spell level. populate groups the chosen names by level. It then builds a table for each level
 * from startLevel up that has a positive spells-per-day count, filling rows with chosen spells
 * first and possible spells after. accessSpellsChosen reads back every non-null cell of all tables
 * in level order. It needs populate to have run first, since the table list is created there.
 */
package com.calsatro.d20.common.game.spell;

import com.calsatro.d20.common.D20LF;
import com.calsatro.lf.table.MultiSortTable;
import com.sengent.common.logging.LoggingManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class SpellMemorizationEditor extends JComponent
{
	/**
	 * One TableModel per displayed level, in ascending level order; each populate call rebuilds
	 * the list.
	 */
	private ArrayList _tableModels;

	public SpellMemorizationEditor() {
		this.setLayout(new BorderLayout());
	}

	public void populate(byte[] spellsPerDay, SpellUniverse universe, String[] spellsChosen) {
		populate(spellsPerDay, universe, spellsChosen, (byte) 0);
	}

	public void populate(byte[] spellsPerDay, SpellUniverse universe, String[] spellsChosen, byte startLevel) {
		Box box = Box.createVerticalBox();

		// Maps a Byte level to an ArrayList of possible spell names for that level.
		Map possible = universe.spawnLevelList();

		int i;
		java.util.Map chosen = new HashMap();
		// Every chosen spell is grouped by its level. Names that cannot be found are logged and dropped.
		for (i = 0; i < spellsChosen.length; ++i) {
			try {
				String spell = spellsChosen[i];
				Byte key = new Byte(universe.accessSpell(spell).accessLevel());
				ArrayList level = (ArrayList) chosen.get(key);
				if (level == null) {
					level = new ArrayList();
					chosen.put(key, level);
				}
				level.add(spell);
			} catch (SpellNotFoundException snfe) {
				LoggingManager.info(SpellMemorizationEditor.class, "SpellMemorization: " + snfe.getMessage());
			}
		}
		_tableModels = new ArrayList();
		// Levels below startLevel, or with zero or negative slots, get no table. A level with no
		// possible spells still gets a table, with an empty list.
		for (i = startLevel; i < spellsPerDay.length; ++i) {
			if (spellsPerDay[i] <= 0) continue;
			Byte key = new Byte((byte) i);
			ArrayList possiblePerLevel = (ArrayList) possible.get(key);
			if (possiblePerLevel == null) {
				possiblePerLevel = new ArrayList(0);
			}
			TableModel model = buildTableModel((byte) i, spellsPerDay[i], (ArrayList) chosen.get(key), possiblePerLevel);
			// A 2-pixel strut separates tables and is added only before the second and later ones.
			if (!_tableModels.isEmpty())
				box.add(Box.createVerticalStrut(2));
			box.add(buildContent_Level((byte) i, model, possiblePerLevel));
			_tableModels.add(model);
		}

		// Replaces whatever the previous populate added; a label is shown instead when no level
		// qualifies.
		removeAll();
		if (!_tableModels.isEmpty())
			add(box, "North");
		else {
			add(D20LF.L.labelCommon("No spells per day"));
		}
		validate();
		repaint();
	}

	protected JComponent buildContent_Level(byte level, TableModel model, ArrayList spellsPossible) {
		MultiSortTable table = D20LF.Tbl.common();
		table.setModel(model);

		String[] items = (String[]) spellsPossible.toArray(new String[0]);
		table.getColumnModel().getColumn(0).setCellEditor(D20LF.Tbl.editorCombo(items));

		// Chooses the ordinal suffix: 0 shows as "0(Cantrip)", 1 to 3 get st, nd and rd, and every
		// other level falls through to th, so 11 gives "11th".
		switch (level) {
		case 0: {
			return D20LF.Spcl.areaTitled(Byte.toString(level) + "(Cantrip)", table, Color.BLACK, D20LF.C.Init.activeBG());
		}
		case 1: {
			return D20LF.Spcl.areaTitled(Byte.toString(level) + "st", table, Color.BLACK, D20LF.C.Init.activeBG());
		}
		case 2: {
			return D20LF.Spcl.areaTitled(Byte.toString(level) + "nd", table, Color.BLACK, D20LF.C.Init.activeBG());
		}
		case 3: {
			return D20LF.Spcl.areaTitled(Byte.toString(level) + "rd", table, Color.BLACK, D20LF.C.Init.activeBG());
		}
		}

		return D20LF.Spcl.areaTitled(Byte.toString(level) + "th", table, Color.BLACK, D20LF.C.Init.activeBG());
	}

	private TableModel buildTableModel(byte level, byte spellsPerDay, ArrayList spellsChosen, ArrayList spellsPossible) {
		return buildTableModel(level, spellsPerDay, spellsChosen, spellsPossible, true);
	}

	/**
	 * Builds spellsPerDay rows. With unique true, row i defaults to the i-th possible spell, and
	 * past the end of that list the last one is reused. Chosen spells override the defaults for
	 * the first rows. For 3 slots, chosen [a] and possible [x, y], the rows are a, y, y. With no
	 * possible spells the unfilled rows stay null.
	 */
	private TableModel buildTableModel(byte level, byte spellsPerDay, ArrayList spellsChosen, ArrayList spellsPossible, boolean unique) {
		int numChosen = spellsChosen != null ? spellsChosen.size() : 0;
		String fallback = null;
		int fallbackIndex = 0;
		if (!spellsPossible.isEmpty()) {
			fallback = (String) spellsPossible.get(fallbackIndex);
		}
		// Starts with spellsPerDay rows and one column, all null.
		DefaultTableModel model = new DefaultTableModel(spellsPerDay, 1);

		for (int i = 0; i < spellsPerDay; ++i) {
			String spellName;
			if (unique) {
				if (i < spellsPossible.size()) {
					fallback = (String) spellsPossible.get(i);
				}
			}

			if (i < numChosen) {
				spellName = (String) spellsChosen.get(i);
			} else {
				spellName = fallback;
			}
			model.setValueAt(spellName, i, 0);
		}
		return model;
	}

	public String[] accessSpellsChosen() {
		ArrayList spells = new ArrayList();
		Iterator i = _tableModels.iterator();
		while (i.hasNext()) {
			TableModel model = (TableModel) i.next();
			int rows = model.getRowCount();
			for (int s = 0; s < rows; ++s) {
				Object value = model.getValueAt(s, 0);
				// Skips null cells, which remain when a level had no possible spell to default to.
				if (value == null)
					continue;
				spells.add(value.toString());
			}
		}
		if (spells.isEmpty()) {
			return new String[0];
		}
		return (String[]) spells.toArray(new String[0]);
	}
}
