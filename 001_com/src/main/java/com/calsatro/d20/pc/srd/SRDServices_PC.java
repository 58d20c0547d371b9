package com.calsatro.d20.pc.srd;

import com.ralvavia.plugin.api.srd.SRDServices_Abstract;
import com.calsatro.d20.pc.PC;
import com.calsatro.d20.pc.options.D20PreferencesModel_PC;

/**
 * The reference add-on's services in the Player.
 */
public class SRDServices_PC extends SRDServices_Abstract<D20PreferencesModel_PC, PC> {

	/**
	 * Passes the PC to the shared services base, typed for the Player's preferences model.
	 */
	public SRDServices_PC(PC pc) {
		super(pc);
	}
}
