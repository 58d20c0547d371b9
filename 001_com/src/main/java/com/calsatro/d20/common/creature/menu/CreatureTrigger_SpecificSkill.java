/*
 * Rolls one skill, chosen by name, for each targeted creature: trigger looks the name up in each
 * creature's template skills and passes the skill found to the app's skill-roll listener for that
 * creature. setSkillName changes the name on the event thread and also relabels the menu item
 * given to attachMenuItem, if any.
 */
package com.calsatro.d20.common.creature.menu;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.skill.GenericSkill;

import java.awt.event.InputEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu trigger (fast skill) that rolls one named skill for every targeted creature; the skill can be
 * changed in the options.
 */
public class CreatureTrigger_SpecificSkill extends CreatureTrigger_Abstract {
	private String _skillName;

	private JMenuItem _menuItem;

	public CreatureTrigger_SpecificSkill(AbstractApp app, String skillName, KeyStroke key, char accel) {
		super(skillName, key, app);
		overrideAccelerator(KeyStroke.getKeyStroke(Character.valueOf(accel), InputEvent.ALT_DOWN_MASK));
		_skillName = skillName;
		assignMaxTargetsToCeiling();
	}

	public void attachMenuItem(JMenuItem menuItem) {
		_menuItem = menuItem;
	}

	public String getSkillName() {
		return _skillName;
	}

	public void setSkillName(String skillName) {
		D20LF.throwIfNotEventThread();
		_skillName = skillName;
		// Before attachMenuItem is called, only the stored name changes; the next trigger still
		// uses the new name.
		if (null != _menuItem)
			_menuItem.setText(skillName);
	}

	@Override
	protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
		D20LF.throwIfNotEventThread();

		AbstractApp app = accessApp();
		for (AbstractCreatureInPlay ctr : targetedCreatures) {
			// Each template resolves the name for itself, so the skill found can differ from one
			// creature to the next.
			GenericSkill skill = ctr.getTemplate().getSkills().accessSkillByName(_skillName, app);
			app.useAsSkillRollListener(ctr).recognizeSkillRoll(skill);
		}
	}
}
