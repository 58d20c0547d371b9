/*
 * A player-side library with no storage of its own: its storage methods do nothing or return null.
 * The behaviors used by the inherited lookups come only from syncLibWithCommonData, which reads
 * them from the player's game data.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.feature;

import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.calsatro.d20.pc.PC;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.IOException;
import java.util.List;

public class FeatureBehaviorLibraryService_PC extends AbstractFeatureBehaviorLibraryService {
	/*
	 * Constructors.
	 */
	public FeatureBehaviorLibraryService_PC(
			PC pc) {
		super(pc);
	}

	@Override
	public FeatureBehavior createInStorage() throws UserVisibleException {
		// Returns null, so callers must not assume a behavior is created here.
		return null;
	}

	@Override
	public void addToStorage(FeatureBehavior t) throws UserVisibleException {

	}

	@Override
	public List<FeatureBehavior> reloadFromStorage() {
		// Returns null and leaves the behaviors list unchanged.
		return null;
	}

	@Override
	public void updateInStorage(FeatureBehavior t) throws IOException, XMLException {

	}

	@Override
	public FeatureBehavior copyInStorage(FeatureBehavior t) throws UserVisibleException {
		return null;
	}

	@Override
	public void deleteFromStorage(List<FeatureBehavior> t) throws IOException, XMLException {

	}

	@Override
	public void broadcastChanges() {

	}

	@Override
	public void syncLibWithCommonData() {
		// Replaces the list that the inherited lookups scan with the one held in the player's game
		// data.
		behaviors = ((PC) app).accessGameNative().getFeatureLibraryCommonData().getBehaviors();
	}
}
