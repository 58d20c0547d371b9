package com.calsatro.common.util;

import com.calsatro.common.FileLibrary;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * The program's archive of exported files and objects (a zip archive), read from a file or from
 * memory. Entries are addressed by their path key.
 */
public class GlavBall
{
	/** Open on a file, or null when read from memory. */
	private final ZipFile _zip;

	/** The entries of an archive read from memory. */
	private final Map<String, byte[]> _memory;

	/**
	 * @param mode how the archive file is opened, as ZipFile takes it (ZipFile.OPEN_READ, 1)
	 */
	public GlavBall(File file, int mode) throws IOException
	{
		_zip = new ZipFile(file, mode);
		_memory = null;
	}

	public GlavBall(byte[] data) throws IOException
	{
		_zip = null;
		_memory = new LinkedHashMap<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data)))
		{
			// Directory entries are skipped. A later entry with the same name replaces an earlier
			// one, and the archive's order is kept.
			for (ZipEntry entry; null != (entry = in.getNextEntry());)
				if (!entry.isDirectory())
					_memory.put(entry.getName(), in.readAllBytes());
		}
	}

	/**
	 * The keys of the files in the archive.
	 */
	public List<String> getFileKeys()
	{
		// A modifiable copy here, while the file-based list below cannot be modified.
		if (null != _memory)
			return new ArrayList<>(_memory.keySet());
		List<String> keys = new ArrayList<>();
		for (Enumeration<? extends ZipEntry> en = _zip.entries(); en.hasMoreElements();)
		{
			ZipEntry entry = en.nextElement();
			if (!entry.isDirectory())
				keys.add(entry.getName());
		}
		return Collections.unmodifiableList(keys);
	}

	public byte[] unpackToMemory(String key) throws IOException
	{
		if (null != _memory)
		{
			byte[] data = _memory.get(key);
			if (null == data)
				throw new FileNotFoundException("No entry in archive: " + key);
			// The stored array itself is returned, so changes to it show in later reads.
			return data;
		}
		try (InputStream in = open(key))
		{
			return in.readAllBytes();
		}
	}

	public void unpackToFile(String key, File dest) throws IOException
	{
		// Parent folders are made before either branch.
		FileLibrary.ensurePathExists(dest);
		if (null != _memory)
		{
			FileLibrary.writeDataToFile(unpackToMemory(key), dest);
			return;
		}
		try (InputStream in = open(key))
		{
			Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private InputStream open(String key) throws IOException
	{
		ZipEntry entry = _zip.getEntry(key);
		if (null == entry)
			throw new FileNotFoundException("No entry in archive: " + key);
		return _zip.getInputStream(entry);
	}

	public void close() throws IOException
	{
		// Closing an archive read from memory does nothing.
		if (null != _zip)
			_zip.close();
	}
}
