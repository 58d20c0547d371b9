/*
 * Builds a decision in which the Judge approves a creature taking items from its map, given as
 * item UIN mapped to the requested count. The body lists each requested item still found on that
 * map. Commit adds a copy holding the taken count to the creature's items, shrinks or removes the
 * map stack, and logs each take. After all items it notifies and broadcasts once. Each method
 * looks the map up again through the creature's map UIN.
 */
package com.calsatro.d20.dm.decision;

import com.calsatro.d20.common.D20LF;
import com.calsatro.d20.common.decision.DecisionVC;
import com.calsatro.d20.common.gamelog.GameLogTokenFactory;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.dm.DM;
import com.calsatro.d20.dm.game.CreatureInPlay;
import com.calsatro.d20.dm.game.ItemInPlay;
import com.calsatro.d20.dm.map.DMMapModel;
import com.sengent.common.ObjectLibrary;
import com.sengent.jadvanced.layout.VerticalFlowLayout;
import com.sengent.jadvanced.panel.PanelFactory;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Asks the Judge whether a creature may take items lying on its map: each item (by UIN) with the
 * count to take. A partly taken stack stays on the map with what is left.
 */
public class DecisionVC_CreaturePickupItem extends DecisionVC {

	private final DM _dm;
	private final CreatureInPlay _creature;
	private final Map<Long, Integer> _itemsTakenCount;

	public DecisionVC_CreaturePickupItem(DM dm, CreatureInPlay creature, Map<Long, Integer> itemsTakenCount) {
		super("Take Items");
		_dm = dm;
		_creature = creature;
		_itemsTakenCount = itemsTakenCount;
	}

	private DMMapModel accessMap() {
		return _dm.accessMaps().getMapByUIN(_creature.getMapUIN());
	}

	@Override
	protected JComponent buildContent_Body() {
		JPanel area = PanelFactory.newClearPanel(new VerticalFlowLayout());
		area.add(D20LF.L.labelDecision(_creature.getName() + " wants to take:"));

		DMMapModel map = accessMap();
		for (Map.Entry<Long, Integer> entry : _itemsTakenCount.entrySet()) {
			// Items no longer on the map, or a missing map, are left out of the list rather than
			// failing.
			ItemInPlay item = null != map ? map.getItem(entry.getKey().longValue()) : null;
			if (null != item)
				area.add(D20LF.L.labelDecision("  " + entry.getValue() + " x " + item.getName()));
		}
		area.setBorder(D20LF.Brdr.decisionPad());

		return D20LF.Pnl.Decision.expanderSmall(PanelFactory.newFloatingPanelV(area));
	}

	@Override
	public void commit() {
		DMMapModel map = accessMap();
		// Without the map nothing is taken and nothing is broadcast.
		if (null == map)
			return;

		for (Map.Entry<Long, Integer> entry : _itemsTakenCount.entrySet()) {
			ItemInPlay itemInPlay = map.getItem(entry.getKey().longValue());
			if (null == itemInPlay)
				continue;

			ItemTemplate item = itemInPlay.accessItem();
			int quantity = item.resolveQuantity();
			// The request is capped at the stack size. Quantity 5 asked for 3 takes 3 and leaves
			// 2; asked for 7, it takes all 5 and removes the stack.
			int taken = Math.min(entry.getValue().intValue(), quantity);
			// Skips zero or negative requests and empty stacks.
			if (taken <= 0)
				continue;

			// The taken item is cloned from the map's item and then given only the taken count.
			ItemTemplate takenItem = (ItemTemplate) ObjectLibrary.deepCloneUsingSerialization(item);
			takenItem.assignQuantity(String.valueOf(taken));
			_creature.getTemplate().getItems().addItem(takenItem);

			if (taken >= quantity)
				map.removeItem(itemInPlay);
			else
				item.assignQuantity(String.valueOf(quantity - taken));

			_dm.addToGameLog(GameLogTokenFactory.Item.buildTakeItem(_creature, itemInPlay));
		}

		// The population notice, refresh and broadcast run once after all items, not once per
		// item.
		_dm.accessGameNative().notifyPopulationChanged();
		_dm.accessMapView().refresh();
		_dm.broadcastGameAndMap();
	}

	@Override
	public void cleanup() {
	}
}
