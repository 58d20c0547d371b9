package com.calsatro.d20.dm;

import com.calsatro.common.FileLibrary;
import com.calsatro.res.server.RESServerImpl;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Optional;

import javax.imageio.ImageIO;

/**
 * Brings an image file into one of the Judge's RES categories (for example "CTR" for creatures)
 * and answers its RES ID. An image already there with the same content keeps its ID.
 */
final class ImageAssimilator {

	private final DM _dm;

	ImageAssimilator(DM dm) {
		_dm = dm;
	}

	/**
	 * @param path the sub-folder inside the category, or null/empty for its top
	 * @return no ID when there is no file to take
	 */
	Optional<Short> assimilateImage(String name, File file, String category, String path, boolean requireSquare)
			throws UserVisibleException {
		if (null == file || !file.isFile())
			return Optional.empty();

		try {
			BufferedImage img = ImageIO.read(file);
			// ImageIO.read answers null when no reader knows the format.
			if (null == img)
				throw new UserVisibleException("Not a readable image: " + file.getName());
			// Checked before anything is copied, so a refused image leaves RES as it was.
			if (requireSquare && img.getWidth() != img.getHeight())
				throw new UserVisibleException("The image for " + name + " must be square");

			boolean hasPath = null != path && !path.isEmpty();
			File dir = new File(_dm.accessCampaign().getRES(), category);
			if (hasPath)
				dir = new File(dir, path);

			String base = FileLibrary.replaceIllegalCharacters(name, '_');
			String ext = '.' + FileLibrary.getExtension(file);
			String md5 = FileLibrary.md5File(file);
			// Example: if Orc.png already holds another image, Orc_2.png is tried, then Orc_3.png;
			// a file with the same MD5 is reused and nothing is copied.
			File dest = new File(dir, base + ext);
			// A different image under the same name gets a numbered name of its own
			for (int i = 2; dest.isFile() && !md5.equals(FileLibrary.md5File(dest)); i++)
				dest = new File(dir, base + '_' + i + ext);

			if (!dest.isFile()) {
				FileLibrary.ensurePathExists(dest);
				FileLibrary.copyFile(file, dest);
			}

			RESServerImpl res = (RESServerImpl) _dm.accessRES();
			// Rescanned first, so a file copied just now has an ID for getID.
			res.scanForChanges(category);
			// The key always uses '/' as its separator, on every platform.
			String key = (hasPath ? path + '/' : "") + dest.getName();
			return Optional.of(res.getID(category, key));
		} catch (UserVisibleException uve) {
			throw uve;
		} catch (Exception e) {
			throw new UserVisibleException("Failed to import image: " + file.getName(), e);
		}
	}
}
