/*
 * Pool library on the PC side, which only reads. Pools come from the game's
 * FeatureLibraryCommonData, and every storage and sync operation does nothing or returns null.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.pool;

import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.pc.PC;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public class PoolLibraryService_PC extends AbstractPoolLibraryService {

	public PoolLibraryService_PC(AbstractApp app) {
		super(app);
	}

	@Override
	public void broadcastChanges() {

	}

	// Only sync up for PC app
	@Override
	public void syncLibWithCommonData() {
		// Reverses the DM side: the local list is replaced with the pool list held in the game's
		// common data.
		pools = ((PC) app).accessGameNative().getFeatureLibraryCommonData().getFeaturePools();
	}

	@Override
	public void forceSyncWithCreatures(Pool pool, Set<GenericCreatureModel> creatureModels) {
	}

	@Override
	public void forceSyncWithDependentLibraries(Pool pool) {

	}

	@Override
	public void forceSyncItemsOnMap(Pool pool) {

	}

	@Override
	public void forceSyncAll() {

	}

	@Override
	public Pool getPool(String name) {

		// Searches the common data directly, so it finds pools even if syncLibWithCommonData has
		// not run. Names match without regard to case.
		for (Pool p : ((PC) app).accessGameNative().getFeatureLibraryCommonData().getFeaturePools()) {
			if (p.getName().equalsIgnoreCase(name))
				return p;
		}

		return null;
	}

	@Override
	public Pool createInStorage() {
		// Pools cannot be created here, so callers always get null.
		return null;
	}

	@Override
	public List<Pool> reloadFromStorage() {
		syncLibWithCommonData();
		return getPools();
	}

	@Override
	public void addToStorage(Pool commonPool) throws UserVisibleException {

	}

	@Override
	public void deleteFromStorage(List<Pool> commonPools) throws IOException, XMLException {

	}

	@Override
	public void updateInStorage(Pool commonPool) throws IOException, XMLException {
	}

	@Override
	public Pool copyInStorage(Pool pool) throws UserVisibleException {
		return null;
	}

}
