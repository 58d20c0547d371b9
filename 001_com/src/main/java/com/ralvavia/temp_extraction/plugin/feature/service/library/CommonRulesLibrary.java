package com.ralvavia.temp_extraction.plugin.feature.service.library;

import com.ralvavia.temp_extraction.plugin.feature.service.xml.CommonXMLExporter;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.creature.GenericCreatureModel;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.exception.XMLException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Base for a rules library of items of type T, which are kept in storage and exported and imported
 * as XML through one shared exporter.
 */
public abstract class CommonRulesLibrary<T> {
	protected AbstractApp app;
	protected CommonXMLExporter<T> saver;

	public CommonRulesLibrary(AbstractApp app) {
		this.app = app;
		this.saver = new CommonXMLExporter<T>();
	}

	public AbstractApp getApp() {
		return app;
	}

	public void setApp(AbstractApp app) {
		this.app = app;
	}

	/**
	 * Ordered steps to resolve a storage change.
	 */
	public void performSyncSequence(T target, Set<GenericCreatureModel> creatures,
			boolean updateLibWithOthers, boolean updateMapWithFeatures) {

		// Creatures are synced first, then map items, then dependent libraries, and common data is
		// refreshed last so it reflects all of those steps.
		forceSyncWithCreatures(target, creatures);
		if (updateMapWithFeatures) forceSyncItemsOnMap(target);
		if (updateLibWithOthers) forceSyncWithDependentLibraries(target);
		syncLibWithCommonData();
	}

	public abstract void broadcastChanges();

	public abstract void syncLibWithCommonData();

	/**
	 * Sync with the GenericCreatureModels stored in the storage manager.
	 */
	protected void forceSyncWithCreatures(T t, Set<GenericCreatureModel> creatures) {
		// not necessary in all libraries
	}

	/**
	 * Sync with other rules libraries.
	 */
	protected void forceSyncWithDependentLibraries(T t) {
		// not necessary in all libraries
	}

	/**
	 * Sync with dependent trackers on the Map.
	 */
	protected void forceSyncItemsOnMap(T t) {
		// not necessary in all libraries
	}

	/**
	 * Sync up everything. Kind of like restart.
	 */
	public void forceSyncAll() {
		// not necessary in all libraries
	}

	public abstract T createInStorage() throws UserVisibleException;

	public abstract void addToStorage(T t) throws UserVisibleException;

	public abstract List<T> reloadFromStorage();

	/**
	 * Serialize changes to persistent data.
	 */
	public abstract void updateInStorage(T t) throws IOException, XMLException;

	public abstract T copyInStorage(T t) throws UserVisibleException;

	public abstract void deleteFromStorage(List<T> t) throws IOException, XMLException;

	/**
	 * Export an item to the specified directory using a hard coded naming convention.
	 */
	public abstract void exportToDirectory(T t, File location) throws UserVisibleException;

	/**
	 * Export an item to the File
	 */
	public void exportToXML(T t, File location) throws UserVisibleException {
		// The shared exporter is created in the constructor, so this path needs no setup in
		// subclasses.
		saver.exportToXML(t, location);
	}

	/**
	 * Import an item from the File
	 */
	public T importFromXML(File importFile) throws UserVisibleException {
		final T t = saver.importFromXML(importFile);
		return t;
	}
}
