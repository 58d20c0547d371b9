package com.calsatro.d20.dm;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.dm.console.creature.Console_CreatureLibrary;
import com.calsatro.d20.dm.creature.StoredCreatureTemplateReference;
import com.ralvavia.plugin.api.ImageImportService;
import com.calsatro.res.server.RESServer;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * What a creature import gets from the Judge: its images go into RES, and the creatures it made
 * into the creature library. Runs off the event thread.
 */
public final class DMCreatureImportServices implements ImageImportService {

	private final DM _dm;

	public DMCreatureImportServices(DM dm) {
		_dm = dm;
	}

	@Override
	public RESServer accessRES() {
		return _dm.accessRES();
	}

	@Override
	public File getRESLocation() {
		return _dm.getRESLocation();
	}

	@Override
	public Optional<Short> assimilateImage(String name, File file, String category, String path, boolean requireSquare)
			throws UserVisibleException {
		return _dm.assimilateImage(name, file, category, path, requireSquare);
	}

	/**
	 * Stores the creatures, then shows them selected in the library.
	 */
	public void addCreatures(List<CreatureTemplate> creatures) throws UserVisibleException {
		// Creatures are stored one by one; if one fails, those before it stay stored and no
		// message or refresh follows.
		final Set<StoredCreatureTemplateReference> added = new HashSet<StoredCreatureTemplateReference>();
		for (CreatureTemplate creature : creatures) {
			StoredCreatureTemplateReference reference = new StoredCreatureTemplateReference(creature);
			_dm.addStoredCreature(reference);
			added.add(reference);
		}
		// Every creature in the list has been stored by this point, so the count matches the
		// list's size.
		_dm.displaySystemMessage(creatures.size() + " Creature(s) imported.");
		// This code runs off the event thread, so the library refresh is handed over to it; the
		// set is not changed after this line.
		SwingUtilities.invokeLater(() -> Console_CreatureLibrary.refresh(_dm, added));
	}
}
