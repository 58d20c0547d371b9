// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.internal;

/** A dotted version number such as "10.13" that compares part by part; missing parts count as 0. */
public final class Version implements Comparable<Version> {
	private final int[] _parts;

	public Version(int... parts) {
		_parts = parts.clone();
	}

	/** Reads the leading digits of each dot-separated part: "1.8.0_292" gives 1.8.0. */
	public static Version parse(String text) {
		String[] tokens = text.split("\\.");
		int[] parts = new int[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			String digits = tokens[i].replaceAll("^(\\d*).*$", "$1");
			parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
		}
		return new Version(parts);
	}

	@Override
	public int compareTo(Version other) {
		int n = Math.max(_parts.length, other._parts.length);
		for (int i = 0; i < n; i++) {
			int a = i < _parts.length ? _parts[i] : 0;
			int b = i < other._parts.length ? other._parts[i] : 0;
			if (a != b) {
				return Integer.compare(a, b);
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int part : _parts) {
			sb.append(sb.length() == 0 ? "" : ".").append(part);
		}
		return sb.toString();
	}
}
