package com.calsatro.res.client;

import com.calsatro.res.RESCommon;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.transport.exceptions.TransportException;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

/**
 * A Player's view of the Judge's resource service: entities fetched on demand and kept locally.
 */
public interface RESClient extends RESCommon {
	/**
	 * The entity file is fetched first if it isn't local yet.
	 */
	public File getEntityFile(String category, short ID) throws IOException, UnknownEntityException, TransportException;

	/**
	 * Fetches the entity if it isn't local yet, and loads its image.
	 */
	public Image getEntityAsImage(String category, short ID) throws IOException, UnknownEntityException, TransportException;

	/**
	 * The image if it is loaded already, else null; never fetches.
	 */
	public Image getCachedImageOrNull(String category, short ID);

	public void refreshAllCategoryManifests() throws IOException, TransportException;
}
