/*
 * Supplies the plugin loader with a factory whose plugin list holds one D&D Beyond SRD add-on.
 */
package com.ralvavia.plugin.srd.dndbeyond;

import com.ralvavia.plugin.api.srd.SRDPlugin;
import com.calsatro.common.plugin.Factory;

import java.util.Collections;
import java.util.List;

/**
 * Supplies the D&D Beyond SRD plugin.
 */
public class CommandFactoryImpl implements Factory<SRDPlugin> {
	public CommandFactoryImpl() {

	}

	@Override
	public List<SRDPlugin> getPlugins() {
		// Each call builds a fresh add-on inside an immutable one-element list.
		return Collections.singletonList(
			new DNDBeyondSRDAddOn() );
	}

}
