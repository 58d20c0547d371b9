/*
 * Paints hidden fog-of-war regions cell by cell. Press and drag add a square of cells at the
 * pointer to a sorted set of cell indices, which draw() shades while the cursor footprint is
 * outlined. Release turns each horizontal run of consecutive painted cells into one hidden MASK
 * rectangle on the map and then clears the set. The console combo sets the cursor size, and the
 * toggle key switches to the instrument's light mode.
 */
package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.lf.HTMLBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Paints hidden regions cell by cell: drag over the map with the cursor, and on release the
 * painted cells become hidden mask regions (one per run of painted cells in a row).
 */
final class PaintMode extends ModeBase {
	private static final Color PAINT = new Color(240, 120, 0, 120);

	/** Painted cells as y * width + x, in row order. */
	private final TreeSet<Integer> _cells = new TreeSet<>();
	/**
	 * Side of the painted square in cells, set from the console combo.
	 */
	private int _cursorSize = 1;

	PaintMode(MapInstrument_FogOfWar instrument) {
		super(instrument);
	}

	@Override
	public String getName() {
		return "Paint";
	}

	@Override
	protected String defineAdditionalDetail() {
		return "Drag over the Map to paint hidden Regions.";
	}

	@Override
	protected void finishShowDropbarMessage(HTMLBuilder html) {
		html.ulOn();
		html.li().append("<b><font color=#F7FE2E>H</font></b> - Cycle to Light Mode.");
		html.ulOff();
	}

	@Override
	public void exit() {
		super.exit();
		_cells.clear();
	}

	@Override
	public JComponent buildConsole() {
		JComboBox combo = buildCursorSizeCombo(false);
		combo.addActionListener(ae -> _cursorSize = parseCursorSizeCombo(combo, false));
		JComponent area = LAF.Area.clear(new BorderLayout());
		area.add(D20LF.Pnl.labeled("Cursor", combo), BorderLayout.NORTH);
		area.setBorder(D20LF.Brdr.padded(4));
		return area;
	}

	private void paintAt(Point2D.Double world) {
		DMMapModel map = accessMap();
		if (null == map || null == world)
			return;

		Dimension size = map.getSize();
		int cx = (int) Math.floor(world.x);
		int cy = (int) Math.floor(world.y);
		// Covers the square from the floored cell to _cursorSize - 1 cells right and down,
		// dropping cells off the map; a cursor at (-1.5, -0.2) with size 2 paints only cell (0,
		// 0).
		for (int y = cy; y < cy + _cursorSize; y++)
			for (int x = cx; x < cx + _cursorSize; x++)
				if (x >= 0 && y >= 0 && x < size.width && y < size.height)
					_cells.add(y * size.width + x);
		repaintInstrument();
	}

	@Override
	public void leftPress(MouseEvent me) {
		super.leftPress(me);
		paintAt(peekWorldAt());
	}

	@Override
	public void mouseDrag(MouseEvent me) {
		super.mouseDrag(me);
		if (isLeftPressed())
			paintAt(peekWorldAt());
	}

	@Override
	public void mouseMove(MouseEvent me) {
		super.mouseMove(me);
		// Repaints on plain moves so the cursor outline follows the pointer.
		repaintInstrument();
	}

	@Override
	public void leftRelease(MouseEvent me) {
		super.leftRelease(me);
		DMMapModel map = accessMap();
		if (null == map || _cells.isEmpty())
			return;

		int width = map.getSize().width;
		Integer start = null;
		int prior = -2;
		for (int cell : _cells) {
			// A run ends when the next index is not adjacent or lies in another row; with width
			// 10, cells {3, 4, 5, 13} give runs 3–5 and 13–13, and cells 9 and 10 split because
			// they sit in rows 0 and 1.
			if (null != start && (cell != prior + 1 || cell / width != prior / width)) {
				addRun(map, start, prior, width);
				start = null;
			}
			if (null == start)
				start = cell;
			prior = cell;
		}
		// Closes the last run, which the loop never flushes; the set is non-empty here, so start
		// is set.
		addRun(map, start, prior, width);
		_cells.clear();
		recognizeMapChanged();
	}

	private static void addRun(DMMapModel map, int first, int last, int width) {
		int y = first / width;
		int x0 = first % width;
		// The rectangle spans one row, from the run's first column to one past its last, so run
		// 3–5 in row 0 gives corners (3, 0), (6, 0), (6, 1), (3, 1).
		int x1 = last % width + 1;

		Polygon polygon = Polygon.instance();
		polygon.addKnot(x0, y, map);
		polygon.addKnot(x1, y, map);
		polygon.addKnot(x1, y + 1, map);
		polygon.addKnot(x0, y + 1, map);
		polygon.close();
		polygon.setType(Polygon.Types.MASK);
		polygon.setVisible(false);
		polygon.calcBounds();
		polygon.calcNormals();
		polygon.centerAnchor();
		map.getFOWPolygons().add(polygon);
	}

	@Override
	public boolean action(KeyStroke key) {
		if (key.equals(HotKeys.ksTOGGLE_MODE)) {
			setMode(_instrument.getLightMode());
			return true;
		}
		return super.action(key);
	}

	@Override
	public void draw(Graphics2D g2) {
		super.draw(g2);
		DMMapModel map = accessMap();
		if (null == map)
			return;

		int width = map.getSize().width;
		g2.setColor(PAINT);
		// Each index maps back to column cell % width and row cell / width.
		for (int cell : _cells)
			g2.fill(accessMapView().getCellBounds(cell % width, cell / width));

		if (null != _mouseAt) {
			Point cell = accessMapView().getCellCoord(_mouseAt, true);
			if (null != cell) {
				// The outline covers _cursorSize cells square from the cell under the mouse,
				// matching what paintAt would add.
				Rectangle r = accessMapView().getFootprintBounds(new Rectangle(cell.x, cell.y, _cursorSize, _cursorSize));
				g2.draw(r);
			}
		}
	}
}
