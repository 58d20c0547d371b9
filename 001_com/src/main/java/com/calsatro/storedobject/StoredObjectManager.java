package com.calsatro.storedobject;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.common.util.XML;
import com.calsatro.util.CryptUtil;
import com.sengent.common.exception.XMLException;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The campaign's stored objects (maps, creatures, handouts, ...), by category. Each category is a
 * folder holding one XML file per object, named by its id, and an index of the references; an
 * encrypted object is stored through CryptUtil with the content key. The folder also records the
 * program version that wrote it.
 */
public class StoredObjectManager
{
	private static final String VERSION_FILE = "version.dat";

	private static final String INDEX_FILE = "index.xml";

	private static final String OBJECT_EXT = ".xml";

	private final File _root;

	private final String _decryptKey;

	/** Loaded indexes: category to (id to reference). */
	private final Map<String, TreeMap<Short, StoredObjectRef<?>>> _categories = new HashMap<>();

	private StoredObjectManager(File root, String decryptKey)
	{
		_root = root;
		_decryptKey = decryptKey;
	}

	/**
	 * Opens the stored objects under dir; a new folder is marked with the given version.
	 *
	 * @param decryptKey the content key for encrypted objects, or null
	 */
	public static StoredObjectManager init(File dir, String version, String decryptKey) throws IOException
	{
		FileLibrary.validateDirectory(dir);
		// Only a folder with no recorded version is stamped. An existing folder keeps its version
		// until commitUpgradedVersion is called.
		if (null == detectVersionOnFileSystem(dir))
			commitUpgradedVersion(dir, version);
		return new StoredObjectManager(dir, decryptKey);
	}

	/**
	 * The version that last wrote the stored objects under dir, or null for a new folder.
	 */
	public static String detectVersionOnFileSystem(File dir) throws IOException
	{
		File file = new File(dir, VERSION_FILE);
		if (!file.isFile())
			return null;
		String version = new String(FileLibrary.getBytesFromSmallFile(file), StandardCharsets.UTF_8).trim();
		// An empty or blank version file counts as a new folder, so init overwrites it.
		return version.isEmpty() ? null : version;
	}

	public static void commitUpgradedVersion(File dir, String version) throws IOException
	{
		FileLibrary.writeDataToFile(version.getBytes(StandardCharsets.UTF_8), new File(dir, VERSION_FILE));
	}

	/**
	 * Adds the reference under a new id (or replaces itself when already stored here), and writes
	 * its object when commit is set.
	 */
	public synchronized void addStoredObject(String category, StoredObjectRef<?> ref, boolean commit) throws IOException, XMLException
	{
		TreeMap<Short, StoredObjectRef<?>> refs = accessCategory(category);
		short id = ref.verifyIDForAdd();
		// The ref keeps its id only when that slot holds this very instance. INVALID_ID, or
		// another ref at that id, gets a fresh id.
		boolean added = id == StoredObjectRef.INVALID_ID || refs.get(id) != ref;
		if (added)
			id = nextID(refs);
		ref.linkToManager(this, category, id);
		refs.put(id, ref);

		Serializable obj = ref.getObjectForAdd();
		if (commit && null != obj)
			try
			{
				writeObject(category, ref, obj);
			}
			catch (IOException | XMLException | RuntimeException e)
			{
				// an object that could not be written (encrypted content refused) is not listed
				if (added)
				{
					refs.remove(id);
					ref.clearObjectAndUnlink();
				}
				throw e;
			}
		// The index is rewritten even when commit is off or there is no object.
		saveIndex(category);
	}

	public synchronized StoredObjectRef<?> getReference(String category, short id) throws UnknownReferenceException
	{
		StoredObjectRef<?> ref;
		try
		{
			ref = accessCategory(category).get(id);
		}
		catch (IOException | XMLException e)
		{
			// An unreadable index is logged and reported as an unknown reference.
			LoggingManager.warn(StoredObjectManager.class, "Failed to read the index of " + category, e);
			ref = null;
		}
		if (null == ref)
			throw new UnknownReferenceException("No stored " + category + " with id " + id + ".");
		return ref;
	}

