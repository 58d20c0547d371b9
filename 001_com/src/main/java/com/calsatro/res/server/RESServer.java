/*
 * Declares the server side of the resource service on top of RESCommon: keeping a key and a
 * CryptPacket per username, rescanning and rewriting each category's listing of RESEntity records,
 * resolving entities by category and short ID to files, images or raw bytes, fetching a manifest
 * against checksums, and moving entities in and out through ResExportables and ResWiring.
 */
package com.calsatro.res.server;

import com.calsatro.common.util.GlavBall;
import com.calsatro.res.ManifestData;
import com.calsatro.res.RESCommon;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.util.CryptPacket;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * The Judge's resource service: the categories of entities (images and other files) it keeps and
 * serves to the Players.
 */
public interface RESServer extends RESCommon {
	public String getServerOwner();

	public void putClientKey(String username, CryptPacket packet);

	public String findClientKey(String username);

	public CryptPacket findCryptPacket(String username);

	public boolean scanAllForChanges() throws IOException;

	public Collection<RESEntity> getListing(String category) throws IOException;

	public void updateListing(String category, Collection<RESEntity> listing) throws IOException;

	public short getID(String category, String filenameKey) throws IOException, UnknownEntityException;

	public File getEntityFile(String category, short ID) throws IOException, UnknownEntityException;

	public Image getEntityAsImage(String category, short ID) throws IOException, UnknownEntityException;

	public Image getCachedImageOrNull(String category, short ID) throws IOException, UnknownEntityException;

	public ManifestData fetchManifest(String category, String manifestChkSum, String credentialChkSum, String ownershipChkSum) throws IOException;

	public byte[] fetchEntityData(String category, short ID) throws IOException, UnknownEntityException;

	/**
	 * The argument maps each category name to the CategoryExportEntities to write out.
	 */
	public void exportCategoryEntitiesToDirectory(ResExportables categoryExportEntityMap, File targetDir) throws IOException, UnknownEntityException, UserVisibleException;

	/**
	 * The returned ResWiring holds one CategoryImportEntities per category name; asking it for an
	 * ID the import did not map throws UnknownEntityException rather than returning a default.
	 */
	public ResWiring importCategoryEntities(GlavBall glavball, CryptPacket cryptPacket, boolean encrypt) throws IOException;

	/**
	 * Takes a raw Map, so the compiler checks neither key nor value types at the call site.
	 */
	public void initializeManuallySpecifiedCategory(Map filenameKeyToID) throws IOException, UnknownEntityException;
}
