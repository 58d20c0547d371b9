/*
 * A popup editor that picks the defense an attack goes against from a combo box. The defense is
 * stored as the index of its choice in the list built by AttackOptionsMemory.buildDefenseChoices.
 */
package com.calsatro.d20.common.creature.view.attack.editor;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.attack.AttackOptionsMemory;
import com.calsatro.d20.common.creature.attack.CreatureAttack;
import com.calsatro.d20.common.lf.D20PanelFactory;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * The defense the attack goes against: the rules' defenses (AC, touch, flat-footed), then the app's
 * custom defenses.
 */
public class CreatureAttackEditorGump_Defense extends CreatureAttackEditorGump {
	private final AbstractApp _app;
	private JComboBox _combo;

	public CreatureAttackEditorGump_Defense(AbstractApp app) {
		_app = app;
	}

	@Override
	protected JComponent buildContent() {
		_combo = D20LF.Spcl.combo(AttackOptionsMemory.buildDefenseChoices(_app));
		int defense = _attack.getDefense();
		// A stored index outside the choices, such as -1 or one past the last custom defense,
		// leaves the combo's first selection instead of throwing.
		if (defense >= 0 && defense < _combo.getItemCount())
			_combo.setSelectedIndex(defense);
		return D20PanelFactory.labeledBeneath(_combo, "Vs");
	}

	@Override
	protected JComponent declareInitialFocus() {
		return _combo;
	}

	@Override
	protected void commit(CreatureAttack attack) {
		// Stores the position of the choice, narrowed to a byte, and buildContent reads it back by
		// that same position.
		attack.setDefense((byte) _combo.getSelectedIndex());
	}
}
