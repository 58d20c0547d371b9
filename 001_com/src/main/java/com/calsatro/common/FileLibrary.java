package com.calsatro.common;

import com.sengent.common.logging.LoggingManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * File helpers: reading and writing whole files, directory listings, deleting trees, checksums,
 * property files, file-name encoding and zip archives.
 */
public final class FileLibrary
{
	/** Characters that may not stand in a file name on the common file systems. */
	private static final String ILLEGAL_CHARACTERS = "\\/:*?\"<>|";

	/** Marks an encoded character: ESCAPE + two hex digits. */
	private static final char ESCAPE = '%';

	private FileLibrary()
	{
	}

	/**
	 * Creates the missing parent directories of the file.
	 */
	public static void ensurePathExists(File file) throws IOException
	{
		File parent = file.getAbsoluteFile().getParentFile();
		// The second isDirectory covers the directory being made by someone else between the
		// checks, which makes mkdirs return false. A file with no parent needs nothing made.
		if (null != parent && !parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory())
			throw new IOException("Failed to create directory: " + parent.getAbsolutePath());
	}

	/**
	 * Makes sure the directory exists (creating it when missing) and is a directory.
	 */
	public static void validateDirectory(File dir) throws IOException
	{
		if (!dir.exists() && !dir.mkdirs())
			throw new IOException("Failed to create directory: " + dir.getAbsolutePath());
		// Also catches a path that already exists as a plain file.
		if (!dir.isDirectory())
			throw new IOException("Not a directory: " + dir.getAbsolutePath());
	}

	public static byte[] getBytesFromSmallFile(File file) throws IOException
	{
		return Files.readAllBytes(file.toPath());
	}

	public static void writeDataToFile(byte[] data, File file) throws IOException
	{
		ensurePathExists(file);
		Files.write(file.toPath(), data);
	}

