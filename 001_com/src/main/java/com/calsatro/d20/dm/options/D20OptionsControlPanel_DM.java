package com.calsatro.d20.dm.options;

import com.calsatro.d20.common.options.D20OptionsControlPanel;
import com.calsatro.d20.dm.DM;

/**
 * The Judge's combat commands act on the creature up at once.
 */
public final class D20OptionsControlPanel_DM extends D20OptionsControlPanel {

	private final DM _dm;

	public D20OptionsControlPanel_DM(DM dm) {
		super(dm);
		_dm = dm;
	}

	/**
	 * The action goes straight to the DM together with the creature's UIN. Nothing is checked
	 * here.
	 */
	@Override
	protected void requestInitAction(String action, long creatureUIN) {
		_dm.initActionRequested(action, creatureUIN);
	}
}
