package com.calsatro.d20.dm;

import com.calsatro.d20.D20;
import com.calsatro.d20.dm.game.GameModel;
import com.calsatro.d20.laf.BlockerView;
import com.calsatro.res.server.RESEntity;
import com.calsatro.res.server.RESServerImpl;
import com.calsatro.res.server.ResWiring;
import com.sengent.common.logging.LoggingManager;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Some JPG files (CMYK or with odd color profiles) cannot be decoded by ImageIO, so they show as
 * missing images. The repair decodes such a file the AWT way and writes it back as a plain RGB
 * JPG, under the same name, so its RES ID stays.
 */
public final class JPGRepair {

	private static final String[] CATEGORIES = { "CTR", "FLR", "ITEM" };

	private JPGRepair() {
	}

	/**
	 * A game saved by another version of the program may carry images that version could read.
	 */
	static boolean requiresRepair(GameModel game) {
		// Any version other than this one, older or newer, triggers a full check.
		return !D20.VERSION.equals(game.getVersion());
	}

	static void repair(DM dm, GameModel game, BlockerView blocker) {
		if (null != blocker)
			blocker.updateMessage("Checking images...");
		repairCategories(dm, Arrays.asList(CATEGORIES));
		// Stamped after the check, so the next load of this game skips it.
		game.setVersion(D20.VERSION);
	}

	/**
	 * Checks the categories that just received imported images.
	 */
	public static void repairImages(DM dm, ResWiring wiring) {
		repairCategories(dm, wiring.keySet());
	}

	private static void repairCategories(DM dm, Collection<String> categories) {
		RESServerImpl res = (RESServerImpl) dm.accessRES();
		for (String category : categories)
			try {
				boolean repaired = false;
				for (RESEntity entity : res.getListing(category))
					repaired |= repairIfBroken(res.getEntityFile(category, entity.getID()));
				// The category is rescanned only when a file changed.
				if (repaired)
					res.scanForChanges(category);
			} catch (Exception e) {
				// A failing category is logged, and the other categories are still checked.
				LoggingManager.warn(JPGRepair.class, "Failed to check images of: " + category, e);
			}
	}

	private static boolean repairIfBroken(File file) throws IOException {
		String name = file.getName().toLowerCase();
		if (!name.endsWith(".jpg") && !name.endsWith(".jpeg"))
			return false;

		try {
			// ImageIO either answers null or throws for such files; both lead to the repair.
			if (null != ImageIO.read(file))
				return false;
		} catch (IOException ioe) {
			// unreadable by ImageIO: repaired below
		}

		// ImageIcon waits for the AWT load to finish, so width and height are known below; they
		// are -1 when loading failed.
		Image img = new ImageIcon(Toolkit.getDefaultToolkit().createImage(file.getAbsolutePath())).getImage();
		int w = img.getWidth(null), h = img.getHeight(null);
		if (w <= 0 || h <= 0) {
			LoggingManager.warn(JPGRepair.class, "Cannot repair: " + file.getAbsolutePath());
			return false;
		}

		// Drawn into plain RGB without alpha, which the JPG writer accepts.
		BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = rgb.createGraphics();
		g2.drawImage(img, 0, 0, null);
		g2.dispose();
		// Overwrites the same file, so its name and RES ID stay.
		ImageIO.write(rgb, "jpg", file);
		LoggingManager.info(JPGRepair.class, "Repaired: " + file.getAbsolutePath());
		return true;
	}
}
