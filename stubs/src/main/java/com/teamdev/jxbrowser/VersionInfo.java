// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser;

public final class VersionInfo {
	private VersionInfo() {
	}

	/** The version in the stand-in jar's manifest, else "unknown". */
	public static String version() {
		String version = VersionInfo.class.getPackage() == null ? null : VersionInfo.class.getPackage().getImplementationVersion();
		return version == null ? "unknown" : version;
	}

	/** No Chromium is bundled with the stand-in. */
	public static String chromiumVersion() {
		return "none";
	}
}
