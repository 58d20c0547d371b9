package com.calsatro.d20.dm.srd;

import com.ralvavia.plugin.api.srd.SRDServices_Abstract;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.options.D20PreferencesModel_DM;

/**
 * The reference add-on's services in the Judge.
 */
public class SRDServices_DM extends SRDServices_Abstract<D20PreferencesModel_DM, DM> {

	/**
	 * Binds the shared reference services to the Judge's preferences and DM.
	 */
	public SRDServices_DM(DM dm) {
		super(dm);
	}
}
