/*
 * Supplies the Judge's images straight from its RESServerImpl, and offers static helpers that set
 * image ids RES no longer knows back to 0, the default image. For a creature in play, the helpers
 * check the template's image and the image of each item it carries. For a map, they check every
 * floor cell above the color range and every item lying on the map. The objects are changed in
 * place.
 */
package com.calsatro.d20.dm;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.util.ImageProvider;
import com.calsatro.d20.dm.game.ItemInPlay;
import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.res.server.RESServerImpl;
import com.sengent.common.logging.LoggingManager;

import java.awt.Image;
import java.io.IOException;

/**
 * The Judge's images come straight from its own RES server.
 */
final class DMImageProvider extends ImageProvider {

	/**
	 * Floor values up to this one are colors, not images.
	 */
	private static final int FLOOR_COLORS = 0x100;

	private final RESServerImpl _res;

	DMImageProvider(RESServerImpl res) {
		_res = res;
	}

	@Override
	protected Image getEntityAsImage(String category, short id) throws UnknownEntityException, IOException {
		return _res.getEntityAsImage(category, id);
	}

	private static boolean isMissing(RESServerImpl res, String category, short id) throws IOException {
		// Id 0 is the default image and never counts as missing; getFilenameKey serves only as a
		// lookup that throws UnknownEntityException for an unknown id.
		if (0 == id)
			return false;
		try {
			res.getFilenameKey(category, id);
			return false;
		} catch (UnknownEntityException uee) {
			return true;
		}
	}

	private static void resetMissingImageIDs(RESServerImpl res, ItemTemplate item) throws IOException {
		if (isMissing(res, "ITEM", item.accessImageID()))
			item.assignImageID((short) 0);
	}

	/**
	 * A creature or item image that RES no longer has falls back to the default image (ID 0).
	 */
	static void resetMissingImageIDs(RESServerImpl res, AbstractCreatureInPlay mini) throws IOException {
		CreatureTemplate template = mini.getTemplate();
		if (isMissing(res, "CTR", template.getImageID())) {
			LoggingManager.info(DMImageProvider.class, "Resetting missing image of: " + template.getName());
			template.setImageID((short) 0);
		}
		for (ItemTemplate item : template.getItems().accessItems())
			resetMissingImageIDs(res, item);
	}

	static void resetMissingImageIDs(RESServerImpl res, DMMapModel map) throws IOException {
		// Cells are overwritten in this array, so the reset reaches the map only when peekFloor
		// returns the map's own array.
		short[][] floor = map.peekFloor();
		for (short[] row : floor)
			for (int x = 0; x < row.length; x++)
				if (row[x] > FLOOR_COLORS && isMissing(res, "FLR", row[x]))
					row[x] = 0;

		for (ItemInPlay item : map.getItems())
			resetMissingImageIDs(res, item.accessItem());
	}
}
