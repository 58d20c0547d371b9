package com.ralvavia.plugin.api;

import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.util.Optional;

/**
 * What an importer may ask of the Judge: take an image file into RES.
 */
public interface ImageImportService {

	/**
	 * @param path the sub-folder inside the category, or null/empty for its top
	 * @return the image's RES ID, or none when there was no file to take
	 */
	Optional<Short> assimilateImage(String name, File file, String category, String path, boolean requireSquare)
			throws UserVisibleException;
}
