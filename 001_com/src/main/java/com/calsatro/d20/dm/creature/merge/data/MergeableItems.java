/*
 * Shows a creature's items as an icon-and-name table, merges two item lists, and opens a JavaFX
 * window for an item on double-click. peekData records the creature template, and the gm branch of
 * the double-click handler reads that template's local pools. initializeTable creates the lock
 * set, so it must run before the first double-click. merge keeps the existing items in order and
 * appends the incoming items left over after one-to-one equals matching. linesLockedByEditor holds
 * the rows whose window is open, so double-clicking such a row again does nothing until its window
 * hides.
 */
package com.calsatro.d20.dm.creature.merge.data;

import com.ralvavia.temp_extraction.feature.library.ui.fx.elements.WebViewWindow;
import com.ralvavia.temp_extraction.feature.library.ui.fx.pool.editor.AssignAndEditPoolWindow;
import com.ralvavia.temp_extraction.plugin.feature.model.Feature;
import com.ralvavia.temp_extraction.plugin.feature.model.FeatureBehavior;
import com.ralvavia.temp_extraction.plugin.feature.model.pool.Pool;
import com.evrenix.jfx.thread.JFXThread;
import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.Rules;
import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.creature.CreatureTemplate_Items;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.d20.common.lf.ScaledIconByItemImageIDCellRenderer;
import com.calsatro.lf.table.AbstractTableModelBackedByList;
import com.calsatro.lf.table.MultiSortTable;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

final class MergeableItems extends MergeableTable<CreatureTemplate_Items, ItemTemplate> {

	private static final Logger lg = Logger.getLogger(MergeableItems.class);
	/**
	 * Set by buildTableModel; used to look up the double-clicked row.
	 */
	private AbstractTableModelBackedByList<ItemTemplate> itemTable;
	/**
	 * Captured in peekData; the pool editor reads local pools from it.
	 */
	private CreatureTemplate creatureTemplate;
	/**
	 * Holds row indices whose editor or info window is open. A row is added before its window is
	 * shown and removed when that window hides.
	 */
	private Set<Integer> linesLockedByEditor;

	@Override
	protected void initializeTable(MultiSortTable table) {
		{
			ScaledIconByItemImageIDCellRenderer renderer = new ScaledIconByItemImageIDCellRenderer(peekApp().accessImageProvider(), 22);
			
			// The picture column and the row height are both set to 23 pixels so that each icon
			// fits its cell.
			TableColumn colPic = table.getColumnModel().getColumn(ItemTableModel.Col.PIC);
			colPic.setCellRenderer(renderer);
			colPic.setMaxWidth(23);
			
			table.setRowHeight(23);
		}
		linesLockedByEditor = new HashSet<>();
	}
	
	@Override
	protected ArrayList<ItemTemplate> buildListForTable(CreatureTemplate_Items data) {
		// Copies the list so the table model never holds the data's own item list.
		return new ArrayList<ItemTemplate>(data.accessItems());
	}
	
	@Override
	protected AbstractTableModelBackedByList<ItemTemplate> buildTableModel() {
		itemTable = new ItemTableModel();
		return itemTable;
	}

	@Override
	CreatureTemplate_Items peekData(CreatureTemplate template) {
		creatureTemplate = template;
		return template.getItems();
	}

	@Override
	void pokeData(CreatureTemplate template, CreatureTemplate_Items data) {
		template.setItems(data);
	}

	@Override
	MergeOp[] supportedOps() {
		return CAN_MERGE;
	}

	@Override
	CreatureTemplate_Items merge(CreatureTemplate_Items incoming, CreatureTemplate_Items existing) {
		ArrayList<ItemTemplate> existingItems = existing.accessItems();
		int numExistingItems = existingItems.size();
		// isHit marks existing items already paired, so each existing item absorbs at most one
		// incoming item. Example: existing [Rope, Rope] and incoming [Rope, Rope, Rope] absorb two
		// and append one, giving three Ropes.
		boolean[] isHit = new boolean[numExistingItems];
		
		ArrayList<ItemTemplate> toAdd = new ArrayList<ItemTemplate>();
		
		for(ItemTemplate incomingItem:incoming.accessItems()) {
			boolean hit = false;
			for(int i=0;i<numExistingItems;i++){
				ItemTemplate existingItem = existingItems.get(i);
				if(!isHit[i] && incomingItem.equals(existingItem)) {
					lg.debug("Absorbing: " + incomingItem + " at index: " + i);
					isHit[i] = true;
					hit = true;
					break; // from i
				}
			}
			
			if(!hit) {
				toAdd.add(incomingItem);
			}
		}

		// The result lists the existing items first, followed by the unmatched incoming items in
		// their incoming order.
		ArrayList<ItemTemplate> mergedItems = new ArrayList<ItemTemplate>(existingItems);
		mergedItems.addAll(toAdd);
		
		CreatureTemplate_Items items = new CreatureTemplate_Items();
		items.assignItems(mergedItems);
		return items;
	}

