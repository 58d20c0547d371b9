// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The pixels of a view that the render process shares: 4 bytes (BGRA, one little-endian ARGB int) per pixel, rows of the view's width, in the
 * memory file it names. Without a readable file (no render process here) no pixels can be read.
 */
public class SharedMemory {
	private final long _pid;
	private final long _handle;
	private final int _capacity;
	private final Dimension _viewSize;
	private final String _memoryFilePath;
	private final double _deviceScaleFactor;

	public SharedMemory(long pid, long handle, int capacity, Dimension viewSize, String memoryFilePath,
			double deviceScaleFactor) {
		_pid = pid;
		_handle = handle;
		_capacity = capacity;
		_viewSize = viewSize;
		_memoryFilePath = memoryFilePath;
		_deviceScaleFactor = deviceScaleFactor;
	}

	public int getWidth() {
		return _viewSize.width;
	}

	public int getHeight() {
		return _viewSize.height;
	}

	public double getDeviceScaleFactor() {
		return _deviceScaleFactor;
	}

	/** The rectangle's pixels as ARGB ints, row by row; null when the memory cannot be read. */
	public int[] readPixels(Rectangle rect, int bytesPerPixel) {
		if (_memoryFilePath == null || _memoryFilePath.isEmpty()) {
			return null;
		}
		byte[] pixels = new byte[rect.width * rect.height * bytesPerPixel];
		try (RandomAccessFile file = new RandomAccessFile(_memoryFilePath, "r")) {
			for (int row = 0; row < rect.height; row++) {
				long offset = ((long) (rect.y + row) * _viewSize.width + rect.x) * bytesPerPixel;
				if (offset + (long) rect.width * bytesPerPixel > _capacity) {
					return null;
				}
				file.seek(offset);
				file.readFully(pixels, row * rect.width * bytesPerPixel, rect.width * bytesPerPixel);
			}
			// Little-endian BGRA bytes are ARGB ints.
			int[] argb = new int[rect.width * rect.height];
			ByteBuffer.wrap(pixels).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(argb);
			return argb;
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "Shared memory " + _handle + " of process " + _pid + " (" + _memoryFilePath + ")";
	}
}
