// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium;

/** A browser plugin: name, path, version, description and MIME types. */
public class PluginInfo {
	private final String _name;
	private final String _path;
	private final String _version;
	private final String _description;
	private final String _mimeTypes;

	public PluginInfo(String name, String path, String version, String description, String mimeTypes) {
		_name = name;
		_path = path;
		_version = version;
		_description = description;
		_mimeTypes = mimeTypes;
	}

	public String getName() {
		return _name;
	}

	@Override
	public String toString() {
		return _name + " " + _version + " (" + _path + "; " + _description + "; " + _mimeTypes + ")";
	}
}
