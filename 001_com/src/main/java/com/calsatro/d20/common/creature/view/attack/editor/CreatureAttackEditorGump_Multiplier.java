package com.calsatro.d20.common.creature.view.attack.editor;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.creature.attack.CreatureAttackStyleFactory;
import com.calsatro.d20.common.lf.D20PanelFactory;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * The attack's style (one hand, two hands, off hand...), which sets the multiplier of the ability
 * bonus to damage.
 */
public class CreatureAttackEditorGump_Multiplier extends CreatureAttackEditorGump {
	private JComboBox _combo;

	@Override
	protected JComponent buildContent() {
		_combo = D20LF.Spcl.combo(CreatureAttackStyleFactory.NAMES);
		// Matched by name. A style whose name is not in NAMES leaves the selection where it was.
		_combo.setSelectedItem(_attack.getStyle().declareName());
		return D20PanelFactory.labeledBeneath(_combo, "Style");
	}

	@Override
	protected JComponent declareInitialFocus() {
		return _combo;
	}

	@Override
	protected void commit(CreatureAttack attack) {
		// The selected name is turned back into a style by the factory.
		attack.setStyle(CreatureAttackStyleFactory.get((String) _combo.getSelectedItem()));
	}
}
