/*
 * A dialog panel that converts a batch of chosen image files and adds them to the Judge's
 * resources. The file button fills _files. On OK the size field and category are read, and each
 * readable file is resized by process() into a PNG in a temporary folder, then passed to
 * DM.assimilateImage and counted when that returns a value. The temporary folder is then removed
 * and the resource views are refreshed.
 */
package com.calsatro.d20.dm.options;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.lf.D20OKCancelReadyPanel;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.JudgeTempDir;
import com.sengent.common.control.exception.UserCancelledException;
import com.sengent.common.control.exception.UserVisibleException;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Processes many images at once into the Judge's pictures (creatures, map tiles or items): each is
 * shrunk to a largest size, made square if asked (padded, not cropped), and added as PNG.
 */
public final class BulkImageWRP extends D20OKCancelReadyPanel {

	/**
	 * Paired by index with CATEGORY_NAMES: the combo shows the names, and the selected index picks
	 * the code.
	 */
	private static final String[] CATEGORIES = { "CTR", "FLR", "ITEM" };
	private static final String[] CATEGORY_NAMES = { "Creatures", "Maps", "Items" };

	private final DM _dm;
	private final JComboBox<String> _comboCategory;
	private final JTextField _textMax;
	private final JCheckBox _checkSquare;
	private final JLabel _labelFiles;
	/**
	 * Starts empty, so pressing OK before any choice gives the "Choose the images first" message.
	 */
	private File[] _files = new File[0];

	public BulkImageWRP(DM dm) {
		this(dm, CATEGORIES[0]);
	}

	/**
	 * @param category the RES category chosen at first, e.g. "CTR"
	 */
	public BulkImageWRP(DM dm, String category) {
		_dm = dm;
		_comboCategory = new JComboBox<String>(CATEGORY_NAMES);
		// An unknown category leaves the combo at its first entry.
		for (int i = 0; i < CATEGORIES.length; i++)
			if (CATEGORIES[i].equals(category))
				_comboCategory.setSelectedIndex(i);
		_textMax = D20LF.T.fieldNonNegInt("512", 14);
		_checkSquare = LAF.Check.dialog("Make square");
		_labelFiles = LAF.Label.dialog("No images chosen");

		JComponent areaFiles = LAF.Area.clear(4, 0);
		areaFiles.add(_labelFiles, BorderLayout.CENTER);
		areaFiles.add(LAF.Button.common(new ChooseFilesAction()), BorderLayout.EAST);

		setLayout(new BorderLayout(0, 4));
		add(areaFiles, BorderLayout.NORTH);
		add(D20LF.Pnl.labeled(new String[] { "Add to", "Largest size" }, new JComponent[] { _comboCategory, _textMax }),
				BorderLayout.CENTER);
		add(_checkSquare, BorderLayout.SOUTH);
	}

	@Override
	public String getTitle() {
		return "Process Images";
	}

	private class ChooseFilesAction extends AbstractAction {
		private ChooseFilesAction() {
			super("Choose...");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			try {
				_files = D20LF.Dlg.showFileMultiOpen(_dm, BulkImageWRP.this, "BulkImageWRP", "png", "Choose",
						new FileNameExtensionFilter("Images", D20LF.IMAGE_EXTENSIONS));
				// A new choice replaces the previous files rather than adding to them.
				_labelFiles.setText(_files.length + " images chosen");
			} catch (UserCancelledException uce) {
				// the choice stays as it was
			}
		}
	}

	@Override
	protected void recognizePressedOK() throws Exception {
		if (0 == _files.length)
			throw new UserVisibleException("Choose the images first");

		int max;
		try {
			max = Integer.parseInt(_textMax.getText().trim());
		} catch (NumberFormatException nfe) {
			throw new UserVisibleException("The largest size must be a whole number");
		}

		String category = CATEGORIES[_comboCategory.getSelectedIndex()];
		File dir = JudgeTempDir.createTempDir2();
		int added = 0;
		try {
			for (File file : _files) {
				BufferedImage img = ImageIO.read(file);
				if (null == img) {
					// An unreadable file is reported and skipped, and the rest of the batch
					// continues.
					D20LF.Dlg.showError(this, "Not a readable image: " + file.getName());
					continue;
				}
				// Drops only the last extension, so "cat.final.jpg" becomes "cat.final".
				String name = file.getName().replaceFirst("\\.[^.]*$", "");
				File processed = new File(dir, name + ".png");
				ImageIO.write(process(img, max, _checkSquare.isSelected()), "png", processed);
				if (_dm.assimilateImage(name, processed, category, "Imported", false).isPresent())
					added++;
			}
		} finally {
			// Runs whether or not the loop throws, deleting the temporary folder of PNGs.
			FileLibrary.deleteEntireTree(dir);
		}
		_dm.recognizeResourceRefresh();
		D20LF.Dlg.showInfo(this, added + " images added to " + CATEGORY_NAMES[_comboCategory.getSelectedIndex()]);
	}

	/**
	 * @param max the largest width or height; 0 keeps the size
	 */
	static BufferedImage process(BufferedImage img, int max, boolean square) {
		int w = img.getWidth(), h = img.getHeight();
		// Only shrinks: 2000×1000 with max 512 gives scale 0.256, while max 0 or an image already
		// within max keeps scale 1.
		double scale = max > 0 && Math.max(w, h) > max ? (double) max / Math.max(w, h) : 1;
		// Math.max(1, …) keeps a thin image at least one pixel high or wide; 5000×2 at max 512
		// would otherwise round its height to 0.
		int sw = Math.max(1, (int) Math.round(w * scale)), sh = Math.max(1, (int) Math.round(h * scale));
		int cw = square ? Math.max(sw, sh) : sw, ch = square ? Math.max(sw, sh) : sh;

		BufferedImage out = new BufferedImage(cw, ch, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = out.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		// Squaring pads rather than crops: the 512×256 result sits centred on a transparent
		// 512×512 canvas at y offset 128.
		g2.drawImage(img, (cw - sw) / 2, (ch - sh) / 2, sw, sh, null);
		g2.dispose();
		return out;
	}
}
