/*
 * Gives the REST layer the Judge's image resources in two ways. It lists every accepted image file
 * under the campaign's RES folder as a file URL, and it stores an uploaded creature image in a
 * module. Both public methods start with accessDM, so on a Player app they throw
 * UnsupportedFunctionalityException before touching any file. Failures to list or upload are
 * reported as CreatureImageExcaption.
 */
package com.calsatro.d20.common.rest.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.rest.exceptions.CreatureImageExcaption;
import com.calsatro.d20.common.rest.exceptions.UnsupportedFunctionalityException;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.d20.dm.DM;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.springframework.stereotype.Service;

/**
 * The Judge's images (RES) for the creature pages: the URLs of all of them, and the upload of a
 * new creature image into a module's folder. The Player has none.
 */
@Service
public class ImageService {

	private AbstractApp abstractApp;

	public void setAbstractApp(AbstractApp abstractApp) {
		this.abstractApp = abstractApp;
	}

	private DM accessDM() throws UnsupportedFunctionalityException {
		if (!(abstractApp instanceof DM))
			throw new UnsupportedFunctionalityException("Images are kept by the Judge");
		return (DM) abstractApp;
	}

	public ArrayNode getAllImages() throws CreatureImageExcaption, UnsupportedFunctionalityException {
		File res = accessDM().accessCampaign().getRES();
		ArrayNode urls = new ObjectMapper().createArrayNode();
		try {
			// A null extension array lists every file, and true also goes into subfolders. The
			// image filter then keeps only the names it accepts.
			Collection<File> files = FileUtils.listFiles(res, null, true);
			for (File file : files)
				if (new D20LF.ImageFilenameFilter().accept(file.getParentFile(), file.getName()))
					urls.add(file.toURI().toURL().toString());
		} catch (IOException | RuntimeException e) {
			// Unchecked errors from the listing or from building the URLs are caught too, and
			// surface as this same listing failure.
			throw new CreatureImageExcaption("Failed to list the images: " + e.getMessage());
		}
		return urls;
	}

	/**
	 * @return the RES ID of the image
	 */
	public short uploadImage(byte[] bytes, String filename, String module) throws CreatureImageExcaption, UnsupportedFunctionalityException, IOException {
		DM dm = accessDM();
		// The temp file keeps the upload's extension. For example, "goblin.png" gives a name like
		// upload123.png, while a name with no extension gives one ending in a bare '.'.
		File tmp = File.createTempFile("upload", '.' + FilenameUtils.getExtension(filename));
		try {
			Files.write(tmp.toPath(), bytes);
			// The base name is passed as the image's name, for example "goblin" for "goblin.png".
			// If assimilateImage returns an empty Optional, the call fails instead of returning an
			// ID.
			return dm.assimilateImage(FilenameUtils.getBaseName(filename), tmp, ImageProvider.Categories.CREATURE, module, false)
					.orElseThrow(() -> new CreatureImageExcaption("Empty image: " + filename));
		} catch (UserVisibleException uve) {
			throw new CreatureImageExcaption(uve.getMessage());
		} finally {
			// Runs whether the write and assimilation succeed or throw, so the temporary copy is
			// removed either way.
			tmp.delete();
		}
	}
}
