/*
 * Menu trigger that records a passive roll of one named skill for each targeted creature. The
 * skill name can change after construction through setSkillName, which must run on the event
 * thread and also relabels the attached menu item. trigger looks up the current name in each
 * creature's own template skills at call time.
 */
package com.calsatro.d20.common.creature.menu;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.skill.GenericSkill;

import java.awt.event.InputEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class CreatureTrigger_SpecificPassiveSkill extends CreatureTrigger_Abstract {
	private String _skillName;
			
	private JMenuItem _menuItem;
	
	public CreatureTrigger_SpecificPassiveSkill(AbstractApp app, String skillName, KeyStroke key, char accel) {
		super(skillName, key, app);
		overrideAccelerator( KeyStroke.getKeyStroke( new Character(accel), InputEvent.CTRL_DOWN_MASK ));
		_skillName = skillName;
		assignMaxTargetsToCeiling();
	}
	
	public void attachMenuItem(JMenuItem menuItem){
		_menuItem = menuItem;
	}
	
	public void setSkillName(String skillName) {
		D20LF.throwIfNotEventThread();
		_skillName = skillName;
		// Before attachMenuItem is called there is no item, so only the stored name changes.
		if(null != _menuItem)
			_menuItem.setText(skillName);
	}

	protected void trigger(AbstractCreatureInPlay[] targetedCreatures) {
		D20LF.throwIfNotEventThread();
		
		AbstractApp app = accessApp();
		int len = targetedCreatures.length;
		for(int i=0;i<len;i++){
			GenericSkill skill = targetedCreatures[i].
									getTemplate().
										getSkills().
											accessSkillByName(_skillName, app);
			app.useAsSkillRollListener( targetedCreatures[i] ).
						recognizePassiveSkillRoll(skill);
		}
	}
}
