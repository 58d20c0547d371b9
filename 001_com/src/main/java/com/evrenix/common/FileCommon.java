package com.evrenix.common;

import com.calsatro.common.FileLibrary;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * File helpers; most hand over to FileLibrary.
 */
public final class FileCommon
{
	private FileCommon()
	{
	}

	/**
	 * Opens a reader on a file in a chosen character decoding.
	 */
	public interface BufferedReaderProvider
	{
		/**
		 * The caller closes the returned reader, which closes the file.
		 */
		BufferedReader provide(File file) throws IOException;
	}

	/**
	 * Strict UTF-8: a malformed file fails with a CharacterCodingException while read, so the
	 * caller can retry with the standard decoding.
	 */
	public static BufferedReaderProvider BuffereReaderProvider_UTF_8()
	{
		// REPORT makes bad bytes throw instead of becoming replacement characters; the file is
		// opened when provide is called.
		return file -> new BufferedReader(new InputStreamReader(new FileInputStream(file),
				StandardCharsets.UTF_8.newDecoder()
						.onMalformedInput(CodingErrorAction.REPORT)
						.onUnmappableCharacter(CodingErrorAction.REPORT)));
	}

	/**
	 * The platform's default decoding.
	 */
	public static BufferedReaderProvider BuffereReaderProvider_Standard()
	{
		// The default decoder replaces malformed bytes, so reading does not fail on content.
		return file -> new BufferedReader(new InputStreamReader(new FileInputStream(file)));
	}

	public static void ensurePathExists(File file) throws IOException
	{
		FileLibrary.ensurePathExists(file);
	}

	public static void copyFile(File source, File dest) throws IOException
	{
		FileLibrary.copyFile(source, dest);
	}

	public static String encodeIllegalCharacters(String name)
	{
		return FileLibrary.encodeIllegalCharacters(name);
	}

	public static String[] readLinesFromFile(File file, char comment) throws IOException
	{
		return FileLibrary.readLinesFromFile(file, comment);
	}

	public static List<File> getDirectoryContent(File dir, boolean recurse, FilenameFilter filter)
	{
		return FileLibrary.getDirectoryContent(dir, recurse, filter);
	}
}
