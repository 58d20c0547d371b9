package com.ralvavia.plugin.api;

import com.calsatro.res.server.RESServer;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.util.Optional;

/**
 * What an importer may ask of the Judge: its RES (the server and its folder), and to take an image
 * file into it.
 */
public interface ImageImportService {

	RESServer accessRES();

	File getRESLocation();

	/**
	 * @param path the sub-folder inside the category, or null/empty for its top
	 * @return the image's RES ID, or none when there was no file to take
	 */
	Optional<Short> assimilateImage(String name, File file, String category, String path, boolean requireSquare)
			throws UserVisibleException;
}
