package com.ralvavia.plugin.api.srd;

import com.calsatro.d20.common.RulesCategory;

import java.awt.Component;
import java.util.List;

/**
 * What a rules reference add-on gets from the running app.
 */
public interface SRDServices {

	/**
	 * The parent for the add-on's dialogs.
	 */
	Component accessAnchor();

	List<SRDRulesEntry> peekRulesEntries(RulesCategory category);
}
