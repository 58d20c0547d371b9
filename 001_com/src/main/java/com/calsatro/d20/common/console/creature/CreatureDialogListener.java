package com.calsatro.d20.common.console.creature;

import com.calsatro.d20.common.gamelog.GameLogEntry;

/**
 * Hears what a creature says or does from its console (its in-character line).
 */
public interface CreatureDialogListener
{
	/**
	 * Called with the log entry of each line spoken from the console.
	 */
	void recognizeDialog_Speech(GameLogEntry entry);
}
