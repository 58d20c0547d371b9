/*
 * Base for pool libraries. It holds the pools in a list, leaves every storage and sync operation
 * to a subclass, and supplies a default pool, a lookup by equality, and XML export that refuses
 * encrypted pools.
 */
package com.ralvavia.temp_extraction.plugin.feature.service.library.pool;

import com.ralvavia.temp_extraction.plugin.feature.model.enums.PoolUsageTypes;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.ralvavia.temp_extraction.plugin.feature.service.library.CommonRulesLibrary;
import com.calsatro.d20.common.AbstractApp;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public abstract class AbstractPoolLibraryService extends CommonRulesLibrary<Pool> {

	protected static final Logger lg = Logger.getLogger(AbstractPoolLibraryService.class);
	/**
	 * Subclasses fill and replace this list. getPools returns the list itself, so callers share
	 * it.
	 */
	protected List<Pool> pools = new ArrayList<>();

	public AbstractPoolLibraryService(AbstractApp app){
		super(app);
	}

	public List<Pool> getPools() {
		return pools;
	}

	public void setPools(List<Pool> pools) {
		this.pools = pools;
	}

	@Override
	public abstract void syncLibWithCommonData();

	public abstract Pool getPool(String name);

	@Override
	public abstract Pool createInStorage() throws UserVisibleException;

	@Override
	public abstract List<Pool> reloadFromStorage();

	@Override
	public abstract void addToStorage(Pool commonPool) throws UserVisibleException;

	@Override
	public abstract void deleteFromStorage(List<Pool> commonPools) throws IOException, XMLException;

	@Override
	public abstract void updateInStorage(Pool commonPool) throws IOException, XMLException;

	@Override
	public abstract Pool copyInStorage(Pool pool) throws UserVisibleException;

	/**
	 * Starting point for newly created pools, and the name that subclasses add a number to.
	 */
	public Pool buildDefaultPool() {
		Pool pool = new Pool();
		pool.setName("new pool");
		pool.setTemplateName("new template");
		pool.setUsageType(PoolUsageTypes.AT_WILL);

		return pool;
	}

	/**
	 * Matches by Pool.equals, not by name.
	 */
	public boolean containsSamePool(Pool pool) {
		for (Pool p : getPools()) {
			if (p.equals(pool))
				return true;
		}

		return false;
	}

	@Override
	public void exportToDirectory(Pool pool, File location) throws UserVisibleException {

		// Each character other than a letter, digit, dot or hyphen becomes '_', so the pool "Ki
		// Pool #1" is written to Ki_Pool__1.xml in the chosen folder.
		String regex = "[^a-zA-Z0-9.-]";
		String fn = pool.getName().replaceAll(regex, "_");
		File file =  new File(location.getAbsoluteFile() + File.separator + fn + ".xml");
		exportToXML(pool, file);
	}

	@Override
	public void exportToXML(Pool pool, File location) throws UserVisibleException {

		// Blocks both direct export and export to a folder, because exportToDirectory goes through
		// this method.
		if(pool.isEncrypted()){
			throw new UserVisibleException("Locked pool may not be exported. \nPlease deselect any features that are locked and try again.");
		}

		super.exportToXML(pool, location);
	}
}
