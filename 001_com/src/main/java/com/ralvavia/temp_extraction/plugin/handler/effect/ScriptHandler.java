/*
 * Registers an EFFECT-type handler keyed SCRIPT_HANDLER with "ALL" in every compatibility set; it
 * overrides only init, so all processing comes from BasicFeatureEffectHandler.
 */
package com.ralvavia.temp_extraction.plugin.handler.effect;

import com.ralvavia.temp_extraction.plugin.handler.effect.api.FeatureEffectHandler;
import com.ralvavia.temp_extraction.plugin.handler.effect.model.BasicFeatureEffectHandler;
import com.calsatro.d20.common.AbstractApp;

public class ScriptHandler extends
		BasicFeatureEffectHandler {

	@Override
	public void init(
			final AbstractApp app) {
		super.init(app);
		compatibleGameSystems.add("ALL");
		compatibleFeatureTypes.add("ALL");
		compatibleModifyTargets.add("ALL");
		compatibleModifyGroups.add("ALL");
		key = "SCRIPT_HANDLER";
		handlerType = FeatureEffectHandler.HandlerType.EFFECT;
	}

}
