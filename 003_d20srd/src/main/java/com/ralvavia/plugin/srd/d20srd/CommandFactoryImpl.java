package com.ralvavia.plugin.srd.d20srd;

import com.ralvavia.plugin.api.srd.SRDPlugin;
import com.calsatro.common.plugin.Factory;

import java.util.Collections;
import java.util.List;

/**
 * Supplies this add-on's reference plugin.
 */
public class CommandFactoryImpl implements Factory<SRDPlugin> {

	@Override
	public List<SRDPlugin> getPlugins() {
		return Collections.singletonList(new D20SRDAddOn());
	}

}
