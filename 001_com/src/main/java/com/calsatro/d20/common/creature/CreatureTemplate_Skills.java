/*
 * Holds a creature's skills in an array that is null when empty, grown and shrunk by copying
 * through commons-lang ArrayUtils. Name lookups scan for the first match. accessSkillByName also
 * falls back to the app's installed skill templates, and equality ignores skill order.
 */
package com.calsatro.d20.common.creature;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.game.skill.GenericSkill;
import com.calsatro.d20.common.game.skill.GenericSkillTemplate;
import com.calsatro.d20.common.game.skill.SkillBinder;
import com.sengent.common.logging.LoggingManager;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

public class CreatureTemplate_Skills implements Serializable {
	private static final long serialVersionUID = -1182098307212381554L;

	private GenericSkill[] _skills = null;

	public GenericSkill[] getSkills() {
		return _skills;
	}

	public void setSkills(GenericSkill[] skills) {
		this._skills = skills;
	}

	public GenericSkill getSkill(String name) {
		if (null != _skills) {
			for (int i = 0; i < _skills.length; i++) {
				if (name.equals(_skills[i].getName()))
					return _skills[i];
			}
		}
		return null;
	}

	public void addSkill(GenericSkill skill) {
		// ArrayUtils.add returns a new array one element longer, creating a one-element array when
		// none exists yet.
		_skills = (GenericSkill[]) ArrayUtils.add(_skills, skill);
	}

	public void removeSkill(GenericSkill skill) {
		_skills = (GenericSkill[]) ArrayUtils.removeElement(_skills, skill);
	}

	/**
	 * An owned skill is returned as stored. Otherwise a new skill is spawned from the installed
	 * template without being added here, and an unknown name yields a placeholder labelled
	 * "Missing skill:".
	 */
	public GenericSkill accessSkillByName(String skillName, AbstractApp app) {
		GenericSkill skill = null;
		if (null != _skills) {
			for (int i = 0; i < _skills.length; i++) {
				if (skillName.equals(_skills[i].getName())) {
					skill = _skills[i];
					break;
				}
			}
		}

		if (skill == null) {
			Map<String, GenericSkillTemplate> allSkills = SkillBinder.mapSkillTemplates(app.accessBinder_Skill().accessSkills());
			GenericSkillTemplate template = allSkills.get(skillName);
			if (template == null) {
				LoggingManager.info(CreatureTemplate_Skills.class, "Skill " + skillName + " is not installed");
				// Stays 3 if the Rules lookup throws; the value is the key ability passed to the
				// placeholder skill.
				byte INT = 3;
				try {
					INT = (Byte) Rules.getInstance().getFieldValue("Rules.Ability.INT");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return new GenericSkill("Missing skill: " + skillName,
						INT, null);
			}
			skill = template.spawn();
		}

		return skill;
	}

	/**
	 * Sums the ranks over all skills and returns 0 when there are none.
	 */
	public int countRanks() {
		int ranks = 0;
		if (null != _skills) {
			for (GenericSkill skill : _skills)
				ranks += skill.getRanks();
		}
		return ranks;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CreatureTemplate_Skills) {
			CreatureTemplate_Skills other = (CreatureTemplate_Skills) o;
			// Two null arrays are equal, while one null and one non-null array are not.
			if (null == _skills || null == other._skills) return _skills == other._skills;
			if (_skills.length != other._skills.length) return false;

			// arraycopy required to make sort safe without a deep copy
			GenericSkill[] a = new GenericSkill[_skills.length];
			System.arraycopy(_skills, 0, a, 0, _skills.length);
			// Sorting the copies requires GenericSkill to be comparable, and it makes [A, B] equal
			// to [B, A].
			Arrays.sort(a);
			GenericSkill[] b = new GenericSkill[other._skills.length];
			System.arraycopy(other._skills, 0, b, 0, other._skills.length);
			Arrays.sort(b);

			return Arrays.equals(a, b);
		} else {
			return false;
		}
	}
}
