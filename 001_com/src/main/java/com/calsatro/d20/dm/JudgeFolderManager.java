package com.calsatro.d20.dm;

import com.calsatro.util.CryptUtil;
import com.calsatro.common.FileLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The Judge's own folders outside any campaign: its root and the add-on folder where imported
 * add-on files (rules jars and the like) are kept, one sub-folder per category.
 */
public class JudgeFolderManager {

	public static final String JUDGE_ROOT = "judge";

	/**
	 * A relative path, resolved against the working directory; category "rules" is looked for in
	 * judge/addons/rules.
	 */
	public static final String ADDON_FOLDER = JUDGE_ROOT + "/addons";

	/**
	 * The encrypted files of one add-on category, e.g. "rules"; none when the folder is missing.
	 */
	public static List<File> locateEncryptedFilesByCategory(String category) {
		List<File> encrypted = new ArrayList<File>();
		File dir = new File(ADDON_FOLDER, category);
		if (!dir.isDirectory())
			return encrypted;

		// Only files whose name CryptUtil takes as encoded are kept.
		for (File file : FileLibrary.getDirectoryContent(dir, true, null))
			if (file.isFile() && CryptUtil.isEncoded(file.getName()))
				encrypted.add(file);
		return encrypted;
	}
}
