package com.calsatro.d20.common.creature.view.attack.editor;

import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.lf.D20PanelFactory;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Whether the attack cascades: with a base attack bonus of +6 or more it becomes several attacks,
 * each 5 lower (+6/+1).
 */
public class CreatureAttackEditorGump_Cascade extends CreatureAttackEditorGump {
	private JCheckBox _check;

	@Override
	protected JComponent buildContent() {
		// Starts from the attack's current setting.
		_check = new JCheckBox("Iterative attacks", _attack.isAttackCascading());
		_check.setOpaque(false);
		return D20PanelFactory.labeledBeneath(_check, "+6/+1");
	}

	@Override
	protected JComponent declareInitialFocus() {
		return _check;
	}

	@Override
	protected void commit(CreatureAttack attack) {
		// Written to the original attack. The copy only seeded the box.
		attack.setAttackCascading(_check.isSelected());
	}
}
