/*
 * Holds one entry of a downloaded bundle: its file key, in the form type/name.ext, and whether it
 * is checked for import, which starts true. The static helpers turn the type prefix into a label.
 * formatType tries formatRES, formatFile, formatLibrary and formatRules in that order and uses the
 * first non-null result. formatName strips the prefix and extension and decodes the rest. Both
 * formatters log failures and return "?!?" instead of throwing.
 */
package com.calsatro.d20.dm.dlc;

import com.calsatro.common.FileLibrary;
import com.sengent.common.logging.LoggingManager;

/*package*/final class ImportableContent {
	private boolean _selected;

	private final String _fileKey;

	ImportableContent(final String fileKey) {
		_selected = true;
		_fileKey = fileKey;
	}

	// --------------------------------

	public void setSelected(final boolean selected) {
		_selected = selected;
	}

	public boolean isSelected() {
		return _selected;
	}

	public void toggleSelected() {
		_selected = !_selected;
	}

	// --------------------------------

	public String getFileKey() {
		return _fileKey;
	}

	// --------------------------------

	public static String resolveType(final String fileKey) {
		// Returns the text before the first '/', for example "CTR" for "CTR/Goblin.png", and null
		// when the key has no '/'.
		final int index = fileKey.indexOf('/');
		if (index == -1)
			return null;

		final String type = fileKey.substring(0, index);
		return type;
	}

	/**
	 * Codes here are case-sensitive except SCRIPT, which matches in any case.
	 */
	static String formatRES(final String type) {
		if (null == type)
			return null;
		else if ("CTR".equals(type))
			return "Creature Image";
		else if ("FLR".equals(type))
			return "Map Tile Image";
		else if ("SCRIPT".equalsIgnoreCase(type))
			return "game system core file";
		else if ("ITEM".equals(type))
			return "Item Image";

		return null;
	}

	static String formatLibrary(final String type) {
		if ("creature".equals(type))
			return "Creature";
		else if ("handout".equals(type))
			return "Handout";
		else if ("maps".equals(type))
			return "Map";
		else if ("feature".equals(type))
			return "Feature/Spell";
		else if ("pool".equals(type))
			return "Template";
		else if ("script".equals(type))
			return "Script";
		else if ("trigger".equals(type))
			return "Trait/Item";

		return null;
	}

	public String formatType() {
		try {
			// Order matters: "script" in any case is matched by formatRES first, so formatType
			// gives "game system core file" for it.
			final String type = resolveType(_fileKey);
			if (null != type) {
				String res;

				res = formatRES(type);
				if (null != res)
					return res;

				res = formatFile(type);
				if (null != res)
					return res;

				res = formatLibrary(type);
				if (null != res)
					return res;

				res = formatRules(type);
				if (null != res)
					return res;
			}

			// Reached for a key with no '/' or a prefix that no table knows. The thrown exception
			// is caught just below, so unknown types share the logging path.
			throw new Exception("Unrecognized type: " + ((null != type) ? type : _fileKey));
		} catch (Exception e) {
			// When the check passes, the full stack trace is logged at debug level; otherwise only
			// the message is logged as a warning.
			if (LoggingManager.isLoggingEnabled(ImportableContent.class, 10000))
				LoggingManager.debug(ImportableContent.class, "Failed to formatType", e);
			else
				LoggingManager.warn(ImportableContent.class, "Failed to formatType: " + e.getMessage());
			return "?!?";
		}
	}

	static String formatRules(final String type) {
		if ("ManuallySpecified".equals(type))
			return "Game Rule Set";

		return null;
	}

	static String formatFile(final String type) {
		if ("rules".equalsIgnoreCase(type))
			return "Hot JAR addon";
		else if ("SCRIPT".equalsIgnoreCase(type))
			return "game system script file";
		return null;
	}

	// --------------------------------

	public String formatName() {
		try {
			// Traced: "maps/Dark_Cave.xml" gives "Dark_Cave.xml", then "Dark_Cave" before
			// decoding. With no '/', indexOf gives -1 and the whole key is kept. With no '.',
			// substring(0, -1) throws and "?!?" is returned.
			String type = _fileKey.substring(_fileKey.indexOf('/') + 1);
			type = type.substring(0, type.lastIndexOf('.'));
			type = FileLibrary.decodeIllegalCharacters(type);
			return type;
		} catch (Exception e) {
			if (LoggingManager.isLoggingEnabled(ImportableContent.class, 10000))
				LoggingManager.debug(ImportableContent.class, "Failed to formatName", e);
			else
				LoggingManager.warn(ImportableContent.class, "Failed to formatName: " + e.getMessage());
			return "?!?";
		}
	}

	// --------------------------------

}
