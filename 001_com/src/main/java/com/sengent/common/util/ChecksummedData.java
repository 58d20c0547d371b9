package com.sengent.common.util;

import java.io.Serializable;
import java.util.zip.CRC32;

/**
 * A block of bytes with the CRC32 checksum taken when it was made, so a damaged copy can be told.
 */
public class ChecksummedData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final byte[] _data;

	private final long _checksum;

	public ChecksummedData(byte[] data)
	{
		_data = data;
		// The array is kept, not copied; changing it afterwards will normally make isValid false.
		_checksum = checksum(data);
	}

	public byte[] getData()
	{
		return _data;
	}

	public boolean isValid()
	{
		// Null data is never valid, even though a checksum of no bytes was stored for it.
		return null != _data && _checksum == checksum(_data);
	}

	private static long checksum(byte[] data)
	{
		CRC32 crc = new CRC32();
		if (null != data)
			crc.update(data);
		return crc.getValue();
	}
}
