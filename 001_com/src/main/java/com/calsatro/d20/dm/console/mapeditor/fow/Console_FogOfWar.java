/*
 * Shows buttons for the fog-of-war instrument's modes, the current mode's own controls, and a list
 * of the map's fog-of-war polygons that is visible only in the modes that ask for it. Picking
 * polygons in the list sends them to the instrument as its selection. refresh rebuilds the list
 * from the map and restores the instrument's selection in it. Changes to the map's regions refresh
 * the list and broadcast the game and map. The instrument is built here and handed to the DM
 * through pokeFowInstrument.
 */
package com.calsatro.d20.dm.console.mapeditor.fow;

import com.calsatro.d20.LAF;
import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.geometry.Polygon;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.console.Console_Abstract_Game;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.d20.dm.map.DMMapView;
import com.calsatro.d20.dm.map.instrument.fow.MapInstrument_FogOfWar;
import com.calsatro.d20.dm.map.instrument.fow.ModeBase;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The Judge's fog-of-war tool: the modes of the fog-of-war instrument, the current mode's own
 * controls, and (for the polygon modes) the list of the map's regions, where picking selects them
 * on the map.
 */
public class Console_FogOfWar extends Console_Abstract_Game {
	private final DM _dm;
	private final MapInstrument_FogOfWar _instrument;

	private JPanel _areaMode;
	private JLabel _labelMode;
	private JScrollPane _areaRegions;
	/**
	 * List model of the map's fog-of-war polygons; refresh fills it again each time.
	 */
	private final DefaultListModel<Polygon> _regions = new DefaultListModel<>();
	private JList<Polygon> _listRegions;
	/**
	 * True while refresh rebuilds the list, so the selection listener doesn't push those changes
	 * back to the instrument.
	 */
	private boolean _updatingList;

	public Console_FogOfWar(DM dm) {
		_dm = dm;
		_instrument = new MapInstrument_FogOfWar(dm, this);
		dm.pokeFowInstrument(_instrument);
	}

	@Override
	public String getName() {
		return "Fog of War";
	}

	@Override
	protected JComponent buildContent_Initial() {
		JComponent modes = LAF.Area.clear(new FlowLayout(FlowLayout.LEFT, 2, 2));
		// Each button holds a supplier, so the mode is fetched from the instrument when the button
		// is clicked.
		modes.add(LAF.Button.common(new ModeAction("Visibility", _instrument::getVisibilityMode)));
		modes.add(LAF.Button.common(new ModeAction("Select", _instrument::getManipulateMode)));
		modes.add(LAF.Button.common(new ModeAction("Draw", _instrument::getDrawMode)));
		modes.add(LAF.Button.common(new ModeAction("Paint", _instrument::getPaintMode)));
		modes.add(LAF.Button.common(new ModeAction("Light", _instrument::getLightMode)));
		modes.add(LAF.Button.common(new ModeAction("Easy", _instrument::getEasyMode)));

		_labelMode = LAF.Label.left("");
		_areaMode = LAF.Area.clear(new BorderLayout());

		_listRegions = new JList<>(_regions);
		_listRegions.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_listRegions.addListSelectionListener(lse -> {
			// Only settled selections made outside refresh reach the instrument.
			if (!lse.getValueIsAdjusting() && !_updatingList)
				_instrument.pokeSelectedPolygons(_listRegions.getSelectedValuesList());
		});
		_areaRegions = LAF.Area.sPane(_listRegions);

		JPanel north = LAF.Area.clear(new BorderLayout(0, 4));
		north.add(modes, BorderLayout.NORTH);
		north.add(_labelMode, BorderLayout.CENTER);
		north.add(_areaMode, BorderLayout.SOUTH);

		JPanel area = LAF.Area.clear(new BorderLayout(0, 4));
		area.setBorder(D20LF.Brdr.padded(4));
		area.add(north, BorderLayout.NORTH);
		area.add(_areaRegions, BorderLayout.CENTER);

		// Shows the instrument's current mode once all parts exist; setMode also refreshes the
		// list.
		setMode(_instrument.peekMode());
		return area;
	}

	@Override
	public void activate() {
		_instrument.assignSelf();
		// After the instrument takes over, the list is rebuilt for the map now open.
		refresh();
	}

	@Override
	public void deactivate() {
		_dm.accessMapConsoleView().dismissCurrentInstrument(_instrument);
	}

	/**
	 * Shows the controls of the mode now current.
	 */
	public void setMode(ModeBase mode) {
		// Before buildContent_Initial the parts are null, so nothing is shown.
		if (null == _areaMode)
			return;

		_labelMode.setText(mode.getName() + " Mode");
		_areaMode.removeAll();
		// Each mode builds its own controls; a null result leaves the area empty.
		JComponent console = mode.buildConsole();
		if (null != console)
			_areaMode.add(console, BorderLayout.CENTER);
		// The region list is visible only for modes whose peekShowPolygonTable is true.
		_areaRegions.setVisible(mode.peekShowPolygonTable());
		// Swing needs revalidate and repaint after children are swapped in a panel that is on
		// screen.
		_areaMode.revalidate();
		_areaMode.repaint();
		refresh();
	}

	/**
	 * Lists the regions of the map shown again, keeping the selection of the instrument.
	 */
	@Override
	public void refresh() {
		if (null == _listRegions)
			return;

		// Set before the list is cleared, so the listener ignores every selection change made
		// here.
		_updatingList = true;
		try {
			_regions.clear();
			DMMapModel map = _dm.accessMapViewNative().accessMap();
			if (null != map)
				for (Polygon p : map.getFOWPolygons())
					_regions.addElement(p);

			// The selection comes from the instrument; polygons that are no longer listed (indexOf
			// returns -1) are skipped.
			List<Polygon> selected = _instrument.accessSelection().access();
			_listRegions.clearSelection();
			for (Polygon p : selected) {
				int i = _regions.indexOf(p);
				if (i >= 0)
					_listRegions.addSelectionInterval(i, i);
			}
		} finally {
			// Reset in finally so that an exception can't leave the listener silenced.
			_updatingList = false;
		}
	}

	/**
	 * The regions of the map changed: the list follows and the Players get the change.
	 */
	public void recognizeMapChanged(DMMapView mapView) {
		refresh();
		// The players get the change only after the list has caught up.
		_dm.broadcastGameAndMap();
	}

	private class ModeAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private final Supplier<ModeBase> _mode;

		private ModeAction(String name, Supplier<ModeBase> mode) {
			super(name);
			putValue(SHORT_DESCRIPTION, name + " Mode");
			_mode = mode;
		}

		@Override
		public void actionPerformed(ActionEvent ae) {
			// assignSelf runs before setMode, as it does in activate, so picking a mode also
			// brings the instrument back.
			_instrument.assignSelf();
			_instrument.setMode(_mode.get());
		}
	}
}
