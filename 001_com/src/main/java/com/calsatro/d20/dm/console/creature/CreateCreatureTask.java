/*
 * Stores a creature template as a background blocking task that starts from its own constructor.
 * The work wraps the template in a stored reference and adds it to the DM's creature library,
 * optionally posting a system message. On the event thread it then refreshes the creature library
 * console, selecting the new entry when asked. If storing fails, the error is shown and the task
 * ends before the message or the refresh.
 */
package com.calsatro.d20.dm.console.creature;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.creature.StoredCreatureTemplateReference;
import com.calsatro.d20.laf.BlockerControl;
import com.calsatro.d20.laf.BlockerView;
import com.sengent.common.control.exception.UserVisibleException;

import java.util.Collections;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Stores a creature template in the creature library, in the background.
 */
public final class CreateCreatureTask extends BlockerControl {

	private final DM _dm;
	private final CreatureTemplate _template;
	private final boolean _select;
	private final boolean _announce;

	/**
	 * @param select whether the library then selects the new creature
	 * @param announce whether the game log says the creature was saved
	 */
	public CreateCreatureTask(DM dm, CreatureTemplate template, BlockerView blocker, boolean select, boolean announce) {
		super("CreateCreatureTask", "Saving " + template.getName() + "...", blocker, false);
		_dm = dm;
		_template = template;
		_select = select;
		_announce = announce;
		// The thread starts last, after every field that work reads has been set.
		startThread();
	}

	@Override
	protected void work() {
		final StoredCreatureTemplateReference reference = new StoredCreatureTemplateReference(_template);
		try {
			_dm.addStoredCreature(reference);
		} catch (UserVisibleException uve) {
			D20LF.Dlg.showError(accessBlocker(), uve);
			return;
		}

		if (_announce)
			_dm.displaySystemMessage("Creature '" + _template.getName() + "' saved to the Creature Library.");

		// A null set means nothing is selected after the refresh.
		final Set<StoredCreatureTemplateReference> selected = _select ? Collections.singleton(reference) : null;
		SwingUtilities.invokeLater(() -> {
			// The refresh happens only when the library console's content has been built, as
			// isViewValid reports.
			if (_dm.accessMenu().accessLibrary().accessConsole(Console_CreatureLibrary.class).isViewValid())
				Console_CreatureLibrary.refresh(_dm, selected);
		});
	}
}
