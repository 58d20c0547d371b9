/*
 * Extracts an image archive into a temporary subfolder, loads each image file found there as an
 * ImageIcon, and serves icons and files by file name without its extension. load must run before
 * accessIcon, accessFile or getImageNames return any images. Until then, and for any unknown name,
 * accessIcon returns a shared '?' placeholder and logs a warning once per name. A subclass can
 * override ensureStandardSize so that loaded images are rescaled to the square size given at
 * construction. buildRenderer returns a list renderer that shows each entry's icon at 24x24 next
 * to its name, drawing on the same icon map.
 */
package com.calsatro.d20.common;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.laf.SwingLibrary;
import com.sengent.common.logging.LoggingManager;
import com.sengent.jadvanced.graphics.IconFactory;
import com.sengent.jadvanced.graphics.JAdvImageFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class ImageBinder {
	/**
	 * Keyed by base name, so a later file with the same base name (a.png after a.gif) replaces the
	 * earlier one here and in _imageFiles.
	 */
	private final HashMap<String, ImageIcon> _icons;

	private final HashMap<String, File> _imageFiles;

	private final ImageIcon _iconMissing;

	/**
	 * Subfolder name handed to bootstrap.getTempSubFolder; the archive is extracted into that
	 * folder.
	 */
	private final String _tempFolder;

	/**
	 * Side length in pixels of the placeholder icon and of any rescaled icon.
	 */
	private final int _iconDim;

	/**
	 * Names already warned about; entries are only ever added, one per distinct missing name.
	 */
	private final Set<String> _missingImageTrap;

	public ImageBinder(String tempFolder, int iconDim) {
		_tempFolder = tempFolder;
		_iconDim = iconDim;

		_icons = new HashMap<String, ImageIcon>();
		_missingImageTrap = new HashSet<String>();
		// buildMissingIcon reads _iconDim, so _iconDim must be assigned before this call, as it is
		// above.
		_iconMissing = buildMissingIcon();
		_imageFiles = new HashMap<String, File>();
	}

	public final void load(File archive, CampaignBootstrap_Abstract bootstrap) throws IOException {
		LoggingManager.debug(ImageBinder.class,
				"Loading icons from folder: " + archive.getAbsolutePath());
		File tempFolder = bootstrap.getTempSubFolder(_tempFolder);
		FileLibrary.ZipUtil.extractAllFilesFromArchive(archive, tempFolder);

		//List of all images in the folder
		List files = FileLibrary.getDirectoryContent(tempFolder,
				true, new D20LF.ImageFilenameFilter());
		// The raw List is cast element by element, so the directory helper must return File
		// objects.
		for (Object file : files) {
			loadIcon((File) file);
		}
	}

	/**
	 * Hook for subclasses. Returning false keeps every image at its own size; an override that
	 * returns true makes loadIcon rescale each image.
	 */
	protected boolean ensureStandardSize() {
		return false;
	}

	private void loadIcon(File file) {
		ImageIcon icon = new ImageIcon(file.getPath());

		if (ensureStandardSize()) {
			icon = ensureStandardSize(icon);
		}

		// -- Add by stripping extension
		String statusName = removeExtension(file.getName());
		_icons.put(statusName, icon);
		_imageFiles.put(statusName, file);

		LoggingManager.info(ImageBinder.class, "Loading icon for status: " + statusName);
	}

	private ImageIcon ensureStandardSize(ImageIcon icon) {
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();

		// The image is skipped if either side already matches. With _iconDim 32, a 32x64 image is
		// returned unchanged; only when neither side matches is the image stretched into a square
		// _iconDim by _iconDim ARGB image.
		if (_iconDim == w || (_iconDim == h)) return icon;

		Image img = JAdvImageFactory.newImageARGB(_iconDim, _iconDim);
		Graphics g = img.getGraphics();
		// A fresh JPanel serves only as the ImageObserver that drawImage requires.
		g.drawImage(icon.getImage(), 0, 0, _iconDim, _iconDim, 0, 0, w, h, new JPanel());
		return new ImageIcon(img);
	}

	/**
	 * Generates a fallback icon based of a '?' character.
	 *
	 * @return ImageIcon
	 */
	private ImageIcon buildMissingIcon() {
		Image img = JAdvImageFactory.newImageARGB(_iconDim, _iconDim);
		Graphics g = img.getGraphics();

		// x is the centre and y sits an eighth of the size above it. For _iconDim 32, x is 16 and
		// y is 12, and the label is drawn at x+1.
		int x = _iconDim / 2;
		int y = x - _iconDim / 8;

		Font font = D20LF.F.menu(_iconDim);
		String msg = "?";

		g.setColor(Color.BLACK);
		g.fillOval(0, 0, _iconDim, _iconDim);
		JAdvImageFactory.paintLabel(g, x + 1, y, msg, font, Color.RED);

		return new ImageIcon(img);
	}

	private static String removeExtension(String name) {
		// Cuts at the last dot, so "map.old.png" becomes "map.old" and a name with no dot is
		// returned as is.
		if (name.contains(".")) return name.substring(0, name.lastIndexOf("."));
		else return name;
	}

	public final ImageIcon accessIcon(String name) {
		ImageIcon icon = _icons.get(name);

		if (icon == null) {
			// The warning is logged only the first time a name is missing; later lookups return
			// the placeholder without logging.
			if (!_missingImageTrap.contains(name)) {
				LoggingManager.warn(ImageBinder.class, "Missing icon for: " + name);
				_missingImageTrap.add(name);
			}
			return _iconMissing;
		}

		return icon;
	}

	public final File accessFile(String name) {
		return _imageFiles.get(name);
	}

	/**
	 * Copies the keys and sorts them in natural String order, which is case sensitive, so "Zed"
	 * comes before "apple".
	 */
	public final ArrayList<String> getImageNames() {
		ArrayList<String> list = new ArrayList<String>();
		Iterator<String> itr = _icons.keySet().iterator();
		while (itr.hasNext())
			list.add(itr.next());

		Collections.sort(list);
		return list;
	}

	public ListCellRenderer buildRenderer(JComponent source) {
		return new ImageListCellRenderer(source);
	}

	private class ImageListCellRenderer extends DefaultListCellRenderer {
		/**
		 * Each renderer keeps its own cache of 24x24 icons. A name missing at first render caches
		 * the scaled placeholder, and this renderer keeps showing it even if that name is loaded
		 * later.
		 */
		private final Map<String, ImageIcon> _icons;
		private final JComponent _source;

		private ImageListCellRenderer(JComponent source) {
			_source = source;
			setName("ComboBox.listRenderer");

			_icons = new HashMap<String, ImageIcon>();
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
												int index, boolean isSelected, boolean cellHasFocus) {

			// A null value is shown as "?" and looked up under that name.
			final String imageName = null != value ? value.toString() : "?";

			ImageIcon icon = _icons.get(imageName);
			if (null == icon) {
				ImageIcon rawIcon = accessIcon(imageName);
				icon = IconFactory.newImageIcon(rawIcon.getImage(), new Dimension(24, 24), this);
				_icons.put(imageName, icon);
			}

			// The disabled variant is derived from the cached icon on each call and is not itself
			// cached.
			if (!_source.isEnabled()) icon = SwingLibrary.disabledIcon(icon);
			setIcon(icon);

			setText(imageName);

			return this;
		}
	}
}
