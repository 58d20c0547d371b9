/*
 * Shows the template's death-save successes and failures in two spinners and, on commit, writes
 * back only the counts that changed.
 */
package com.calsatro.d20.common.creature.view;

import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.lf.D20PanelFactory;

import java.awt.GridLayout;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Death saves: the successes and failures so far, 0 to 3 each.
 */
public class Content_DeathSaves extends AbstractCreatureContent {
	private static final long serialVersionUID = -5203212380402452001L;

	/**
	 * Each model starts at 0 and has a range of 0 to 3, step 1.
	 */
	private final JSpinner _success = new JSpinner(new SpinnerNumberModel(0, 0, 3, 1));
	private final JSpinner _failure = new JSpinner(new SpinnerNumberModel(0, 0, 3, 1));

	public Content_DeathSaves(AbstractCreatureInPlay creature, boolean editable) {
		super(creature, editable);
		_success.setEnabled(editable);
		_failure.setEnabled(editable);
		setLayout(new GridLayout(1, 2, 4, 0));
		add(D20PanelFactory.labeledAbove(_success, "Successes"));
		add(D20PanelFactory.labeledAbove(_failure, "Failures"));
		refresh();
	}

	@Override
	public void refresh() {
		// The byte count is widened to int so that the value is an Integer like the model's own
		// values, which commit casts back.
		_success.setValue((int) accessCreature().getTemplate().getDeathSavesSuccess());
		_failure.setValue((int) accessCreature().getTemplate().getDeathSavesFailure());
	}

	@Override
	public void commit(AbstractCreatureInPlay entity) {
		// The model holds values from 0 to 3, so byteValue keeps the number exact.
		byte success = ((Integer) _success.getValue()).byteValue();
		byte failure = ((Integer) _failure.getValue()).byteValue();
		// Comparing first skips the setter when the count is unchanged.
		if (success != entity.getTemplate().getDeathSavesSuccess())
			entity.getTemplate().setDeathSavesSuccess(success);
		if (failure != entity.getTemplate().getDeathSavesFailure())
			entity.getTemplate().setDeathSavesFailure(failure);
	}
}
