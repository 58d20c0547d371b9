/*
 * Pool library on the DM side. It keeps pools alongside a list of StoredPoolReference entries,
 * which it also registers with DM. Each create, add, copy, delete or update ends with
 * syncLibWithCommonData, which hands the pool list to the game's FeatureLibraryCommonData. The
 * force-sync methods push one pool, or every pool, to creatures and map items, and update feature
 * triggers that hold a pool with the same template name.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.pool;

import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.StoredPoolReference;
import com.ralvavia.temp_extraction.plugin.feature.model.trigger.FeatureTrigger;
import com.ralvavia.temp_extraction.plugin.feature.service.library.sync.LibrarySynchronizationTool;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.calsatro.d20.dm.DM;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PoolLibraryService_DM extends AbstractPoolLibraryService {

	/**
	 * Parallel to pools: every pool added here gets its own reference, and findReference uses the
	 * references to reach stored pools.
	 */
	private List<StoredPoolReference> references;

	public PoolLibraryService_DM(AbstractApp app) {
		super(app);
		// Loads the stored pools right away, so the library is filled once construction ends.
		reloadFromStorage();
	}

	@Override
	public void broadcastChanges() {
		accessDm().broadcastGame();
	}

	private DM accessDm() {
		return (DM) this.app;
	}

	@Override
	public Pool getPool(String name) {

		for (Pool p : pools) {
			if (p.getName().equalsIgnoreCase(name))
				return p;
		}

		return null;
	}

	@Override
	public Pool copyInStorage(Pool pool) throws UserVisibleException {

		Pool clone = (Pool) ObjectLibrary.deepCloneUsingSerialization(pool);

		// The deep clone is renamed and stored separately, so changing the copy leaves the
		// original alone.
		if (generateUnusedName(clone)) {

			addToStorage(clone);
			syncLibWithCommonData();
		} else
			throw new UserVisibleException("Already exists");

		return clone;
	}

	@Override
	public Pool createInStorage() throws UserVisibleException {
		Pool commonPool = buildDefaultPool();

		StoredPoolReference reference = new StoredPoolReference(commonPool);

		if (generateUnusedName(commonPool)) {


			pools.add(commonPool);
			references.add(reference);
			((DM)app).addStoredPool(reference);

			syncLibWithCommonData();

			return commonPool;
		}
		return null;
	}

	/**
	 * Adds a number to the current name and tries " 2" through " 1000", 999 attempts in all, until
	 * containsSamePool finds no equal pool. The pool keeps the last name it tried even when this
	 * returns false.
	 */
	private boolean generateUnusedName(Pool pool) {
		String name = pool.getName();

		int tries = 1;
		while (tries++ < 1000) {
			pool.setName(name + " " + tries);

			if (!containsSamePool(pool))
				return true;
		}

		return false;
	}

	@Override
	public List<Pool> reloadFromStorage() {

		// references is still null only on the first call, from the constructor. Later calls empty
		// both lists in place.
		if (references == null) {

			references = new ArrayList<>();
			pools = new ArrayList<>();
		} else {
			pools.clear();
			references.clear();
		}

		try {
			for (StoredPoolReference ref : ((DM) app).accessStoredPool()) {

				references.add(ref);
				pools.add(ref.accessObject());
			}

		} catch (XMLException | UserVisibleException | IOException e) {
			// Pools loaded before an error stay in the lists.
			lg.error(e);
		}

		return pools;
	}

	@Override
	public void addToStorage(Pool commonPool) throws UserVisibleException {

		StoredPoolReference reference = new StoredPoolReference(commonPool);
		pools.add(commonPool);
		references.add(reference);
		((DM) app).addStoredPool(reference);

		syncLibWithCommonData();
	}

	@Override
	public void deleteFromStorage(List<Pool> commonPools) throws IOException, XMLException {

		List<StoredPoolReference> doomed = new ArrayList<>();
		for(Pool commonPool : commonPools) {
			// A pool is matched to its reference by equals on the stored object.
			doomed.add(findReference(commonPool));
		}

		((DM)app).accessStoredObjManager().batchDeleteAndRemove("pool", doomed);
		syncLibWithCommonData();
	}

	@Override
	public void updateInStorage(Pool commonPool) throws IOException, XMLException {

		StoredPoolReference reference = findReference(commonPool);
		// An imported pool is not the library's own object: it replaces the stored pool it equals.
		reference.assignObject(commonPool, true, true);

		syncLibWithCommonData();
	}

	public StoredPoolReference findReference(Pool commonPool) throws IOException, XMLException {

		for (StoredPoolReference ref : references) {
			if (ref.accessObject().equals(commonPool))
				return ref;
		}

		return null;
	}

	// Synchronization Items
	@Override
	public void forceSyncWithCreatures(Pool pool, Set<GenericCreatureModel> creatureModels) {
		LibrarySynchronizationTool.push(pool, creatureModels, app);
	}

	@Override
	public void forceSyncWithDependentLibraries(Pool pool) {

		// A trigger's pool counts as the same pool when its template name matches, and it copies
		// its properties from the given pool.
		for (FeatureTrigger trigger : accessDm().accessFeatureTriggerLibrary().getFeatureTriggers()) {
			boolean updated = false;

			for (Pool p : trigger.getPools()) {
				if (p.getTemplateName().equals(pool.getTemplateName())) {
					p.syncProperties(pool);
					updated = true;
				}
			}

			// Only triggers that had a matching pool are written back to storage, and a failure to
			// write one does not stop the others.
			if (updated) {
				try {
					accessDm().accessFeatureTriggerLibrary().updateInStorage(trigger);
				} catch (IOException | XMLException e) {
					lg.error(e.getMessage(), e);
				}
			}
		}
	}

	@Override
	public void forceSyncItemsOnMap(Pool pool) {
		LibrarySynchronizationTool.pushToItemsOnMap(pool, app);
	}

	@Override
	public void forceSyncAll() {
		for (Pool pool : pools) {
			LibrarySynchronizationTool.push(pool, LibrarySynchronizationTool.findCreaturesWith(pool, app), app);
			LibrarySynchronizationTool.pushToItemsOnMap(pool, app);
		}
	}

	@Override
	public void syncLibWithCommonData() {
		// The DM side is the source of pool data: its own list is handed to the game's common
		// data.
		accessDm().accessGame().accessFeatureLibraryCommonData().setFeaturePools(pools);
	}

}
