/*
 * Turns serializable objects into bytes and back, optionally gzipped and wrapped in a checksummed
 * container, and adds small helpers for hex digests, base64, joining items into text and
 * flattening exception chains. The zipped path runs generateZippedObject, then gzipObject, then
 * serialization; decodeZippedObject reverses it by checking the checksum, gunzipping, then
 * deserializing under PEER_CLASSES. Every member is static and keeps no state between calls, so
 * calls need no order.
 */
package com.sengent.common;

import com.sengent.common.util.ChecksummedData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Object helpers: serialization copies, gzip, checksums, base64 and formatting.
 */
public final class ObjectLibrary
{
	/**
	 * buildCollapsedExceptionMessage puts this between messages, so output splits into lines the
	 * way the running platform writes them.
	 */
	public static final String NEW_LINE = System.getProperty("line.separator");
	/**
	 * The classes that bytes from a peer may deserialize to: the program's own and the JDK's java.* types.
	 */
	public static final ObjectInputFilter PEER_CLASSES = ObjectInputFilter.Config.createFilter("com.calsatro.**;com.sengent.**;com.evrenix.**;com.ralvavia.**;java.**;!*");

	/**
	 * Every member is static, so no instance is ever needed.
	 */
	private ObjectLibrary()
	{
	}

	/**
	 * A deep copy made by serializing and deserializing the object.
	 */
	public static Object deepCloneUsingSerialization(Serializable obj)
	{
		// A null input gives null back instead of a serialized null.
		if (null == obj)
			return null;
		try
		{
			// The object goes out to bytes and is read straight back, so the result is a new
			// graph. References shared inside the original are shared the same way inside the
			// copy.
			return convertFromByteArrayUsingSerialization(convertToByteArrayUsingSerialization(obj));
		}
		catch (IOException | ClassNotFoundException e)
		{
			// Both checked failures become unchecked, so callers never handle them. A field that
			// cannot be serialized surfaces here as an IOException cause.
			throw new RuntimeException("Failed to clone: " + obj.getClass().getName(), e);
		}
	}

