/*
 * Installs a wall-drawing instrument on the Judge's map view while the console is active and
 * removes it when the console is deactivated. The instrument keeps the drag's start corner and
 * current grid corner and paints a preview wall between them while dragging. On release it adds a
 * wall in the console's current color to the map and broadcasts the game and map. A right-click on
 * a corner removes every wall that starts or ends there. The color is shared state: the color
 * button changes it, and both the preview and each new wall read it when they are built.
 */
package com.calsatro.d20.dm.console;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.console.Console_Abstract;
import com.calsatro.d20.common.map.GenericMapView;
import com.calsatro.d20.common.map.instrument.MapInstrument_Default;
import com.calsatro.d20.common.map.wall.GenericMapWall;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.DMMapModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
 * Draws walls on the Judge's map along the grid lines: drag from one grid corner to another to
 * draw a wall in the chosen color, right-click a corner to erase the walls meeting there.
 */
public final class Console_Draw extends Console_Abstract_Game {

	private final DM _dm;
	/**
	 * Read by buildWall each time, so a new color applies to the next preview and wall, not to
	 * walls already drawn.
	 */
	private Color _color = Color.BLACK;
	private JButton _buttonColor;
	private MapInstrument_Walls _instrument;

	public Console_Draw(DM dm) {
		_dm = dm;
	}

	@Override
	public String getName() {
		return "Draw";
	}

	@Override
	protected JComponent buildContent_Initial() {
		_buttonColor = LAF.Button.common(new ChooseColorAction());
		_buttonColor.setForeground(_color);

		JComponent area = LAF.Area.clear(0, 4);
		area.add(D20LF.L.labelCommon_Left("Drag between grid corners to draw a wall."), BorderLayout.NORTH);
		area.add(D20LF.L.labelCommon_Left("Right-click a corner to erase its walls."), BorderLayout.CENTER);
		area.add(_buttonColor, BorderLayout.SOUTH);
		area.setBorder(D20LF.Brdr.padded(4));
		return area;
	}

	@Override
	public void activate() {
		// The instrument is created on first activation and reused by later activations.
		if (null == _instrument)
			_instrument = new MapInstrument_Walls(_dm.accessMapConsoleView().accessGenericMapView());
		_dm.accessMapConsoleView().assignInstrument(_instrument);
	}

	@Override
	public void deactivate() {
		if (null != _instrument)
			_dm.accessMapConsoleView().dismissCurrentInstrument(_instrument);
	}

	private class ChooseColorAction extends AbstractAction {
		private ChooseColorAction() {
			super("Wall Color");
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			Color color = JColorChooser.showDialog(_buttonColor, "Wall Color", _color);
			// A cancelled chooser returns null, which keeps the current color.
			if (null != color) {
				_color = color;
				_buttonColor.setForeground(color);
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private final class MapInstrument_Walls extends MapInstrument_Default {
		// Grid corners of the current drag, both null when no drag is under way; _to keeps its
		// last corner whenever the drag position resolves to none.
		private Point _from, _to;

		private MapInstrument_Walls(GenericMapView mapView) {
			super(mapView);
		}

		@Override
		public String getName() {
			return "Draw Walls";
		}

		@Override
		public Console_Abstract accessLinkedConsole() {
			return Console_Draw.this;
		}

		private DMMapModel accessMap() {
			return (DMMapModel) accessMapView().accessMap();
		}

		@Override
		protected void leftPressedLogic(MouseEvent me) {
			_from = resolveLocation_Vertex(me, false);
			// Starting with _to equal to _from means a click without a drag adds nothing.
			_to = _from;
		}

		@Override
		protected void mouseDraggedLogic(MouseEvent me) {
			if (null != _from) {
				Point to = resolveLocation_Vertex(me, false);
				if (null != to)
					_to = to;
				accessMapView().repaint();
			}
		}

		@Override
		protected void leftReleasedLogic(MouseEvent me) {
			DMMapModel map = accessMap();
			// A drag that ends on its start corner is not a wall, so nothing is added; the drag
			// state is cleared either way.
			if (null != map && null != _from && null != _to && !_from.equals(_to)) {
				map.addWall(buildWall());
				_dm.broadcastGameAndMap();
			}
			_from = _to = null;
		}

		@Override
		protected void rightReleasedLogic(MouseEvent me) {
			DMMapModel map = accessMap();
			Point at = resolveLocation_Vertex(me, false);
			if (null == map || null == at)
				return;

			boolean removed = false;
			// The loop removes walls from the map as it goes, so it walks a copy of the wall list.
			for (GenericMapWall wall : new ArrayList<GenericMapWall>(map.getWalls())) {
				Point from = wall.getFrom(), to = wall.getTo();
				if (at.equals(from) || at.equals(to)) {
					// Every wall touching the clicked corner is removed by its end coordinates, so
					// a corner where three walls meet clears all three.
					map.removeWall(from.x, from.y, to.x, to.y);
					removed = true;
				}
			}
			if (removed) {
				accessMapView().repaint();
				_dm.broadcastGameAndMap();
			}
		}

		private GenericMapWall buildWall() {
			GenericMapWall wall = new GenericMapWall(_from.x, _from.y, _to.x, _to.y);
			wall.setColor_Wall(_color);
			return wall;
		}

		@Override
		public void draw(Graphics2D g2, GenericMapView mapView) {
			super.draw(g2, mapView);
			// The preview uses the same check and color as the wall a release would add, so what
			// is shown matches what release creates.
			if (null != _from && null != _to && !_from.equals(_to))
				buildWall().draw(g2, mapView);
		}
	}
}
