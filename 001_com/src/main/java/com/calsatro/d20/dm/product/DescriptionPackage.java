/*
 * Assembles a product's description page in a fresh temp folder. Create copies each other image
 * and, when the teaser is enabled, up to the per-kind limit of images from the FLR, CTR and ITEM
 * folders of the campaign RES. It then writes desc.html with the image tags inserted before the
 * closing body tag. Callers must run create before reading peekDescFile or peekAdditionalFiles,
 * and call dispose afterwards to remove the folder. The stopper is checked before each image, so
 * cancelling ends create with UserCancelledException.
 */
package com.calsatro.d20.dm.product;

import com.calsatro.common.FileLibrary;
import com.calsatro.common.control.event.ProgressListener;
import com.calsatro.common.util.Stoppable;
import com.calsatro.d20.dm.JudgeTempDir;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A product's description page as published: desc.html (the description, then its other images
 * and its teaser images) and the image files it shows, in a temp folder until disposed.
 */
final class DescriptionPackage {
	private static final Logger lg = Logger.getLogger(DescriptionPackage.class);

	private final ProductPublisherWRP _wrp;
	private File _dir;
	private File _descFile;
	/**
	 * Every image copied into the folder, in page order; desc.html itself is not in this list.
	 */
	private final List<File> _additionalFiles = new ArrayList<>();

	DescriptionPackage(ProductPublisherWRP wrp) {
		_wrp = wrp;
	}

	/**
	 * @param local whether the page refers to its images by their local files (a preview here)
	 *            rather than by their names beside it on the server
	 */
	void create(ProductBlueprintModel blueprint, boolean local, ProgressListener progress, Stoppable stopper) throws UserVisibleException, UserCancelledException {
		_dir = JudgeTempDir.createTempDir2();
		progress.updateMessage("Preparing Description...");

		StringBuilder images = new StringBuilder();
		// Other images are named other1, other2 and so on; unlike teasers, a failure on any one of
		// them aborts create.
		int i = 1;
		for (String path : blueprint.getOptionalPaths()) {
			checkAlive(stopper);
			File image = ProductPublisherWRP.createConstrainedTemp(new File(path), _wrp);
			images.append(imageTag(addFile(image, "other" + i++), local));
		}

		ProductTeaserModel teaser = blueprint.getTeaser();
		if (null != teaser && teaser.isEnabled()) {
			File res = _wrp.peekDM().accessCampaignConcrete().getRES();
			// The limit applies separately to each category, so a limit of 3 can add up to 9
			// teaser images.
			appendTeasers(images, res, "FLR", blueprint.getFlrPaths(), teaser.getMaxPerKind(), local, stopper);
			appendTeasers(images, res, "CTR", blueprint.getCtrPaths(), teaser.getMaxPerKind(), local, stopper);
			appendTeasers(images, res, "ITEM", blueprint.getItemPaths(), teaser.getMaxPerKind(), local, stopper);
		}

		String desc = blueprint.peekDescription();
		String block = images.length() == 0 ? "" : "<div>" + images + "</div>";
		// The search ignores case and uses the last closing body tag. Example: "<p>Hi</p>" with
		// one PNG becomes "<html><body><p>Hi</p><div><p><img
		// src="other1.png"></p></div></body></html>" when not local.
		int end = desc.toLowerCase().lastIndexOf("</body>");
		String html = end < 0 ? "<html><body>" + desc + block + "</body></html>" : desc.substring(0, end) + block + desc.substring(end);

		_descFile = new File(_dir, "desc.html");
		try {
			FileLibrary.writeDataToFile(html.getBytes(StandardCharsets.UTF_8), _descFile);
		} catch (Exception e) {
			throw new UserVisibleException("Failed to write the Description", e);
		}
	}

	/**
	 * Teaser images of the first images of one RES category; an image that cannot be read (e.g.
	 * encrypted content) is left out.
	 */
	private void appendTeasers(StringBuilder images, File res, String category, List<String> paths, int max, boolean local, Stoppable stopper) throws UserCancelledException {
		// The counter advances only once a temp image was made, so unreadable paths do not use up
		// a slot. Example: a limit of 2 with FLR paths a, b, c, where b is unreadable, gives
		// teaser_flr1 from a and teaser_flr2 from c.
		int count = 0;
		for (String path : paths) {
			if (count >= max)
				break;
			checkAlive(stopper);
			try {
				File image = ProductPublisherWRP.createConstrainedTemp(new File(new File(res, category), path), _wrp);
				images.append(imageTag(addFile(image, "teaser_" + category.toLowerCase() + ++count), local));
			} catch (UserVisibleException uve) {
				lg.warn("No teaser for " + category + '/' + path, uve);
			}
		}
	}

	private File addFile(File image, String name) throws UserVisibleException {
		// The copy keeps the temp image's extension under the given base name.
		File dest = new File(_dir, name + '.' + FileLibrary.getExtension(image));
		try {
			FileLibrary.copyFile(image, dest);
		} catch (Exception e) {
			throw new UserVisibleException("Failed to prepare image: " + image.getName(), e);
		} finally {
			// The temp image from createConstrainedTemp is deleted whether or not the copy worked.
			image.delete();
		}
		_additionalFiles.add(dest);
		return dest;
	}

	private static String imageTag(File file, boolean local) {
		// A local page links file URIs for the preview; otherwise it uses the bare name, which
		// resolves only if the image sits beside desc.html.
		String src = local ? file.toURI().toString() : file.getName();
		return "<p><img src=\"" + src + "\"></p>";
	}

	private static void checkAlive(Stoppable stopper) throws UserCancelledException {
		if (!stopper.stillAlive())
			throw new UserCancelledException("Description canceled");
	}

	File peekDescFile() {
		return _descFile;
	}

	List<File> peekAdditionalFiles() {
		return _additionalFiles;
	}

	void dispose() {
		// Does nothing if create never set the folder; a failed delete is only logged.
		if (null != _dir && !FileLibrary.deleteEntireTree(_dir))
			lg.warn("Failed to delete temp folder: " + _dir.getAbsolutePath());
	}
}
