package com.calsatro.d20.common.rules;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.CreatureTemplate;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Death at a fixed number of hit points below zero (by default -10): at 0 a creature is disabled,
 * between 0 and the threshold dying (disabled with Diehard), at the threshold dead.
 */
public class DeathCondition_Fixed extends DeathConditionRule {
	private static final long serialVersionUID = -1932398637015736917L;

	public static final String NAME = "Fixed";

	private int _threshold = -10;

	public int getThreshold() {
		return _threshold;
	}

	public void setThreshold(int threshold) {
		_threshold = threshold;
	}

	@Override
	public DeathCondition resolve(AbstractApp<?> app, int hp, CreatureTemplate ctr) {
		if (hp > 0)
			return DeathCondition.Alive;
		// The threshold is checked before 0, so a threshold of 0 makes 0 HP dead rather than
		// disabled.
		if (hp <= _threshold)
			return DeathCondition.Dead;
		if (hp == 0)
			return DeathCondition.Disabled;
		// With the default threshold, -3 HP is dying (disabled with Diehard) and -10 is dead.
		return ctr.getFeats().hasFeat_Diehard() ? DeathCondition.Disabled : DeathCondition.Dying;
	}

	@Override
	public String getName() {
		// The name shows the current threshold, so it changes with the setting.
		return NAME + " (" + _threshold + ")";
	}

	@Override
	protected JComponent buildContent() {
		// The spinner allows -1000 to 0, but setThreshold takes any value.
		final JSpinner spinner = new JSpinner(new SpinnerNumberModel(_threshold, -1000, 0, 1));
		spinner.addChangeListener(ce -> {
			_threshold = (Integer) spinner.getValue();
			notifyListener();
		});
		return spinner;
	}
}
