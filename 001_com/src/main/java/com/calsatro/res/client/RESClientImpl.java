/*
 * Serves entity files and images to the client from per-category stores under a root directory.
 * getEntityAsImage takes a category from a lazily built map, gets the entity file and its owner
 * from it, picks that owner's key from the credentials last given through updateCredentials (each
 * category is handed this object as its container), and passes all three to the image cache. Two
 * locks are used: the category map's monitor guards the map, and this object's monitor guards the
 * credentials.
 */
package com.calsatro.res.client;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.common.util.D20ImageUtil;
import com.calsatro.res.CredentialContainer;
import com.calsatro.res.EncryptedEntityKeyCredentials;
import com.calsatro.res.RESAbstractImpl;
import com.calsatro.res.RESCommon;
import com.calsatro.res.RESImageCache;
import com.calsatro.res.RESRemote;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.util.CryptUtil;
import com.sengent.common.logging.LoggingManager;

import java.awt.Image;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Player's resource client: one ClientCategory per category under the root directory, each
 * fetching from the Judge through the transport what it lacks. Keeps the credentials the Judge sends
 * with the manifests.
 */
public final class RESClientImpl extends RESAbstractImpl implements RESClient, CredentialContainer {
	private final File _rootDir;
	private final RESRemote _transport;
	private final Map<String, ClientCategory> _categories = new HashMap<String, ClientCategory>();
	private final ClientImageCache _imageCache = new ClientImageCache();

	private EncryptedEntityKeyCredentials _credentials;
	private String _credentialsMD5;

	public RESClientImpl(File rootDir, RESRemote transport) throws IOException {
		_rootDir = rootDir;
		_transport = transport;
		FileLibrary.validateDirectory(_rootDir);
	}

	private ClientCategory getCategory(String category) throws IOException {
		synchronized (_categories) {
			ClientCategory cat = _categories.get(category);
			if (cat == null) {
				File catRoot = new File(_rootDir, category);
				// The trailing separator makes the prefix check exact: with root /data/res, a
				// category of ../res2 resolves to /data/res2, which does not start with /data/res/
				// and is rejected, as is any name climbing out of the root.
				String rootPath = _rootDir.getCanonicalPath() + File.separator;
				if (!catRoot.getCanonicalPath().startsWith(rootPath))
					throw new IOException("Invalid category: " + category);
				FileLibrary.validateDirectory(catRoot);
				// Built and registered under the map's lock, so two threads asking for the same
				// new category share one instance.
				cat = new ClientCategory(_transport, category, catRoot, this);
				_categories.put(category, cat);
			}
			return cat;
		}
	}

	@Override
	public File getEntityFile(String category, short ID) throws IOException, UnknownEntityException, TransportException {
		return getCategory(category).getEntityFile(ID);
	}

	@Override
	public Image getEntityAsImage(String category, short ID) throws IOException, UnknownEntityException, TransportException {
		ClientCategory cat = getCategory(category);
		File entityFile = cat.getEntityFile(ID);
		// The key is null when no credentials have been received yet; it is passed on as is.
		String key = findDecryptKey(cat.locateEncryptedOwner(ID));
		return _imageCache.getCachedImageForceLoad(category, ID, new LoaderArgs(new RESImageCache.CatId(category, ID), entityFile, key));
	}

	@Override
	public Image getCachedImageOrNull(String category, short ID) {
		return _imageCache.getCachedImageOrNull(category, ID, null);
	}

	/**
	 * Refreshes the manifest of every category this client has used or has on disk.
	 */
	@Override
	public void refreshAllCategoryManifests() throws IOException, TransportException {
		File[] dirs = _rootDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		});
		// Registering each subdirectory first adds categories known only from disk to the map
		// before the snapshot; listFiles gives null when the root cannot be listed.
		if (dirs != null)
			for (File dir : dirs)
				getCategory(dir.getName());

		List<ClientCategory> categories;
		synchronized (_categories) {
			// Copied under the lock and refreshed outside it, so the remote manifest calls do not
			// block getCategory on other threads.
			categories = new ArrayList<ClientCategory>(_categories.values());
		}
		for (ClientCategory cat : categories)
			cat.refreshCategoryManifest();
	}

	/**
	 * The retainers argument is not consulted.
	 */
	@Override
	public void clearImageCache(RESCommon.Retainers retainers) {
		// as on the Judge, the whole cache is flushed
		_imageCache.flushCache();
	}

	@Override
	public synchronized String getCredentialsMD5() {
		return _credentialsMD5;
	}

	@Override
	public synchronized void updateCredentials(EncryptedEntityKeyCredentials credentials, String credentialsMD5) {
		_credentials = credentials;
		_credentialsMD5 = credentialsMD5;
	}

	/**
	 * Shares this object's lock with updateCredentials, so it reads the credentials most recently
	 * given.
	 */
	private synchronized String findDecryptKey(String owner) {
		return _credentials != null ? _credentials.findOwnerKey(owner) : null;
	}

	private static final class LoaderArgs {
		private final RESImageCache.CatId _id;
		private final File _entityFile;
		private final String _decryptKey;

		private LoaderArgs(RESImageCache.CatId id, File entityFile, String decryptKey) {
			_id = id;
			_entityFile = entityFile;
			_decryptKey = decryptKey;
		}
	}

	private static final class ClientImageCache extends RESImageCache<LoaderArgs> {
		@Override
		protected Image provideImage(LoaderArgs args) {
			try {
				return D20ImageUtil.loadImage(loadFile(args._entityFile, args._decryptKey));
			} catch (Exception e) {
				// Any exception while loading is logged and CryptUtil's missing image is returned
				// instead, so image requests do not fail on a bad file.
				LoggingManager.warn(ClientImageCache.class, "Failed to load image for id: " + args._id, e);
				return CryptUtil.getMissingImage();
			}
		}
	}
}
