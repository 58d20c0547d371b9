package com.calsatro.d20.dm.map;

import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.laf.BlockerView;

import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Maps saved before fog-of-war polygons hid cells with a mask (a value per cell, non-zero for
 * hidden). The Judge chooses what becomes of it: easy fog of war, a polygon per hidden cell, fused
 * polygons (one per run of hidden cells in a row), or nothing.
 */
public final class LegacyFoWConverter {
	private static final Logger lg = Logger.getLogger(LegacyFoWConverter.class);

	public enum Mode {
		/**
		 * The declared order is the order of the dialog's buttons; Fused is the preselected one.
		 */
		Fused("Fused Polygons"), Primitive("One Polygon per Cell"), Easy("Easy Fog of War"), Discard("Discard");

		private final String _label;

		Mode(String label) {
			_label = label;
		}

		@Override
		public String toString() {
			return _label;
		}
	}

	private LegacyFoWConverter() {
	}

	/**
	 * @return whether the mask hides any cell.
	 */
	public static boolean isInteresting(int[][] floorMask) {
		if (null == floorMask)
			return false;
		// Null rows are skipped, so a null or all-zero mask is not interesting.
		for (int[] row : floorMask)
			if (null != row)
				for (int cell : row)
					if (0 != cell)
						return true;
		return false;
	}

	/**
	 * Asks the Judge what to make of the old fog of war; closing the question discards it.
	 */
	public static Mode showConfirmation(final BlockerView blocker) {
		// An array lets the lambda hand back its result. Discard stays the answer when the dialog
		// is closed or asking fails.
		final Mode[] choice = new Mode[] { Mode.Discard };
		Runnable ask = () -> {
			Mode[] modes = Mode.values();
			int i = JOptionPane.showOptionDialog(blocker,
					"This map has fog of war from an older version. How should it be converted?", "Legacy Fog of War",
					JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, modes, Mode.Fused);
			// A closed dialog returns -1 and keeps Discard.
			if (i >= 0)
				choice[0] = modes[i];
		};

		// invokeAndWait cannot be called on the event dispatch thread, so the question runs
		// directly there.
		if (SwingUtilities.isEventDispatchThread())
			ask.run();
		else
			try {
				SwingUtilities.invokeAndWait(ask);
			} catch (InterruptedException | InvocationTargetException e) {
				// On failure the answer falls back to Discard.
				lg.warn("Failed to ask about legacy fog of war", e);
			}
		return choice[0];
	}

	/**
	 * Adds hidden mask polygons for the masked cells to the map.
	 * 
	 * @param fused one polygon per run of hidden cells in a row, rather than one per cell.
	 */
	public static void convertLegacyFoW(DM dm, DMMapModel map, int[][] floorMask, BlockerView blocker, boolean fused) {
		List<Rectangle> cells = new ArrayList<>();
		// The mask is indexed [y][x], in cells.
		for (int y = 0; y < floorMask.length; y++) {
			int[] row = floorMask[y];
			int x = 0;
			while (x < row.length) {
				if (0 == row[x]) {
					x++;
					continue;
				}
				int start = x;
				x++;
				// For the row 0,1,1,0,1, fused gives (1,y,2,1) and (4,y,1,1); unfused gives three
				// 1x1 cells.
				if (fused)
					while (x < row.length && 0 != row[x])
						x++;
				cells.add(new Rectangle(start, y, x - start, 1));
			}
		}

		for (Rectangle r : cells) {
			Polygon polygon = Polygon.instance();
			polygon.addKnot(r.x, r.y, map);
			polygon.addKnot(r.x + r.width, r.y, map);
			polygon.addKnot(r.x + r.width, r.y + r.height, map);
			polygon.addKnot(r.x, r.y + r.height, map);
			polygon.close();
			polygon.setType(Polygon.Types.MASK);
			polygon.setName("Legacy Fog");
			polygon.setAutoGen(true);
			polygon.setVisible(false);
			polygon.calcBounds();
			polygon.calcNormals();
			polygon.centerAnchor();
			map.getFOWPolygons().add(polygon);
		}
		// Reset after the new polygons are on the map.
		map.resetNegativeSpace();
		lg.info("Converted legacy fog of war of " + map.getName() + " into " + cells.size() + " polygons");
	}
}
