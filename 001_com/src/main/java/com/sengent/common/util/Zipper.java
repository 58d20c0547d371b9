package com.sengent.common.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive entry by entry: each entry is written through the stream outputStreamFor
 * gives, and closing that stream ends the entry. One entry is open at a time.
 */
public class Zipper
{
	private final ZipOutputStream _zip;

	private final List<String> _entries = new ArrayList<>();

	public Zipper(File archive) throws IOException
	{
		_zip = new ZipOutputStream(new FileOutputStream(archive));
	}

	public synchronized OutputStream outputStreamFor(String entryName) throws IOException
	{
		// putNextEntry ends any entry still open, so a stream from an earlier call would then
		// write into this entry. Close each stream before asking for the next.
		_zip.putNextEntry(new ZipEntry(entryName));
		_entries.add(entryName);
		return new FilterOutputStream(_zip)
		{
			private boolean _closed = false;

			@Override
			public void write(byte[] b, int off, int len) throws IOException
			{
				// Passes the whole array on at once. FilterOutputStream's own version writes byte
				// by byte.
				out.write(b, off, len);
			}

			@Override
			public void close() throws IOException
			{
				// A second close must not end whatever entry was opened after this one.
				if (_closed)
					return;
				_closed = true;
				flush();
				// Only the entry ends here. The archive stays open until close().
				_zip.closeEntry();
			}
		};
	}

	/**
	 * The names of the entries written so far.
	 */
	public synchronized String[] getCurrentEntries()
	{
		return _entries.toArray(new String[_entries.size()]);
	}

	public synchronized void close() throws IOException
	{
		_zip.close();
	}
}
