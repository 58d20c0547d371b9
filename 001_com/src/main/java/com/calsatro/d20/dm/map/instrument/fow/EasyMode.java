/*
 * Edits the map's per-cell grid from peekEasyFOW, indexed [y][x], in which true means hidden, as
 * Hide All shows. A press resets _precedent and _changed. The press and each drag event then pass
 * the cell under the mouse to flipAt, which sets a square of _cursorSize cells to the value the
 * gesture chose. Release reports the change once through recognizeMapChanged. The console sets the
 * cursor size and offers buttons that fill the grid or create and remove it.
 */
package com.calsatro.d20.dm.map.instrument.fow;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.lf.HTMLBuilder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Easy fog of war: the map is hidden or shown cell by cell. A click or drag flips the cells under
 * the cursor; the first cell flipped in a drag sets whether the drag hides or shows.
 */
final class EasyMode extends ModeBase {
	/**
	 * Translucent cyan, alpha 150 of 255.
	 */
	private static final Color CURSOR = new Color(0, 220, 240, 150);

	private final DM _dm;
	/**
	 * Side of the square cursor in cells. Its upper-left corner is the cell under the mouse.
	 */
	private int _cursorSize = 1;
	/**
	 * Null until the first cell of a gesture decides the value; reset on each press and release.
	 */
	private Boolean _precedent;
	/**
	 * Whether any cell flipped since the press.
	 */
	private boolean _changed;

	EasyMode(DM dm, MapInstrument_FogOfWar instrument) {
		super(instrument);
		_dm = dm;
	}

	@Override
	public String getName() {
		return "Easy";
	}

	@Override
	protected String defineAdditionalDetail() {
		return "Click or drag on the Map to hide or show cells.";
	}

	@Override
	protected void finishShowDropbarMessage(HTMLBuilder html) {
		html.ulOn();
		html.li().append("<b><font color=#F7FE2E>H</font></b> - Cycle to Visibility Mode.");
		html.ulOff();
	}

	@Override
	public boolean peekShowPolygonTable() {
		return false;
	}

	@Override
	public JComponent buildConsole() {
		JComboBox combo = buildCursorSizeCombo(false);
		// Without the point choice the combo starts at "1", so the size is never below 1.
		combo.addActionListener(ae -> _cursorSize = parseCursorSizeCombo(combo, false));

		JComponent buttons = LAF.Area.clear(new GridLayout(2, 2, 4, 4));
		buttons.add(LAF.Button.common(new FillAction("Hide All", true)));
		buttons.add(LAF.Button.common(new FillAction("Show All", false)));
		buttons.add(LAF.Button.common(new UseAction("Use Easy", true)));
		buttons.add(LAF.Button.common(new UseAction("Stop Easy", false)));

		JComponent area = LAF.Area.clear(new FlowLayout());
		area.add(D20LF.Pnl.labeled("Cursor", combo));
		area.add(buttons);
		area.setBorder(D20LF.Brdr.padded(4));
		return area;
	}

	private boolean flipAt(Point cell) {
		DMMapModel map = accessMap();
		// A map without the grid ignores clicks.
		if (null == map || null == cell || !map.hasEasyFOW())
			return false;

		boolean[][] easy = map.peekEasyFOW();
		Dimension size = map.getSize();
		boolean changed = false;
		// A size of 3 at cell (5, 2) covers x 5 to 7 and y 2 to 4. Cells outside the map are
		// skipped, so the cursor still works at an edge.
		for (int y = cell.y; y < cell.y + _cursorSize; y++)
			for (int x = cell.x; x < cell.x + _cursorSize; x++) {
				if (x < 0 || y < 0 || x >= size.width || y >= size.height)
					continue;
				// The first in-bounds cell decides. If easy[2][5] is true (hidden), _precedent
				// becomes false and the whole gesture shows cells.
				if (null == _precedent)
					_precedent = !easy[y][x];
				// Cells already at the target are left alone, so the result reports only real
				// flips.
				if (easy[y][x] != _precedent) {
					easy[y][x] = _precedent;
					changed = true;
				}
			}
		return changed;
	}

	@Override
	public void leftPress(MouseEvent me) {
		super.leftPress(me);
		_precedent = null;
		// The press starts the gesture's change flag afresh instead of adding to an earlier one.
		_changed = flipAt(accessMapView().getCellCoord(_mouseAt, false));
		if (_changed)
			repaintMapView();
	}

	@Override
	public void mouseDrag(MouseEvent me) {
		super.mouseDrag(me);
		// A drag that flips nothing only repaints the instrument to move the cursor.
		if (isLeftPressed() && flipAt(accessMapView().getCellCoord(_mouseAt, false))) {
			_changed = true;
			repaintMapView();
		} else
			repaintInstrument();
	}

	@Override
	public void mouseMove(MouseEvent me) {
		super.mouseMove(me);
		repaintInstrument();
	}

	@Override
	public void leftRelease(MouseEvent me) {
		super.leftRelease(me);
		// The map is recognized as changed once per gesture, not once per cell.
		_precedent = null;
		if (_changed)
			recognizeMapChanged();
		_changed = false;
	}

	@Override
	public boolean action(KeyStroke key) {
		if (key.equals(HotKeys.ksTOGGLE_MODE)) {
			setMode(_instrument.getVisibilityMode());
			return true;
		}
		return super.action(key);
	}

	@Override
	public void draw(Graphics2D g2) {
		super.draw(g2);
		if (null == _mouseAt || null == accessMap())
			return;

		Point cell = accessMapView().getCellCoord(_mouseAt, true);
		if (null == cell)
			return;
		// The cursor outlines the pixel footprint of the size by size block of cells.
		Rectangle r = accessMapView().getFootprintBounds(new Rectangle(cell.x, cell.y, _cursorSize, _cursorSize));
		g2.setColor(CURSOR);
		g2.fill(r);
	}

	private class FillAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private final boolean _hide;

		private FillAction(String name, boolean hide) {
			super(name);
			_hide = hide;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			DMMapModel map = accessMap();
			if (null == map || !map.hasEasyFOW())
				return;
			// Fills each row in place, so all cells become hidden or all shown.
			for (boolean[] row : map.peekEasyFOW())
				Arrays.fill(row, _hide);
			recognizeMapChanged();
		}
	}

	/**
	 * Starts (all hidden) or stops easy fog of war on the map.
	 */
	private class UseAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private final boolean _use;

		private UseAction(String name, boolean use) {
			super(name);
			_use = use;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			DMMapModel map = accessMap();
			// Does nothing when the map is already in the asked state.
			if (null == map || _use == map.hasEasyFOW())
				return;
			// Stopping asks first. Declining returns before the message and the change.
			if (_use)
				map.establishEasyFOW();
			else if (D20LF.Dlg.showConfirmation((JComponent) ae.getSource(), "Stop using easy fog of war on this map?"))
				map.dismantleEasyFOW();
			else
				return;
			_dm.displaySystemMessage(_use ? "Easy fog of war hides the whole map." : "Easy fog of war removed.");
			recognizeMapChanged();
		}
	}
}
