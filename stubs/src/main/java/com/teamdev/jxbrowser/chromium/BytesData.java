// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

import java.util.Arrays;

/** Uploaded raw bytes. */
public class BytesData implements UploadData {
	private final byte[] _data;

	public BytesData(byte[] data) {
		_data = data.clone();
	}

	public byte[] getData() {
		return _data.clone();
	}

	@Override
	public UploadDataType getType() {
		return UploadDataType.BYTES;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BytesData && Arrays.equals(((BytesData) o)._data, _data);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(_data);
	}
}