	@Override
	public String peekTitle() {
		return "Items";
	}

	@Override
	protected void recognizeTableDoubleClick() {

		// The index is the row recorded by the base table on the last mouse press.
		int line = super.getSelected();
		if(linesLockedByEditor.contains(line))
			return;

		ItemTemplate itemTemplate = itemTable.accessRow(line);
		AbstractApp abstractApp = Rules.getInstance().getAbstractApp();
		// The role check ignores case. The gm role opens the pool editor on the item; any other
		// role opens a read-only info window.
		if(abstractApp.accessRole().equalsIgnoreCase("gm")) {
			JFXThread.runSafe(()-> {
					
				List<Feature> featureList = new ArrayList<>();
				for(FeatureBehavior behavior : abstractApp.accessFeatureBehaviorLibrary().getClonedFeatureBehaviors())
					featureList.add(behavior.getFeature());
	
					List<Pool> localPools = new ArrayList<>();
					
					localPools.addAll(creatureTemplate.getCreaturePoolContainer().getLocalPools());
	
					AssignAndEditPoolWindow poolWindow =
						new AssignAndEditPoolWindow(itemTemplate, localPools, featureList, abstractApp, false);
					
					// The row is locked just before the window is built and unlocked by the
					// stage's hiding handler, so one row cannot open two windows at once.
					linesLockedByEditor.add(line);
					
					poolWindow.build();
					poolWindow.getStage().setOnHiding((windowEvent)-> {
						linesLockedByEditor.remove(line);
					});
				});
		} else {
			JFXThread.runSafe(() -> {
				// The item image is looked up by image ID and cast to BufferedImage so that
				// SwingFXUtils can convert it for the JavaFX window.
				Image image = SwingFXUtils.toFXImage((BufferedImage) abstractApp.accessImageProvider().getItemImage(itemTemplate.accessImageID()), null);
					WebViewWindow info = new WebViewWindow(itemTemplate.accessInfo(), image);
					info.setTitle(itemTemplate.getName());
					
					linesLockedByEditor.add(line);
					
					info.show();
					info.getStage().setOnHiding((windowEvent)-> {
						linesLockedByEditor.remove(line);
					});
			});
		}
	}

	private static class ItemTableModel extends MergeableTableModel<ItemTemplate> {

		@Override
		public String[] declareColumns() {
			return new String[] {"", "Item Name"};
		}
		
		@Override
		public Object resolveValue(ItemTemplate row, int column) {
			switch(column) {
				// The picture column passes the whole item to the icon renderer set in
				// initializeTable.
				case Col.PIC: return row;
				case Col.NAME: return formatName(row);
			}
			
			return "?";
		}
		
		/**
		 * Example: a null or empty quantity gives "1 Rope", and quantity "3" with weight 2.5 gives
		 * "3 Rope | 2.5 weight". A weight of zero or below leaves out the weight part.
		 */
		private String formatName(ItemTemplate row) {
			StringBuilder msg = new StringBuilder();
			
			String quantity = row.accessQuantity();
			if(null == quantity || quantity.isEmpty()) {
				msg.append('1');
			} else {
				msg.append(quantity);
			}
			
			msg.append(' ');
			msg.append(row.getName());
			
			float weight = row.accessWeight();
			if(weight > 0) {
				msg.append(" | ");
				msg.append(weight);
				msg.append(" weight");
			}
			
			return msg.toString();
		}

		@SuppressWarnings("unused")
		private String formatInfo(ItemTemplate row) {
			return row.accessInfo();
		}

		private interface Col {
			int PIC  = 0;
			int NAME = 1;
		}
	}

}
