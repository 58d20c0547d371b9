package com.calsatro.util;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

/**
 * Purchased content is kept encrypted with a content key that only the vendor's service hands
 * out. That service is not available here, so encrypting and decrypting are refused (the callers
 * show their missing-content image or error); the file-name helpers work.
 */
public final class CryptUtil
{
	/** Marks the name of an encrypted file. */
	private static final String EXTENSION = ".crypt";

	/**
	 * volatile, so an image set on one thread is seen by readers on others; null until
	 * setMissingImage is called.
	 */
	private static volatile Image _missingImage;

	private CryptUtil()
	{
	}

	/**
	 * Content that can be kept encrypted.
	 */
	public interface Encryptable
	{
		boolean isEncrypted();

		void setEncrypted(boolean encrypted);
	}

	public static boolean isEncoded(String filename)
	{
		return null != filename && filename.endsWith(EXTENSION);
	}

	public static boolean isEncoded(File file)
	{
		return isEncoded(file.getName());
	}

	/**
	 * The extension that marks an encrypted file, to append to a file name.
	 */
	public static String addExtension()
	{
		return EXTENSION;
	}

	public static String stripExtension(String filename)
	{
		// Only a name ending in the extension is shortened, e.g. "map.png.crypt" becomes
		// "map.png"; null and other names come back unchanged.
		return isEncoded(filename) ? filename.substring(0, filename.length() - EXTENSION.length()) : filename;
	}

	public static Image getMissingImage()
	{
		return _missingImage;
	}

	public static void setMissingImage(Image image)
	{
		_missingImage = image;
	}

	/**
	 * Refused: no content cipher is available.
	 */
	public static void encrypt(byte[] data, File dest, String key) throws IOException
	{
		throw new IOException("Cannot encrypt " + dest.getName() + ": encrypted content is not supported here.");
	}

	/**
	 * Refused: no content cipher is available.
	 */
	public static byte[] decrypt(File file, String key) throws IOException
	{
		throw new IOException("Cannot open encrypted content " + file.getName() + ": the content key service is not available.");
	}
}