	/**
	 * The references of the category, ordered as StoredObjectRef.compareTo orders them.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T extends StoredObjectRef<?>> ArrayList<T> getReferencesForCategory(String category) throws IOException, XMLException
	{
		ArrayList<T> list = new ArrayList<>();
		for (StoredObjectRef<?> ref : accessCategory(category).values())
			list.add((T) ref);
		// Sorting a copy leaves the index's id order untouched. The cast to T is unchecked, so a
		// wrong T fails at the caller.
		Collections.sort(list);
		return list;
	}

	/**
	 * Deletes the objects of the references (null entries are skipped) and unlinks the references.
	 */
	public synchronized void batchDeleteAndRemove(String category, List<? extends StoredObjectRef<?>> refs) throws IOException, XMLException
	{
		TreeMap<Short, StoredObjectRef<?>> index = accessCategory(category);
		for (StoredObjectRef<?> ref : refs)
		{
			if (null == ref)
				continue;
			short id = ref.accessID();
			index.remove(id);
			FileLibrary.deleteOrThrow(objectFile(category, id));
			ref.clearObjectAndUnlink();
		}
		// The index is saved once, after all the references are handled.
		saveIndex(category);
	}

	synchronized void deleteAndRemove(String category, short id) throws IOException, XMLException
	{
		accessCategory(category).remove(id);
		FileLibrary.deleteOrThrow(objectFile(category, id));
		saveIndex(category);
	}

	synchronized Serializable loadObject(String category, StoredObjectRef<?> ref) throws IOException, XMLException
	{
		File file = objectFile(category, ref.accessID());
		if (ref.isEncrypted())
			return (Serializable) XML.fromXML(CryptUtil.decrypt(file, _decryptKey));
		return (Serializable) XML.fromXML(file);
	}

	synchronized void commitObject(String category, StoredObjectRef<?> ref, Serializable obj) throws IOException, XMLException
	{
		writeObject(category, ref, obj);
		// the reference may carry fields taken from the object (names), so the index is rewritten
		saveIndex(category);
	}

	private void writeObject(String category, StoredObjectRef<?> ref, Serializable obj) throws IOException, XMLException
	{
		File file = objectFile(category, ref.accessID());
		if (ref.isEncrypted())
			CryptUtil.encrypt(XML.toXML(obj), file, _decryptKey);
		else
			XML.toXML(obj, file);
	}

	private File objectFile(String category, short id)
	{
		// For example, category "maps" and id 12 give root/maps/12.xml.
		return new File(new File(_root, category), id + OBJECT_EXT);
	}

	private static short nextID(TreeMap<Short, StoredObjectRef<?>> refs) throws IOException
	{
		// Gaps are not reused: ids {0, 3} give 4, and an empty category gives 0. Past 32767 the
		// cast wraps negative, which is refused below.
		short id = refs.isEmpty() ? 0 : (short) (refs.lastKey() + 1);
		if (id < 0)
			throw new IOException("No ids left in this category.");
		return id;
	}

	private TreeMap<Short, StoredObjectRef<?>> accessCategory(String category) throws IOException, XMLException
	{
		// Every caller holds the manager's lock, which guards this plain HashMap.
		TreeMap<Short, StoredObjectRef<?>> refs = _categories.get(category);
		if (null != refs)
			return refs;

		refs = new TreeMap<>();
		File index = new File(new File(_root, category), INDEX_FILE);
		// A missing index file yields an empty category, cached like a loaded one.
		if (index.isFile())
		{
			@SuppressWarnings("unchecked")
			List<StoredObjectRef<?>> stored = (List<StoredObjectRef<?>>) XML.fromXML(index);
			for (StoredObjectRef<?> ref : stored)
			{
				ref.linkToManager(this);
				refs.put(ref.verifyIDForAdd(), ref);
			}
		}
		_categories.put(category, refs);
		return refs;
	}

	private void saveIndex(String category) throws IOException, XMLException
	{
		// Written in id order, as the TreeMap holds them.
		XML.toXML(new ArrayList<>(accessCategory(category).values()), new File(new File(_root, category), INDEX_FILE));
	}
}