	public static byte[] convertToByteArrayUsingSerialization(Serializable obj)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// The stream must close before toByteArray below, because closing flushes its buffered
			// data into bytes.
			try (ObjectOutputStream out = new ObjectOutputStream(bytes))
			{
				out.writeObject(obj);
			}
			return bytes.toByteArray();
		}
		catch (IOException e)
		{
			// The message names the class, or reads null when no object was given.
			throw new RuntimeException("Failed to serialize: " + (null == obj ? null : obj.getClass().getName()), e);
		}
	}

	private static Object convertFromByteArrayUsingSerialization(byte[] data) throws IOException, ClassNotFoundException
	{
		// Only the first object in the bytes is read; anything after it is ignored.
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)))
		{
			return in.readObject();
		}
	}

	public static byte[] gzipData(byte[] data) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing writes the gzip trailer, so it has to happen before toByteArray; without it the
		// output would not unzip.
		try (GZIPOutputStream out = new GZIPOutputStream(bytes))
		{
			out.write(data);
		}
		return bytes.toByteArray();
	}

	public static byte[] gunzipData(byte[] zipped) throws IOException
	{
		// Bytes that are not gzip, or are cut short, throw an IOException here.
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped)))
		{
			return in.readAllBytes();
		}
	}

	public static byte[] gzipObject(Serializable obj) throws IOException
	{
		// Serialization failures arrive as RuntimeException, so the declared IOException only
		// comes from the gzip step.
		return gzipData(convertToByteArrayUsingSerialization(obj));
	}

	public static Object gunzipObject(byte[] zipped) throws IOException, ClassNotFoundException
	{
		return convertFromByteArrayUsingSerialization(gunzipData(zipped));
	}

	public static ChecksummedData generateZippedObject(Serializable obj) throws IOException
	{
		// The container holds the compressed bytes, so decodeZippedObject can check them before
		// anything is unzipped.
		return new ChecksummedData(gzipObject(obj));
	}

	public static Serializable decodeZippedObject(ChecksummedData zipped) throws IOException, ClassNotFoundException
	{
		// A bad checksum stops the call before any decompression or deserialization.
		if (!zipped.isValid())
			throw new IOException("Checksum mismatch in zipped object data");
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(gunzipData(zipped.getData()))))
		{
			// The filter has to be set before the first readObject; a class outside the list fails
			// the read instead of being built.
			in.setObjectInputFilter(PEER_CLASSES);
			return (Serializable) in.readObject();
		}
	}

	/**
	 * Copies in to out in blocks of bufferSize bytes; closes both streams when close is set.
	 */
	public static void pipeStreams(InputStream in, OutputStream out, int bufferSize, boolean close) throws IOException
	{
		try
		{
			// bufferSize must be above zero: a zero-length buffer reads 0 bytes each time and
			// never reaches -1.
			byte[] buffer = new byte[bufferSize];
			int read;
			while ((read = in.read(buffer)) != -1)
				out.write(buffer, 0, read);
			// Flushing runs even when the streams stay open, so buffered output reaches its
			// target.
			out.flush();
		}
		finally
		{
			// The nested finally still closes out when closing in throws.
			if (close)
			{
				try
				{
					in.close();
				}
				finally
				{
					out.close();
				}
			}
		}
	}

	/**
	 * Lower case hex MD5 of the data.
	 */
	public static String md5Data(byte[] data)
	{
		// A 16-byte MD5 digest gives 32 hex characters.
		return digestHex("MD5", data);
	}

	static String digestHex(String algorithm, byte[] data)
	{
		try
		{
			// A new MessageDigest per call, so no digest state is shared between calls.
			return toHex(MessageDigest.getInstance(algorithm).digest(data));
		}
		catch (NoSuchAlgorithmException e)
		{
			// An algorithm this runtime lacks becomes an unchecked error.
			throw new IllegalStateException(algorithm + " not available", e);
		}
	}

	static String toHex(byte[] digest)
	{
		// Each byte gives exactly two characters.
		StringBuilder buf = new StringBuilder(digest.length * 2);
		for (byte b : digest)
			buf.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		return buf.toString();
	}

	public static String base64EncodeBytes(byte[] data)
	{
		// Standard alphabet with padding and no line breaks.
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] base64DecodeString(String encoded)
	{
		// The MIME decoder skips characters outside the base64 alphabet, such as line breaks, so
		// wrapped text decodes as well as base64EncodeBytes output.
		return Base64.getMimeDecoder().decode(encoded.getBytes(StandardCharsets.US_ASCII));
	}

	public static String formatCollection(Collection<?> items, String separator)
	{
		StringBuilder buf = new StringBuilder();
		// The separator goes only between items: a, b, c joined with ", " gives "a, b, c". An
		// empty collection gives "", and a null item appears as "null".
		for (Iterator<?> it = items.iterator(); it.hasNext();)
		{
			buf.append(it.next());
			if (it.hasNext())
				buf.append(separator);
		}
		return buf.toString();
	}

	public static String formatList(List<?> items, String separator)
	{
		return formatCollection(items, separator);
	}

	public static String formatArray(Object[] items, String separator)
	{
		return formatCollection(java.util.Arrays.asList(items), separator);
	}

	/**
	 * The messages of the throwable and its causes, one per line, skipping repeats.
	 */
	public static String buildCollapsedExceptionMessage(Throwable t)
	{
		StringBuilder buf = new StringBuilder();
		String last = null;
		// The walk ends at a null cause, or at a cause that points back to itself.
		for (Throwable cur = t; null != cur; cur = cur.getCause() == cur ? null : cur.getCause())
		{
			// A throwable with no message is shown by its simple class name.
			String msg = null != cur.getMessage() ? cur.getMessage() : cur.getClass().getSimpleName();
			// Only back-to-back repeats are dropped. Messages A, A, B, A give "A", "B", "A" on
			// three lines.
			if (!msg.equals(last))
			{
				if (buf.length() > 0)
					buf.append(NEW_LINE);
				buf.append(msg);
			}
			// last moves on even when the message was skipped, so it always holds the previous
			// message.
			last = msg;
		}
		return buf.toString();
	}
}
