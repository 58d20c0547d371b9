// Stand-in for the embedded Chromium browser library (com.teamdev.jxbrowser), which no registry here serves.
package com.teamdev.jxbrowser.chromium.internal;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/** File helpers of the resource extractors. */
public final class FileUtil {
	private FileUtil() {
	}

	/** Deletes a file, or a folder with everything in it. */
	public static void deleteFile(File file) {
		if (!file.exists()) {
			return;
		}
		try (Stream<Path> paths = Files.walk(file.toPath())) {
			for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(path);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Creates the folder and any missing parents. */
	public static void createDirs(File dir) {
		try {
			Files.createDirectories(dir.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
