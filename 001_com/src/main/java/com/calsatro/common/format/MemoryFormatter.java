/*
 * Divides the byte count by 1024 until it drops below 1024 or reaches TB, then prints one decimal;
 * 1536 gives 1.5 KB, and counts under 1024 print whole.
 */
package com.calsatro.common.format;

/**
 * Formats a byte count for people: 512 B, 1.5 KB, 20.0 MB, 1.2 GB.
 */
public final class MemoryFormatter
{
	private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

	private MemoryFormatter()
	{
	}

	public static String parse(long bytes)
	{
		if (Math.abs(bytes) < 1024)
			return bytes + " " + UNITS[0];
		double value = bytes;
		int unit = 0;
		while (Math.abs(value) >= 1024 && unit < UNITS.length - 1)
		{
			value /= 1024;
			unit++;
		}
		return String.format("%.1f %s", value, UNITS[unit]);
	}
}
