/*
 * Handles the "save" command on one background blocker thread. It saves the game state, writes the
 * handout memory, and saves each open map through SaveMapAction.saveMap.
 */
package com.calsatro.d20.dm.command;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.command.CommandTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.SaveMapAction;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.laf.BlockerControl;
import com.sengent.common.control.exception.UserVisibleException;

import java.util.ArrayList;
import java.util.List;

/**
 * "save": saves the game state, the handouts shared and every open map of the campaign, in the
 * background.
 */
public class DMSaveGameAndMapsCommand implements CommandTemplate {
	private final DM _dm;

	public DMSaveGameAndMapsCommand(DM dm) {
		_dm = dm;
	}

	@Override
	public String getName() {
		return "save";
	}

	@Override
	public void execute(String argument) {
		// The open maps are copied on the calling thread, so the worker saves the maps that were
		// open when the command ran even if that list changes meanwhile.
		final List<DMMapModel> maps = new ArrayList<DMMapModel>(_dm.accessMaps().accessOpenMaps());

		new BlockerControl("SaveGameAndMapsTask", "Saving...", _dm.accessAppBlockerView(), false) {
			{
				startThread();
			}

			@Override
			protected void work() {
				_dm.accessGameNative().saveGame(_dm.accessCampaignConcrete().getGameState());
				_dm.accessHandoutMemory().write(_dm);
				try {
					// The first map that fails stops the loop, skipping the remaining maps and the
					// success message; the game and handouts have been saved by then.
					for (DMMapModel map : maps)
						SaveMapAction.saveMap(_dm, map);
					_dm.displaySystemMessage("Game and Maps saved.");
				} catch (UserVisibleException uve) {
					D20LF.Dlg.showError(_dm.accessAppBlockerView(), uve);
				}
			}
		};
	}
}
