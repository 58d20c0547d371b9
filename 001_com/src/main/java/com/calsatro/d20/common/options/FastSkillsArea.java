/*
 * Builds one labelled combo box per fast-skill slot, each offering the names of all skills the
 * skill binder returns. Picking one stores it in that slot, saves the preferences and rebinds the
 * slot's key through the app.
 */
package com.calsatro.d20.common.options;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.game.skill.GenericSkillTemplate;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Picks the skills of the fast skill keys. A choice is saved at once and rebinds its key.
 */
class FastSkillsArea extends JComponent
{
	FastSkillsArea(final AbstractApp<?> app)
	{
		setLayout(new BorderLayout());

		GenericSkillTemplate[] skills = app.accessBinder_Skill().accessSkills();
		String[] names = new String[skills.length];
		for (int i = 0; i < skills.length; i++)
			names[i] = skills[i].getName();

		final D20PreferenceModel_FastSkills prefs = app.accessPreferences().accessFastSkills();
		String[] labels = new String[prefs.size()];
		JComponent[] combos = new JComponent[prefs.size()];
		for (int i = 0; i < prefs.size(); i++)
		{
			final int index = i;
			final JComboBox combo = D20LF.Spcl.combo(names);
			// Set before the listener is added, so showing the stored choice neither saves nor
			// rebinds.
			combo.setSelectedItem(prefs.accessSkill(i));
			combo.addActionListener(ae -> {
				String skill = (String) combo.getSelectedItem();
				prefs.assignSkill(index, skill);
				app.savePreferences();
				app.updateActionSkillTrigger(index, skill);
			});
			// Slots are shown one-based: index 0 is labelled "Fast Skill 1 ".
			labels[i] = "Fast Skill " + (i + 1) + " ";
			combos[i] = combo;
		}
		add(D20LF.Pnl.labeled(labels, combos), BorderLayout.CENTER);
	}
}
