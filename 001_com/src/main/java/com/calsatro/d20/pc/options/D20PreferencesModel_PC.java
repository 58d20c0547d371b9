package com.calsatro.d20.pc.options;

import com.calsatro.d20.common.options.D20PreferencesModel;

/**
 * The Player's preferences: the ones both apps share. The game's rules and units come from the
 * Judge with the game.
 */
public final class D20PreferencesModel_PC extends D20PreferencesModel
{
}
