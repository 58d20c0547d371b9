/*
 * Backs the skill table. It keeps a name-keyed map of the creature's ranked skills, deep-cloned
 * from the template. Visible rows are built from the full skill list in its order, taking ranked
 * entries from the map and newly spawned entries for the rest, as the show flags allow. Edits,
 * additions and deletions change only the map and these copies, and accessRankedSkills hands back
 * the map's current skills.
 */
package com.calsatro.d20.common.game.skill;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.sengent.common.ObjectLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class GenericSkillTableModel extends AbstractTableModel {
	public static class Cols {
		public static final int IMAGE = 0;
		public static final int MOD = 1;
		public static final int NAME = 2;
		public static final int ABIL = 3;
		public static final int RANK = 4;
		public static final int MISC = 5;
	}

	// Header (reloaded by each Table Model)
	private static String[] HEADERS;

	private final GenericSkillTemplate[] _allSkills;
	private final CreatureTemplate _template;
	private GenericSkill[] _skills;
	private Map<String, GenericSkill> _skillMap;
	private final boolean _editable;
	private boolean _showRanked;
	private boolean _showUnranked;

	public GenericSkillTableModel(GenericSkillTemplate[] allSkills, CreatureTemplate template, boolean editable) {
		_allSkills = allSkills;
		_template = template;
		_editable = editable;

		try {
			HEADERS = (String[]) Rules.getInstance().getFieldValue("Rules.Skill.HEADERS");
		} catch (Exception e) {
			HEADERS = new String[]{"", "Mod", "Skill Name", "Abil", "Rank", "Misc"};
		}

		buildSkillMap();
		_skills = new GenericSkill[0];
	}

	public void reloadSkills() {
		buildSkillMap();
		refresh();
	}

	private void buildSkillMap() {
		_skillMap = new HashMap<String, GenericSkill>();

		GenericSkill[] rankedSkills = _template.getSkills().getSkills();

		if (rankedSkills != null) {
			// The serialization clone keeps table edits off the template's own skill objects. If
			// the template has no skills, the map stays empty.
			rankedSkills = (GenericSkill[]) (GenericSkill[]) ObjectLibrary.deepCloneUsingSerialization(rankedSkills);
			_skillMap = SkillBinder.mapSkills(rankedSkills);
		}
	}

	public void refresh(boolean showRanked, boolean showUnranked) {
		_showRanked = showRanked;
		_showUnranked = showUnranked;

		refresh();
	}

	private void refresh() {
		ArrayList<GenericSkill> skillsShown = new ArrayList<GenericSkill>();

		for (int i = 0; i < _allSkills.length; i++) {
			GenericSkillTemplate template = _allSkills[i];
			String skillName = template.getName();
			// Rows follow _allSkills order. A mapped skill missing from _allSkills is never shown,
			// and unranked rows are spawned anew on every refresh.
			if (_skillMap.containsKey(skillName)) {
				if (_showRanked)
					skillsShown.add(_skillMap.get(skillName));
			} else {
				if (_showUnranked)
					skillsShown.add(_allSkills[i].spawn());
			}
		}

		_skills = skillsShown.toArray(new GenericSkill[skillsShown.size()]);
		fireTableDataChanged();
	}

	@Override
	public final int getColumnCount() {
		return HEADERS.length;
	}

	@Override
	public final int getRowCount() {
		return _skills.length;
	}

	@Override
	public final String getColumnName(int columnIndex) {
		return HEADERS[columnIndex];
	}

	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		GenericSkill skill = _skills[rowIndex];
		String abil = "";

		// The ability name is looked up for every column; on failure it stays empty and the stack
		// trace is printed.
		try {
			abil = (String) Rules.getInstance().invokeMethod("Rules.Ability.getName",
					new Byte(skill.getAbility()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (columnIndex) {
			case Cols.MOD:
				return D20LF.Frmt.plusMinus(skill.getCurrentBonus(_template));

			case Cols.NAME:
				return skill.getName();

			case Cols.ABIL:
				return abil;

			case Cols.IMAGE:
				return D20LF.Icn.d20x24();

			case Cols.RANK:
				// Shows totals that include the display adjustments, while setValueAt writes the
				// base ranks and misc.
				return new Short(skill.getTotalRank());

			case Cols.MISC:
				return new Short(skill.getTotalMisc());

			default:
				throw new ArrayIndexOutOfBoundsException("column " + columnIndex + " not recognized");
		}
	}

	@Override
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		switch (columnIndex) {
			case Cols.RANK:
				_skills[rowIndex].setRanks(((Short) aValue).shortValue());
				break;
			case Cols.MISC:
				_skills[rowIndex].setMisc(((Short) aValue).shortValue());
				break;
			default:
				return;
		}

		fireTableRowsUpdated(rowIndex, rowIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Only skills present in the map accept edits, only in the rank and misc columns, and only
		// when the model was built editable.
		if (_editable && _skillMap.containsKey(_skills[rowIndex].getName())) {
			return (columnIndex == Cols.RANK) || (columnIndex == Cols.MISC);
		}

		return false;
	}

	GenericSkill accessSkill(int row) {
		return _skills[row];
	}

	public GenericSkill[] accessRankedSkills() {
		return _skillMap.values().toArray(new GenericSkill[0]);
	}

	/**
	 * Returns how many names were already mapped: adding three skills of which one exists adds two
	 * and returns 1. Existing entries keep their values.
	 */
	public int addSkills(GenericSkillTemplate[] skillsToAdd) {
		int skillsAlreadyPresent = 0;

		for (int i = 0; i < skillsToAdd.length; i++) {
			String skillName = skillsToAdd[i].getName();
			if (!_skillMap.containsKey(skillName))
				_skillMap.put(skillName, skillsToAdd[i].spawn());
			else
				++skillsAlreadyPresent;
		}

		refresh();

		return skillsAlreadyPresent;
	}

	void deleteRows(int[] rows) {
		// _skills is not rebuilt until refresh after the loop, so every index still points at the
		// row it named.
		for (int i = 0; i < rows.length; i++) {
			String skillName = _skills[rows[i]].getName();
			_skillMap.remove(skillName);
		}

		refresh();
	}

	public int countRanks() {
		int ranks = 0;
		// Sums the base ranks of the rows now shown, so hidden skills and rankMod are not counted.
		for (int i = _skills.length; i-- > 0; )
			ranks += _skills[i].getRanks();

		return ranks;
	}
}
