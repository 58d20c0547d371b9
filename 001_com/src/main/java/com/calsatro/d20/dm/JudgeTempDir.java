package com.calsatro.d20.dm;

import com.calsatro.common.FileLibrary;
import com.sengent.common.control.exception.UserVisibleException;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Scratch folders of the Judge (product archives and the like). They live under one parent that
 * is emptied at each start.
 */
public final class JudgeTempDir {

	/**
	 * A relative path, so it lands in judge/temp under the working directory.
	 */
	private static final File ROOT = new File(JudgeFolderManager.JUDGE_ROOT, "temp");

	private JudgeTempDir() {
	}

	/**
	 * A new, empty folder of its own.
	 */
	public static File createTempDir2() throws UserVisibleException {
		// A random UUID gives each folder a name of its own across calls and runs.
		File dir = new File(ROOT, UUID.randomUUID().toString());
		try {
			// Making the path for a file inside the folder creates the folder itself.
			FileLibrary.ensurePathExists(new File(dir, "touch"));
		} catch (IOException ioe) {
			throw new UserVisibleException("Failed to create temporary folder: " + dir.getAbsolutePath(), ioe);
		}
		return dir;
	}

	/**
	 * Deletes what earlier runs left behind; a failure is only logged.
	 */
	public static void cleanTempDirs() {
		if (!ROOT.isDirectory())
			return;

		// listFiles answers null on an I/O error. Files directly under ROOT are deleted too, not
		// only folders.
		File[] dirs = ROOT.listFiles();
		if (null != dirs)
			for (File dir : dirs)
				if (!FileLibrary.deleteEntireTree(dir))
					LoggingManager.warn(JudgeTempDir.class, "Failed to delete: " + dir.getAbsolutePath());
	}
}
