package com.calsatro.d20.dm.console;

import com.calsatro.d20.common.console.Console_MapMarker_Abstract;
import com.calsatro.d20.common.map.MapMarker;
import com.calsatro.d20.common.map.instrument.MapInstrument_MapMarker;
import com.calsatro.d20.dm.DM;

import java.awt.event.MouseEvent;

/**
 * The Judge's map markers: the Judge controls every marker, of any type, and each change goes to
 * the Players.
 */
public final class Console_MapMarker_Judge extends Console_MapMarker_Abstract<DM> {

	public Console_MapMarker_Judge(DM dm) {
		super(dm);
	}

	@Override
	protected MapInstrument_MapMarker buildInstrument(DM dm) {
		return new MapInstrument_MapMarker<DM>(dm, this) {
			@Override
			protected void leftReleasedLogicImpl(MouseEvent me) {
				// A marker was dragged: it already sits at its new place
				Console_MapMarker_Judge.this.updateModel();
				Console_MapMarker_Judge.this.accessApp().broadcastGameAndMap();
			}
		};
	}

	/**
	 * No fixed type: the Judge picks the type of a new marker.
	 */
	@Override
	protected String accessFixedType() {
		return null;
	}

	/**
	 * The Judge owns every marker and may edit any of them.
	 */
	@Override
	public boolean isMarkerOwned(MapMarker marker) {
		return true;
	}

	@Override
	public void commit(MapMarker marker) {
		// Committing only sends the game and map to the Players.
		accessApp().broadcastGameAndMap();
	}
}