	public static void copyFile(File source, File dest) throws IOException
	{
		ensurePathExists(dest);
		Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Copies the files of source into dest, and its subdirectories too when recurse is set.
	 */
	public static void copyDirectory(File source, File dest, boolean recurse) throws IOException
	{
		if (!source.isDirectory())
			throw new IOException("Not a directory: " + source.getAbsolutePath());
		validateDirectory(dest);
		for (File file : listFiles(source))
		{
			File target = new File(dest, file.getName());
			if (file.isDirectory())
			{
				if (recurse)
					copyDirectory(file, target, true);
			}
			else
				copyFile(file, target);
		}
	}

	public static void renameOrThrow(File from, File to) throws IOException
	{
		if (!from.renameTo(to))
			throw new IOException("Failed to rename " + from.getAbsolutePath() + " to " + to.getAbsolutePath());
	}

	public static void deleteOrThrow(File file) throws IOException
	{
		// A file that is already gone is not an error.
		if (file.exists() && !file.delete())
			throw new IOException("Failed to delete: " + file.getAbsolutePath());
	}

	/**
	 * Deletes the file or the directory with all it holds; false if anything was left.
	 */
	public static boolean deleteEntireTree(File file)
	{
		try
		{
			deleteEntireTreeOrThrow(file);
			return true;
		}
		catch (IOException ioe)
		{
			LoggingManager.warn(FileLibrary.class, ioe.getMessage());
			return false;
		}
	}

	public static void deleteEntireTreeOrThrow(File file) throws IOException
	{
		// The contents go first, since File.delete fails on a directory that still holds anything.
		if (file.isDirectory())
			deleteTreeContentsOrThrow(file);
		deleteOrThrow(file);
	}

	/**
	 * Deletes everything inside the directory, keeping the directory itself.
	 */
	public static void deleteTreeContentsOrThrow(File dir) throws IOException
	{
		for (File file : listFiles(dir))
			deleteEntireTreeOrThrow(file);
	}

	/**
	 * The files (not directories) of dir accepted by the filter (null accepts all), and those of
	 * its subdirectories when recurse is set.
	 */
	public static List<File> getDirectoryContent(File dir, boolean recurse, FilenameFilter filter)
	{
		List<File> result = new ArrayList<>();
		collectFiles(dir, recurse, filter, result);
		return result;
	}

	private static void collectFiles(File dir, boolean recurse, FilenameFilter filter, List<File> result)
	{
		for (File file : listFiles(dir))
		{
			if (file.isDirectory())
			{
				if (recurse)
					collectFiles(file, true, filter, result);
			}
			else if (null == filter || filter.accept(dir, file.getName()))
				result.add(file);
		}
	}

	public static List<File> getDirectorySubdirectories(File dir)
	{
		List<File> result = new ArrayList<>();
		for (File file : listFiles(dir))
			if (file.isDirectory())
				result.add(file);
		return result;
	}

	private static File[] listFiles(File dir)
	{
		File[] files = dir.listFiles();
		// listFiles gives null for a missing or unreadable directory. Treating that as empty makes
		// the listing and copying methods do nothing there instead of throwing.
		return null == files ? new File[0] : files;
	}

	/**
	 * The extension of the file name, without the dot; empty when there is none.
	 */
	public static String getExtension(File file)
	{
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// Only the part after the last dot counts: "map.tar.gz" gives "gz" and ".profile" gives
		// "profile".
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static String md5File(File file) throws IOException
	{
		return digestFile("MD5", file);
	}

	public static String sha256File(File file) throws IOException
	{
		return digestFile("SHA-256", file);
	}

	private static String digestFile(String algorithm, File file) throws IOException
	{
		MessageDigest digest;
		try
		{
			digest = MessageDigest.getInstance(algorithm);
		}
		catch (NoSuchAlgorithmException e)
		{
			// MD5 and SHA-256 are required of every Java platform, so this is not expected to
			// happen.
			throw new IllegalStateException(algorithm + " not available", e);
		}
		try (InputStream in = new FileInputStream(file))
		{
			byte[] buffer = new byte[0x2000];
			int read;
			while ((read = in.read(buffer)) != -1)
				digest.update(buffer, 0, read);
		}
		StringBuilder buf = new StringBuilder();
		for (byte b : digest.digest())
			buf.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		return buf.toString();
	}

	/**
	 * Makes a name usable as a file name: each illegal character (and the escape character itself)
	 * becomes '%' and its two hex digits. decodeIllegalCharacters reverses it.
	 */
	public static String encodeIllegalCharacters(String name)
	{
		StringBuilder buf = new StringBuilder(name.length());
		for (char c : name.toCharArray())
		{
			// The escape character is encoded too, so decoding stays unambiguous: "a:b%" becomes
			// "a%3Ab%25".
			if (c == ESCAPE || c < 0x20 || ILLEGAL_CHARACTERS.indexOf(c) >= 0)
				buf.append(ESCAPE).append(String.format("%02X", (int) c));
			else
				buf.append(c);
		}
		return buf.toString();
	}

	public static String decodeIllegalCharacters(String name)
	{
		StringBuilder buf = new StringBuilder(name.length());
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			// Only '%' followed by two hex digits is decoded; any other '%' is kept as it stands.
			if (c == ESCAPE && i + 2 < name.length() && isHex(name.charAt(i + 1)) && isHex(name.charAt(i + 2)))
			{
				buf.append((char) Integer.parseInt(name.substring(i + 1, i + 3), 16));
				// Together with the loop's i++, this skips all three characters of the code.
				i += 2;
			}
			else
				buf.append(c);
		}
		return buf.toString();
	}

	private static boolean isHex(char c)
	{
		return Character.digit(c, 16) >= 0;
	}

	/**
	 * Replaces each character not allowed in a file name with the given one.
	 */
	public static String replaceIllegalCharacters(String name, char replacement)
	{
		StringBuilder buf = new StringBuilder(name.length());
		for (char c : name.toCharArray())
			buf.append(c < 0x20 || ILLEGAL_CHARACTERS.indexOf(c) >= 0 ? replacement : c);
		return buf.toString();
	}

	/**
	 * Loads the file into props; a missing or unreadable file is logged and leaves props as it was.
	 */
	public static void loadProperties(Properties props, File file)
	{
		// A path that is not a regular file returns at once, without reading or logging.
		if (!file.isFile())
			return;
		try (InputStream in = new FileInputStream(file))
		{
			props.load(in);
		}
		catch (IOException ioe)
		{
			LoggingManager.warn(FileLibrary.class, "Failed to load properties: " + file.getAbsolutePath(), ioe);
		}
	}

	public static void storeProperties(Properties props, File file, String comment) throws IOException
	{
		ensurePathExists(file);
		try (OutputStream out = new FileOutputStream(file))
		{
			props.store(out, comment);
		}
	}

	public static void writeObjectToFile(Serializable obj, File file) throws IOException
	{
		ensurePathExists(file);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
		{
			out.writeObject(obj);
		}
	}

	public static Object readObjectFromFile(File file) throws IOException, ClassNotFoundException
	{
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
		{
			return in.readObject();
		}
	}

	/**
	 * The lines of a UTF-8 text file, leaving out lines starting with the comment character (pass
	 * a character that never occurs, such as Character.MAX_VALUE, to keep all).
	 */
	public static String[] readLinesFromFile(File file, char comment) throws IOException
	{
		List<String> lines = new ArrayList<>();
		try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
		{
			String line;
			while (null != (line = reader.readLine()))
			{
				// Only the first character is tested; empty lines are kept.
				if (!line.isEmpty() && line.charAt(0) == comment)
					continue;
				lines.add(line);
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	public static void writeLinesToFile(String[] lines, File file) throws IOException
	{
		ensurePathExists(file);
		// Each line is written with the platform line separator after it.
		Files.write(file.toPath(), java.util.Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	/**
	 * Zip archives of whole directories.
	 */
	public static final class ZipUtil
	{
		private ZipUtil()
		{
		}

		public static void extractAllFilesFromArchive(File archive, File destDir) throws IOException
		{
			validateDirectory(destDir);
			// The trailing separator stops a sibling folder sharing the prefix ("out" against
			// "outside") from passing the check below.
			String root = destDir.getCanonicalPath() + File.separator;
			try (ZipFile zip = new ZipFile(archive))
			{
				for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();)
				{
					ZipEntry entry = en.nextElement();
					File dest = new File(destDir, entry.getName());
					// The canonical path resolves ".." parts, so an entry such as "../x" is
					// refused. Entries extracted before it stay on disk.
					if (!dest.getCanonicalPath().startsWith(root))
						throw new IOException("Archive entry outside the target folder: " + entry.getName());
					if (entry.isDirectory())
					{
						validateDirectory(dest);
						continue;
					}
					// Parent folders are made here because an archive need not hold entries for
					// its directories.
					ensurePathExists(dest);
					try (InputStream in = zip.getInputStream(entry))
					{
						Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
			}
		}

		/**
		 * Writes the files of dir (and of its subdirectories when recurse is set) into a new archive,
		 * named by their paths relative to dir.
		 */
		public static void addDirectoryToArchive(File archive, File dir, boolean recurse) throws IOException
		{
			ensurePathExists(archive);
			// An existing archive at this path is overwritten.
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive)))
			{
				for (File file : getDirectoryContent(dir, recurse, null))
				{
					// Entry names use '/' whatever the platform: "sub\a.txt" becomes "sub/a.txt".
					String name = dir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
					out.putNextEntry(new ZipEntry(name));
					Files.copy(file.toPath(), out);
					out.closeEntry();
				}
			}
		}
	}
}
