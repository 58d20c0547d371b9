/*
 * Hands the plugin loader one SRD plugin through the Factory interface.
 */
package com.ralvavia.plugin.srd.fiveesrd;

import com.ralvavia.plugin.api.srd.SRDPlugin;
import com.calsatro.common.plugin.Factory;

import java.util.Collections;
import java.util.List;

public class CommandFactoryImpl implements Factory<SRDPlugin> {

	@Override
	public List<SRDPlugin> getPlugins() {
		// Immutable one-element list; each call builds a fresh add-on.
		return Collections.singletonList(new FiveESRDAddOn());
	}

}
