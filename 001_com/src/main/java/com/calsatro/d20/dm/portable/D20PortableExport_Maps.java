package com.calsatro.d20.dm.portable;

import com.calsatro.d20.dm.map.DMMapModel;
import com.calsatro.res.server.CategoryExportEntities;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gathers the floor images ("FLR") of maps: their tiles, both floor layers, and their scaled
 * images. Floor values up to 0x100 are colors, not images.
 */
public class D20PortableExport_Maps extends CategoryExportEntities {

	/**
	 * Values up to and including this one are colors, so only larger values are image IDs. Because
	 * IDs are shorts, negative values are left out as well.
	 */
	private static final int FLOOR_COLORS = 0x100;

	public D20PortableExport_Maps(List<DMMapModel> maps) {
		super("FLR");

		Set<Short> ids = new HashSet<Short>();
		for (DMMapModel map : maps) {
			addFloor(map.peekFloor(), ids);
			addFloor(map.peekFloor0(), ids);
			ids.addAll(map.accessBundle_AutoScalingImage().accessImageIDs());
		}
		addIDs(ids);
	}

	private static void addFloor(short[][] floor, Set<Short> ids) {
		// A map may lack either floor layer. A null layer adds nothing.
		if (null == floor)
			return;
		for (short[] row : floor)
			for (short id : row)
				if (id > FLOOR_COLORS)
					ids.add(id);
	}
}
