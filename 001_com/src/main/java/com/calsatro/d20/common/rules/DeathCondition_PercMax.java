package com.calsatro.d20.common.rules;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Death when the hit points fall as far below zero as a share of the creature's maximum (by default
 * 100%: a creature of 30 HP dies at -30); between 0 and that it is dying (disabled at exactly 0 or
 * with Diehard).
 */
public class DeathCondition_PercMax extends DeathConditionRule {
	private static final long serialVersionUID = 7380470009883567741L;

	public static final String NAME = "-% Max HP";

	private int _percent = 100;

	public int getPercent() {
		return _percent;
	}

	public void setPercent(int percent) {
		_percent = percent;
	}

	@Override
	public DeathCondition resolve(AbstractApp<?> app, int hp, CreatureTemplate ctr) {
		if (hp > 0)
			return DeathCondition.Alive;
		// Integer arithmetic truncates the result: 30 HP at 50% gives -15, and 25 HP gives -12. At
		// 0% the threshold is 0, so 0 HP is dead.
		int threshold = -(ctr.getHPMax() * _percent / 100);
		if (hp <= threshold)
			return DeathCondition.Dead;
		if (hp == 0)
			return DeathCondition.Disabled;
		return ctr.getFeats().hasFeat_Diehard() ? DeathCondition.Disabled : DeathCondition.Dying;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	protected JComponent buildContent() {
		// The spinner allows 0 to 1000 in steps of 5, but setPercent takes any value.
		final JSpinner spinner = new JSpinner(new SpinnerNumberModel(_percent, 0, 1000, 5));
		spinner.addChangeListener(ce -> {
			_percent = (Integer) spinner.getValue();
			notifyListener();
		});
		return spinner;
	}
}
