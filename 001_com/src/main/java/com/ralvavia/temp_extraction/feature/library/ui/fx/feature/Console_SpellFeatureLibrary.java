package com.ralvavia.temp_extraction.feature.library.ui.fx.feature;

import com.calsatro.d20.common.game.spell.GenericSpell;
import com.calsatro.d20.dm.DM;

/**
 * The feature library showing the behaviors of spells only.
 */
public class Console_SpellFeatureLibrary extends Console_FeatureLibrary
{
	public Console_SpellFeatureLibrary(final DM dm)
	{
		// GenericSpell.TYPE limits the library to spell behaviors.
		super(dm, GenericSpell.TYPE);
	}

	@Override
	public String getName()
	{
		return "Spell Library";
	}
}
