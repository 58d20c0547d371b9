/*
 * Applies map-template commands from the DM side to the map currently shown in the DM's map view.
 * Each create or delete edits that map's template list and then calls update, which refreshes the
 * template console under Game Tools, broadcasts game and map, and refreshes the view, in that
 * order. The silent overloads delegate to the plain ones, so they broadcast too.
 */
package com.calsatro.d20.dm.options;

import com.calsatro.d20.common.console.Console_MapTemplate;
import com.calsatro.d20.common.map.template.MapTemplate;
import com.calsatro.d20.common.map.template.MapTemplateCommands;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.map.DMMapModel;

import java.util.Iterator;

public class MapTemplateCommands_DM implements MapTemplateCommands {
	private final DM _dm;
	
	public MapTemplateCommands_DM(DM dm) {
		_dm = dm;
	}

	/**
	 * Looked up on every call rather than cached, so commands act on whichever map the view holds
	 * at that moment; the cast requires a DMMapModel.
	 */
	private DMMapModel accessMap() {
		return (DMMapModel) _dm.accessMapView().accessMap();
	}

	@Override
	public void createTemplate(MapTemplate template, boolean silent) {
		createTemplate(template);
	}

	@Override
	public void createTemplate(MapTemplate template) {
		createTemplate(_dm, accessMap(), template);
	}

	@Override
	public void deleteTemplate(MapTemplate template) {
		accessMap().getTemplates().remove(template);
		update(_dm, accessMap());
	}

	@Override
	public void deleteTemplate(String id, boolean silent) {
		deleteTemplate(id);
	}

	/**
	 * Removes every template with this id, using the iterator's remove during the loop, then
	 * updates the console and broadcasts.
	 */
	@Override
	public void deleteTemplate(String id) {
		Iterator<MapTemplate> i = accessMap().getTemplates().iterator();
		while (i.hasNext()) {
			MapTemplate template = i.next();
			if (template.getId().equals(id))
				i.remove();
		}
		update(_dm, accessMap());
	}

	@Override
	public boolean isActionable(MapTemplate template) {
		// Every template is treated as actionable on the DM side.
		return true;
	}

	/**
	 * Adds to the map passed in, which need not be the one in the view, then runs the same update.
	 */
	public static void createTemplate(DM dm, DMMapModel map, MapTemplate template) {
		map.getTemplates().add(template);
		update(dm, map);
	}

	private static void update(DM dm, DMMapModel map) {
		Console_MapTemplate console = dm.accessMenu().accessTools("Game Tools").accessConsole(Console_MapTemplate.class);
		console.updateTemplates(map);
		dm.broadcastGameAndMap();
		dm.accessMapView().refresh();
	}
}
