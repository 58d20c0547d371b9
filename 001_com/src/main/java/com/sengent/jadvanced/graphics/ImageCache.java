package com.sengent.jadvanced.graphics;

import java.awt.Image;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

import com.sengent.common.logging.LoggingManager;

/**
 * Skin images by name. An image is read from the skin folder (setPath) when there, else from the
 * bundled skin on the class path; a name found in neither gets the bundled blank image.
 */
public final class ImageCache {

	/**
	 * Class path names use '/' on every platform, while the folder path uses the file separator.
	 */
	private static final String BUNDLED = "skin/";
	private static final String BLANK = "blank.png";

	private static String _path = "skin" + File.separator;
	private static final Map<String, ImageIcon> _icons = new HashMap<>();

	private ImageCache() {
	}

	public static synchronized void setPath(String path) {
		_path = path;
		// The cached icons came from the old folder, so they are dropped.
		_icons.clear();
	}

	public static synchronized ImageIcon getIcon(String name) {
		ImageIcon icon = _icons.get(name);
		if (null == icon) {
			icon = load(name);
			// Fallbacks are cached too, so an image added to the folder later is not seen until
			// setPath.
			_icons.put(name, icon);
		}
		return icon;
	}

	public static Image getImage(String name) {
		return getIcon(name).getImage();
	}

	/** @return the bundled resource of that name, or the blank image's when not bundled */
	public static URL peekURL(String name) {
		URL url = ImageCache.class.getClassLoader().getResource(BUNDLED + name);
		// This is null only when the blank image itself is not bundled.
		return null != url ? url : ImageCache.class.getClassLoader().getResource(BUNDLED + BLANK);
	}

	private static ImageIcon load(String name) {
		File file = new File(_path, name);
		if (file.isFile())
			return new ImageIcon(file.getAbsolutePath());
		URL url = peekURL(name);
		if (null == url) {
			LoggingManager.warn(ImageCache.class, "No image for " + name);
			// A 1x1 transparent icon, so callers never get null.
			return new ImageIcon(JAdvImageFactory.newImageARGB(1, 1));
		}
		return new ImageIcon(url);
	}
}
