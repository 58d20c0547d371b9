/*
 * Serves resource entities from a root directory in which each immediate subdirectory is a
 * category handled by its own ServerCategory. Categories are created lazily and kept in a shared
 * map; the constructor checks the reserve count and root, registers every category directory, then
 * scans either all of them or only those without previous state. Image requests go through a cache
 * whose loader looks up the owning user's decrypt key before reading and decoding the file. An MD5
 * of the serialized credentials sits in an AtomicReference handed to every category and is
 * recomputed whenever a client key is added.
 */
package com.calsatro.res.server;

import com.calsatro.common.util.GlavBall;
import com.calsatro.d20.common.util.D20ImageUtil;
import com.calsatro.res.EncryptedEntityKeyCredentials;
import com.calsatro.res.ManifestData;
import com.calsatro.res.RESAbstractImpl;
import com.calsatro.res.RESCommon;
import com.calsatro.res.RESImageCache;
import com.calsatro.res.RESRemote;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.util.CryptPacket;
import com.calsatro.util.CryptUtil;
import com.calsatro.common.FileLibrary;
import com.sengent.common.ObjectLibrary;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;

import java.awt.Image;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class RESServerImpl extends RESAbstractImpl implements RESServer, RESRemote {

    private final File _rootDir;
    /**
     * IDs 0 to _reserveCount - 1 form the reserved range; the constructor rejects counts above
     * Short.MAX_VALUE - 1.
     */
    private final short _reserveCount;
    /**
     * Maps exact category name to its ServerCategory; loadPreviousState assigns it, and
     * getCategory reads and inserts only while synchronized on the map itself.
     */
    private HashMap<String, ServerCategory> _categories;
    private final FilenameFilter _userFilter;
    private final EncryptedEntityKeyCredentials _credentials;
    /**
     * The same holder goes to every ServerCategory, so a checksum set by putClientKey is seen by
     * all categories without rebuilding them.
     */
    private final AtomicReference<String> _credentialsMD5Holder;

	private final RESImageCache<LoaderArgs> _imageCache;

    public RESServerImpl(File rootPath, short reserveCount, boolean scanAllForChanges) throws Exception {
        this(rootPath, reserveCount, scanAllForChanges, null, null, null);
    }

    public RESServerImpl(File rootPath, short reserveCount, boolean scanAllForChanges, FilenameFilter fileFilter, String serverOwner, CryptPacket serverPacket) throws Exception {
        _rootDir = rootPath;
        _reserveCount = reserveCount;
        _userFilter = fileFilter;

        _credentials = new EncryptedEntityKeyCredentials(serverOwner, serverPacket);
        // Computed before any category exists so each category receives a populated checksum
        // holder.
        _credentialsMD5Holder = new AtomicReference<String>(ObjectLibrary.md5Data(ObjectLibrary.convertToByteArrayUsingSerialization(_credentials)));

	    _imageCache = new JudgeImageCache();

        // Validations
        if (_reserveCount > Short.MAX_VALUE - 1)
            throw new IllegalArgumentException("The specified reserve count " + reserveCount + " is too large!");

        FileLibrary.validateDirectory(_rootDir);

        // Creates a ServerCategory for every subdirectory of the root, in the order the directory
        // listing returns them.
        List<ServerCategory> categories = loadPreviousState();

        // A full scan lets any IOException escape the constructor, while the selective path below
        // logs a failure per category and carries on with the rest.
        if (scanAllForChanges) {
            scanAllForChanges();
        } else {
            for (ServerCategory category : categories)
                scanCategoryIfNoState(category);
        }
    }

    /**
     * Scans only when the category reports no previous state; exceptions are caught and logged as
     * severe so one bad category cannot abort construction.
     */
    private void scanCategoryIfNoState(ServerCategory category) {
        if (!category.hasPreviousState()) {
            LoggingManager.info(RESServerImpl.class, "Scanning: " + category);

            try {
                category.scanForChanges();
            } catch (Exception e) {
                LoggingManager.severe(RESServerImpl.class, "Failed to scan: " + category, e);
            }
        }
    }

	/**
	 * Carries the category and ID along with the already resolved file, so the cache loader can
	 * find the decrypt key and read the file without looking the entity up again.
	 */
	private static class LoaderArgs {
		private final File _entityFile;
		private final RESImageCache.CatId _args;

		private LoaderArgs(RESImageCache.CatId args, File entityFile) {
			_args = args;
			_entityFile = entityFile;
		}
	}	
	
    public String getServerOwner() {
        return _credentials.getServerOwner();
    }

    /**
     * Synchronized on the server; the checksum is recomputed after the key is stored so it
     * reflects the new credentials.
     */
    public synchronized void putClientKey(String username, CryptPacket packet) {
        _credentials.putClientKey(username, packet);
        _credentialsMD5Holder.set(ObjectLibrary.md5Data(ObjectLibrary.convertToByteArrayUsingSerialization(_credentials)));
    }

    public String findClientKey(String username) {
        return _credentials.findClientKey(username);
    }

    public CryptPacket findCryptPacket(String username) {
        return _credentials.findCryptPacket(username);
    }

    /**
     * Decrypt keys whose image decode failure has already been logged at severe level, so a broken
     * key is reported once rather than on every request.
     */
    private final Set<String> _failedKeys = new HashSet<String>();
	/**
	 * Loader used by the image cache. A failure in key lookup or file loading is logged as a
	 * warning with its stack trace; a failure in image decoding is logged as debug when verbose
	 * logging is on, otherwise as severe once per key. Either way the missing image is returned
	 * rather than an exception.
	 */
	private class JudgeImageCache extends RESImageCache<LoaderArgs> {
		@Override
		public Image provideImage(LoaderArgs args) {
			Image img;
			try {
				String key = getDecryptKey(args._args.category, args._args.id);
				byte[] data = loadFile(args._entityFile, key);

				try {
					img = D20ImageUtil.loadImage(data);
				} catch (Exception e) {
					if(LoggingManager.isLoggingEnabled(JudgeImageCache.class, 10000)) {
						LoggingManager.debug(JudgeImageCache.class, "Failed to load image for id: " + args._args.toString());
					}
					else {
						if(!_failedKeys.contains(key)) {
							LoggingManager.severe(JudgeImageCache.class, "Failed to load image for id: " + args._args.toString());
							_failedKeys.add(key);
						}
					}
					img = CryptUtil.getMissingImage();
				}
			} catch (Exception e) {
				LoggingManager.warn(JudgeImageCache.class, "Failed to decrypt image for id: " + args._args.toString(), e);
				img = CryptUtil.getMissingImage();
			}
			return img;
		}
	}

    /**
     * Replaces the category map, then fills it through getCategory for each directory name.
     */
    private List<ServerCategory> loadPreviousState() throws IOException {
        _categories = new HashMap<String, ServerCategory>();

        List<String> catNames = getAllAvailableCategories();
        List<ServerCategory> categories = new ArrayList<ServerCategory>(catNames.size());

        for (String catName : catNames) {
            ServerCategory category = getCategory(catName);
            categories.add(category);
        }

        return categories;
    }

    public short getReserveCount() {
        return _reserveCount;
    }

    /**
     * For example, a reserve count of 10 gives {0, 9}; a count of 0 gives {0, -1}.
     */
    public short[] getReservedRange() {
        return new short[]{0, (short) (_reserveCount - 1)};
    }

    /**
     * The ManuallySpecified flag ignores case, but the map key is the exact name, so names that
     * differ only in case become separate entries. Lookup and creation share one synchronized
     * block, so concurrent callers never build two instances for the same name.
     */
    private ServerCategory getCategory(String category) throws IOException {
        boolean isManuallySpecifiedCategory = category.equalsIgnoreCase("ManuallySpecified");
        ServerCategory cat = null;

        synchronized (_categories) {
            cat = _categories.get(category);

            if (cat == null) {
                File catRoot = resolveCategoryRoot(category);
                FileLibrary.validateDirectory(catRoot);

                cat = new ServerCategory(category, catRoot, _reserveCount, _userFilter, isManuallySpecifiedCategory, _credentials, _credentialsMD5Holder);
                _categories.put(category, cat);
            }
        }

        return cat;
    }

    /**
     * Compares canonical paths so a name such as "../other" that leads outside the root throws
     * IOException. The separator is appended so that, with root /data/res, a sibling /data/res2
     * fails the prefix test; a name like "." resolves to /data/res itself and is rejected as well.
     */
    private File resolveCategoryRoot(String category) throws IOException {
        File catRoot = new File(_rootDir, category);
        String rootPath = _rootDir.getCanonicalPath();
        String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        if (!catRoot.getCanonicalPath().startsWith(prefix))
            throw new IOException("Invalid category: " + category);
        return catRoot;
    }

    public boolean scanForChanges(String category) throws IOException {
        ServerCategory cat = getCategory(category);

        return cat.scanForChanges();
    }

    /**
     * Every category is scanned even after one reports a change; the result is true if any scan
     * did, and false for an empty list.
     */
    public boolean scanForChanges(List<String> categories) throws IOException {
        boolean changes = false;

        for (String category : categories) {
            if (scanForChanges(category)) {
                changes = true;
            }
        }

        return changes;
    }

    public boolean scanAllForChanges() throws IOException {
        LoggingManager.info(RESServerImpl.class, "Scanning all categories.");

        List<String> allCats = getAllAvailableCategories();

        return scanForChanges(allCats);
    }

    /**
     * Plain files in the root are ignored. When listFiles returns null, as for a missing root or
     * an I/O error, an empty list is returned instead.
     */
    public List<String> getAllAvailableCategories() {
        File[] catDirs = _rootDir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });

        if (catDirs != null) {
            // Derive category names basically from directory names
            int num = catDirs.length;

            ArrayList<String> catKeys = new ArrayList<String>(num);

            for (int i = 0; i < num; i++) {
                File dir = catDirs[i];

                String name = dir.getName();

                catKeys.add(name);
            }

            return catKeys;
        } else {
            return new ArrayList<String>(0);
        }
    }

    public Collection<RESEntity> getListing(String category) throws IOException {
        ServerCategory cat = getCategory(category);

        return cat.getListing();
    }

    @Override
    public void updateListing(String category, Collection<RESEntity> listing) throws IOException {
        getCategory(category).updateListing(listing);
    }

    @Override
    public short getID(String category, String filenameKey) throws IOException, UnknownEntityException {
        ServerCategory cat = getCategory(category);

        return cat.getID(filenameKey);
    }

    public String getFilenameKey(String category, short ID) throws IOException, UnknownEntityException {
        ServerCategory cat = getCategory(category);

        return cat.getFilenameKey(ID);
    }


    /**
     * The whole file is read into memory as stored, with no decryption.
     */
    public byte[] getRawEntityData(String category, short ID) throws IOException, UnknownEntityException {
        File entityFile = getEntityFile(category, ID);

        return FileLibrary.getBytesFromSmallFile(entityFile);
    }

    @Override
    public File getEntityFile(String category, short ID) throws IOException, UnknownEntityException {
        ServerCategory cat = getCategory(category);

        return cat.getEntityFile(ID);
    }

    /**
     * Resolves the owner of the entity within its category, then that owner's key from the
     * credentials.
     */
    private String getDecryptKey(String category, short ID) throws IOException {
        ServerCategory cat = getCategory(category);
        String owner = cat.lookupOwner(ID);
        return _credentials.findOwnerKey(owner);
    }


    /**
     * The cache is keyed by the file's absolute path; the LoaderArgs are used only when the image
     * has to be loaded.
     */
    public Image getEntityAsImage(String category, short ID) throws IOException, UnknownEntityException {
        File entityFile = getEntityFile(category, ID);

	    String absolutePath = entityFile.getAbsolutePath();

	    return _imageCache.getCachedImageForceLoad(absolutePath, new LoaderArgs(new RESImageCache.CatId(category, ID), entityFile));
    }

    @Override
    public void clearImageCache(RESCommon.Retainers retainers) {
        _imageCache.flushCache();
    }

    // ********* RESRemote Implementation ********* //
    public ManifestData fetchManifest(String category, String manifestChkSum, String credentialChkSum, String ownershipChkSum) throws IOException {
        ServerCategory cat = getCategory(category);

        return cat.fetchManifest(manifestChkSum, credentialChkSum, ownershipChkSum);
    }

    public byte[] fetchEntityData(String category, short ID) throws IOException, UnknownEntityException {
        return getRawEntityData(category, ID);
    }

    @Override
    public synchronized void exportCategoryEntitiesToDirectory(ResExportables categoryExportEntityMap, File targetDir) throws IOException, UnknownEntityException, UserVisibleException {
        for (Iterator<Map.Entry<String, CategoryExportEntities>> iter = categoryExportEntityMap.entrySet().iterator(); iter.hasNext(); ) {
            final Map.Entry<String, CategoryExportEntities> entry = iter.next();

            String category = entry.getKey();
            if (category.equalsIgnoreCase("ManuallySpecified")) continue;

            CategoryExportEntities exportEntities = entry.getValue();

            ServerCategory serverCat = getCategory(category);

            Set<Short> idsToExport = exportEntities.getIDs();
            for (Short id : idsToExport) {
                if (serverCat.isEncrypted(id)) {
                    throw new UserVisibleException ("Prevented export of encrypted Asset in category: " + category);
                }
            }

            serverCat.exportToDirectory(targetDir, idsToExport);
        }
    }

    @Override
    public synchronized ResWiring importCategoryEntities(GlavBall glavball, CryptPacket cryptPacket, boolean encrypt) throws IOException {
        // Each pair holds the category name at index 0 and the manifest key inside the archive at
        // index 1.
        List<String[]> manifestArchivePairs = ServerCategory.locateManifestArchiveKeys(glavball);

        ResWiring map = new ResWiring();

        for (String[] catPair : manifestArchivePairs) {
            String categoryName = catPair[0];
            String manifestKey = catPair[1];

            ServerCategory cat = getCategory(categoryName);
            CategoryImportEntities importEntities = cat.importFromGlavBall(glavball, manifestKey, cryptPacket, encrypt);

            map.put(categoryName, importEntities);
        }

        return map;
    }

    @Override
    public synchronized void initializeManuallySpecifiedCategory(Map filenameKeyToID) throws IOException, UnknownEntityException {
        final ServerCategory cat = getCategory("ManuallySpecified");

        // Prepare - Normalize the filename keys to unix style
        // Also convert them to string instances in the new Map
        HashMap<String, Short> copy = new HashMap<String, Short>(filenameKeyToID.size() * 3 / 2 + 1);
        HashSet<Short> idCheck = new HashSet<Short>();

        for (Iterator iter = filenameKeyToID.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iter.next();

            // For example "maps\\town.png" becomes "maps/town.png".
            String filenameKey = ((String) entry.getKey()).replace('\\', '/');
            Short id = (Short) entry.getValue();

            if (!idCheck.add(id))
                throw new IllegalArgumentException("Duplicate RES ID specified: " + id);

            // Create the file (the parent directories should already exist)
            File file = cat.entityFileForFilenameKey(filenameKey);
            // The result of createNewFile is not checked; a missing parent directory makes it
            // throw IOException.
            if (!file.isFile())
                file.createNewFile();

            copy.put(filenameKey, id);
        }

        // Record the information
        cat.initializeManuallySpecifiedCategory(copy);

        // Push the content
        cat.scanForChanges();
    }


    /**
     * Returns the image through the image cache, loading it if it is not cached yet.
     */
    public Image getCachedImageOrNull(String category, short ID) throws IOException, UnknownEntityException {
        // Follows the same path as getEntityAsImage, forcing a load on a cache miss.
        File entityFile = getEntityFile(category, ID);

	    String absolutePath = entityFile.getAbsolutePath();

	    return _imageCache.getCachedImageForceLoad(absolutePath, new LoaderArgs(new RESImageCache.CatId(category, ID), entityFile));
    }

	/**
	 * A raw string prefix test: subfolder "maps" also matches "maps2/a.png", and an empty
	 * subfolder returns the full listing.
	 */
	public List<RESEntity> getListingForSubfolder(String category, String subfolder) throws IOException {
		ServerCategory cat = getCategory(category);

		List<RESEntity> result = new ArrayList<>();

		for (RESEntity entity : cat.getListing()) {
			if (entity.getFilenameKey().startsWith(subfolder)) {
				result.add(entity);
			}
		}

		return result;
	}
}
