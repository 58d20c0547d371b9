/*
 * Keeps named image icons of one category, keyed by file name without extension, together with the
 * file each came from. load fills both maps from an extracted archive, then from server entities
 * fetched on a background thread, then from a local folder. The archive step overwrites existing
 * entries, while the server and folder steps skip names already present. Lookups return a drawn
 * placeholder for unknown names, and images uploaded later are written to the local folder and
 * added. Subclasses can turn on scaling to a square of the icon dimension.
 */
package com.calsatro.d20.common;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.laf.SwingLibrary;
import com.calsatro.d20.pc.PC;
import com.calsatro.d20.pc.transport.FileUploader;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.res.server.RESEntity;
import com.calsatro.transport.exceptions.TransportException;
import com.calsatro.util.CryptUtil;
import com.sengent.common.logging.LoggingManager;
import com.sengent.common.threading.SafeThread;
import com.sengent.jadvanced.graphics.IconFactory;
import com.sengent.jadvanced.graphics.JAdvImageFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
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

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.WritableImage;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public class ManuallySpecifiedImageBinder {
	/**
	 * Icons by name without extension; the same keys are used in _imageFiles, since every loader
	 * puts into both maps together.
	 */
	private final HashMap<String, ImageIcon> _icons;

	private final HashMap<String, File> _imageFiles;

	private final ImageIcon _iconMissing;

	private final String type;

	private final int _iconDim;

	/**
	 * Names already reported as missing, so each unknown name is logged only once however often it
	 * is requested.
	 */
	private final Set<String> _missingImageTrap;

	private final CampaignBootstrap_Abstract bootstrap;

	private HashMap<String, Short> _nameRESID;

	/**
	 * Constructs an ImageBinder for the given image type.
	 * @param type type of images
	 * @param bootstrap
	 * @param iconDim
	 */
	public ManuallySpecifiedImageBinder(String type, CampaignBootstrap_Abstract bootstrap, int iconDim) {
		// type selects the temp subfolder, the local folder and the server entity prefix, so it
		// must be set before load runs.
		this.type = type;
		this._iconDim = iconDim;
		_icons = new HashMap<>();
		_missingImageTrap = new HashSet<String>();

		// Built here, after _iconDim is assigned, because the placeholder is drawn at that size.
		_iconMissing = buildMissingIcon();

		_imageFiles = new HashMap<String, File>();
		_nameRESID = new HashMap<String, Short>();
		this.bootstrap = bootstrap;
	}

	/**
	 * Cuts at the last dot, so "a.b.png" gives "a.b"; a name without a dot is returned unchanged.
	 */
	private static String removeExtension(String name) {
		if (name.contains("."))
			return name.substring(0, name.lastIndexOf("."));
		else
			return name;
	}

	/**
	 * Order matters: archive entries are put unconditionally, while the server and folder steps
	 * skip names already taken. The server step runs on its own thread, so its entries may not yet
	 * exist when the folder step checks for duplicates.
	 */
	public void load(File destFile, AbstractApp app) throws IOException {
		loadZip(destFile);
		loadRES(app);
		loadLocalFolder(app);
	}

	private final void loadZip(File destFile) throws IOException {
		//Check if type is initalized
		if (type == null) {
			// Without a type there is no temp subfolder to extract into, so the archive step is
			// skipped and nothing is loaded from it.
			LoggingManager.debug(ManuallySpecifiedImageBinder.class, "Set tempfolder at first!");
			return;
		}
		LoggingManager.debug(ManuallySpecifiedImageBinder.class, "Loading status from file: " + destFile.getAbsolutePath());

		// The archive is unpacked into a per-type temp folder and its image files are loaded from
		// there; those extracted files become the entries in _imageFiles.
		final File tmpFolder = this.bootstrap.getTempSubFolder(this.type);
		FileLibrary.ZipUtil.extractAllFilesFromArchive(destFile, tmpFolder);

		//load all files from extracted archive
		List files = FileLibrary.getDirectoryContent(tmpFolder, true, new D20LF.ImageFilenameFilter());

		for (Object file : files) {
			loadIcon((File) file);
		}
	}

	private final void loadLocalFolder(AbstractApp app) throws IOException {
		File folder = getFolder();
		// A missing folder is not an error; only a debug line is written and no icons are added.
		if (folder.isDirectory()) {
			LoggingManager.debug(ManuallySpecifiedImageBinder.class, "Loading status from file: " + folder.getAbsolutePath());
			List<File> addFiles = FileLibrary.getDirectoryContent(folder, true, new D20LF.ImageFilenameFilter());
			for (File file : addFiles) {
				// Locks the binder so the duplicate check and the insert are not interleaved with
				// the server thread, which takes the same lock.
				synchronized (this) {
					if (!this._icons.containsKey(removeExtension(file.getName()))) {
						loadIcon(file);
						// Only a PC sends its locally added images on to the GM; other apps just
						// load them.
						if (app instanceof PC) {
							sendCustomImagesToGM(file, (PC) app);
						}
					} else
						LoggingManager.warn(ManuallySpecifiedImageBinder.class, "Duplicate name of " + this.type + ": " + file.getName());
				}


			}
		} else
			LoggingManager.debug(ManuallySpecifiedImageBinder.class, "Cannot find folder : " + folder.getAbsolutePath());

	}

	private File getFolder() {
		// Resolves to <RES path>/ManuallySpecified/<type>, for example
		// ".../ManuallySpecified/markers"; uploads are written to the same folder.
		return new File(bootstrap.getRES().getPath() + "/" + "ManuallySpecified" + "/" + type);
	}

	private final synchronized void loadRES(final AbstractApp app) {

		// Fetching runs on a separate thread, so load returns before these icons exist; errors end
		// the loop and are only logged.
		SafeThread thread = new SafeThread("Fetching res...") {
			@Override
			protected final void safeRun() {
				if (app instanceof PC) {
					try {
						for (RESEntity entity : ((PC) app).accessStub().fetchAllEntitiesForCategory("ManuallySpecified")) {
							// An entity is used only if its key ends with an image extension and
							// its first path segment is the type, e.g. "markers/sub/flag.png" is
							// kept and stored as "flag".
							if (!checkExtensions(entity.getFilenameKey()) || !entity.getFilenameKey().split("/")[0].equals(type))
								continue;
							String nameWithExtension = entity.getFilenameKey();
							int index = nameWithExtension.lastIndexOf("/");
							nameWithExtension = nameWithExtension.substring(index + 1);
							String nameOnly = removeExtension(nameWithExtension);

							synchronized (ManuallySpecifiedImageBinder.this) {
								// Names already loaded, for example from the archive, are not
								// replaced by the server copy.
								if (!_imageFiles.containsKey(nameOnly)) {
									File imageFile = ((PC) app).accessResClient().getEntityFile("ManuallySpecified", entity.getID());

									ImageIcon icon = new ImageIcon(imageFile.getAbsolutePath());
									if (ensureStandardSize())
										icon = ensureStandardSize(icon);

									_icons.put(nameOnly, icon);
									_imageFiles.put(nameOnly, imageFile);
								}
							}
						}
					} catch (IOException | TransportException | UnknownEntityException e) {
						LoggingManager.debug(ManuallySpecifiedImageBinder.class, "ERROR : " + e.getMessage());
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * Uploads on its own thread; a failure is logged and shown to the player in an error dialog
	 * instead of being thrown.
	 */
	private void sendCustomImagesToGM(final File file, final PC pc) {
		SafeThread thread = new SafeThread("FileUploadTHREAD") {

			@Override
			protected final void safeRun() {
				try {
					FileUploader uploader = new FileUploader(pc);
					uploader.uploadFile(file, type, CryptUtil.isEncoded(file));
				} catch (TransportException te) {
					String msg = "Failed to communicate with GM while uploading image";
					LoggingManager.warn(ManuallySpecifiedImageBinder.class, msg, te);
					D20LF.Dlg.showError(pc.accessFrame(), msg);
				} catch (IOException ioe) {
					String msg = "Failed to upload Creature";
					LoggingManager.warn(ManuallySpecifiedImageBinder.class, msg, ioe);
					D20LF.Dlg.showError(pc.accessFrame(), msg);
				}
			}
		};

		thread.start();
	}

	/**
	 * Hook that turns scaling on; it returns false here, so icons keep their own size unless a
	 * subclass overrides it.
	 */
	protected boolean ensureStandardSize() {
		return false;
	}

	private void loadIcon(File file) {
		String statusName = ManuallySpecifiedImageBinder.removeExtension(file.getName());
		loadIcon(file, statusName);
	}

	private void loadIcon(File file, String name) {
		ImageIcon icon = new ImageIcon(file.getPath());

		if (ensureStandardSize())
			icon = ensureStandardSize(icon);

		_icons.put(name, icon);
		_imageFiles.put(name, file);

		LoggingManager.info(ManuallySpecifiedImageBinder.class, "Loading icon for status: " + name);

	}

	/**
	 * Scales to an _iconDim square only when neither side already equals _iconDim: with _iconDim
	 * 32, a 64x32 image is kept, a 64x64 one becomes 32x32.
	 */
	private ImageIcon ensureStandardSize(ImageIcon icon) {
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();

		if ((_iconDim != w) && (_iconDim != h)) {
			Image img = JAdvImageFactory.newImageARGB(_iconDim, _iconDim);
			Graphics g = img.getGraphics();
			g.drawImage(icon.getImage(), 0, 0, _iconDim, _iconDim, 0, 0, w, h, new JPanel());
			return new ImageIcon(img);
		} else
			return icon;
	}

	/**
	 * Draws a black filled circle with a red "?". With _iconDim 32, the label is placed at x 16
	 * plus one and y 16 - 4 = 12.
	 */
	private ImageIcon buildMissingIcon() {
		Image img = JAdvImageFactory.newImageARGB(_iconDim, _iconDim);
		Graphics g = img.getGraphics();

		int x = _iconDim / 2;
		int y = x - _iconDim / 8;
		Font F1 = D20LF.F.menu(_iconDim);
		String MSG = "?";

		g.setColor(Color.BLACK);
		g.fillOval(0, 0, _iconDim, _iconDim);
		JAdvImageFactory.paintLabel(g, x + 1, y, MSG, F1, Color.RED);
		return new ImageIcon(img);
	}

	/**
	 * Never returns null: unknown names get the shared placeholder.
	 */
	public final ImageIcon accessIcon(String name) {
		ImageIcon icon = _icons.get(name);
		if (icon == null) {
			if (!_missingImageTrap.contains(name)) {
				LoggingManager.warn(ManuallySpecifiedImageBinder.class, "Missing icon for: " + name);
				_missingImageTrap.add(name);
			}

			return _iconMissing;
		} else
			return icon;
	}

	/**
	 * Same lookup as accessIcon, then the Swing image is copied into an ARGB buffer and converted
	 * for JavaFX, giving a new image on each call.
	 */
	public final WritableImage accessFXIcon(String name) {
		ImageIcon icon = _icons.get(name);
		if (icon == null) {
			if (!_missingImageTrap.contains(name)) {
				LoggingManager.warn(ManuallySpecifiedImageBinder.class, "Missing icon for: " + name);
				_missingImageTrap.add(name);
			}

			icon = _iconMissing;
		}
		BufferedImage bImg = new BufferedImage(icon.getImage().getWidth(null), icon.getImage().getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = bImg.createGraphics();
		graphics.drawImage(icon.getImage(), 0, 0, null);
		graphics.dispose();

		return SwingFXUtils.toFXImage(bImg,null);
	}

	public final File accessFile(String name) {
		return _imageFiles.get(name);
	}


	/**
	 * Returns a sorted copy of the names, so callers can change the list without touching the
	 * binder.
	 */
	public final ArrayList<String> getImageNames() {
		ArrayList<String> list = new ArrayList<String>();
		Iterator<String> itr = _icons.keySet().iterator();
		while (itr.hasNext())
			list.add(itr.next());

		Collections.sort(list);
		return list;
	}

	/**
	 * Each renderer keeps its own cache of 24x24 icons by name. The disabled look is applied after
	 * the cache lookup, so the cache always holds the enabled version and follows the source's
	 * current state.
	 */
	public ListCellRenderer buildRenderer(final JComponent source) {
		class ImageListCellRenderer extends DefaultListCellRenderer {
			private final Map<String, ImageIcon> _icons;

			ImageListCellRenderer() {
				_icons = new HashMap<>();
				setName("ComboBox.listRenderer");
			}

			public java.awt.Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				// A null list value is shown as "?", which normally resolves to the placeholder
				// icon.
				String imageName = null != value ? value.toString() : "?";

				ImageIcon icon = _icons.get(imageName);
				if (null == icon) {
					ImageIcon rawIcon = accessIcon(imageName);
					icon = IconFactory.newImageIcon(rawIcon.getImage(),
							new Dimension(24, 24), this);
					_icons.put(imageName, icon);
				}

				if (!source.isEnabled()) {
					icon = SwingLibrary.disabledIcon(icon);
				}

				setIcon(icon);
				setText(imageName);
				return this;
			}
		}
		return new ImageListCellRenderer();
	}

	private boolean checkExtensions(String name) {
		for (String ext : D20LF.IMAGE_EXTENSIONS) {
			if (name.endsWith(ext))
				return true;
		}
		return false;
	}

	/**
	 * Compares without the extension, so "flag.jpg" counts as existing when "flag.png" was loaded.
	 */
	public boolean checkFileNameExists(String name) {
		return _icons.containsKey(removeExtension(name));
	}

	public void handleUploadedImage(String filename, byte[] rawFileData) throws IOException {
		File folder = getFolder();
		File destination = new File(folder.getAbsolutePath() + File.separator + filename);
		// Rejects names whose canonical path leaves the folder, such as "../x.png", before
		// anything is written.
		if (!destination.getCanonicalFile().toPath().startsWith(folder.getCanonicalFile().toPath()))
			throw new IOException("Invalid image file name: " + filename);
		com.calsatro.common.FileLibrary.writeDataToFile(rawFileData, destination);

		// Loaded like any other file, so an upload with an existing name replaces that icon and
		// file entry.
		loadIcon(destination);
	}

}
