package com.calsatro.d20.pc.console;

import com.calsatro.d20.common.console.Console_MapMarker_Abstract;
import com.calsatro.d20.common.map.MapMarker;
import com.calsatro.d20.common.map.instrument.MapInstrument_MapMarker;
import com.calsatro.d20.pc.PC;

import java.awt.event.MouseEvent;

/**
 * The Player's map markers: a Player makes markers of its own type ("Player:" and its name) and
 * may change only those; every change is sent to the Judge, who shares it.
 */
public final class Console_MapMarker_Player extends Console_MapMarker_Abstract<PC>
{
	public Console_MapMarker_Player(PC pc)
	{
		super(pc);
	}

	@Override
	protected MapInstrument_MapMarker buildInstrument(PC pc)
	{
		return new MapInstrument_MapMarker<PC>(pc, this)
		{
			@Override
			protected void leftReleasedLogicImpl(MouseEvent me)
			{
				// A marker was dragged: the Judge moves it for everyone
				MapMarker marker = accessMarker();
				// The marker itself is not moved here; the change goes to the Judge, keyed by the
				// marker's key.
				Console_MapMarker_Player.this.accessApp().modifyMapMarker(marker.buildKey(), marker);
			}
		};
	}

	@Override
	protected String accessFixedType()
	{
		// For example, a Player named Ann makes markers of type PLAYER_TYPE_PREFIX + "Ann".
		return MapMarker.PLAYER_TYPE_PREFIX + accessApp().accessUsername();
	}

	@Override
	public boolean isMarkerOwned(MapMarker marker)
	{
		// Ownership goes by this Player's username.
		return marker.ownedBy(accessApp().accessUsername());
	}

	@Override
	public void commit(MapMarker marker)
	{
		accessApp().modifyMapMarker(marker.buildKey(), marker);
	}
}
