package com.calsatro.d20.dm;

import com.calsatro.common.FileLibrary;
import com.calsatro.d20.D20;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.storedobject.StoredObjectManager;
import com.calsatro.storedobject.StoredObjectRef;
import com.sengent.common.logging.LoggingManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Items of older versions were stored objects of their own ("item"); items now belong to the rules
 * library. The upgrade writes them, one encoded item a line, to the campaign's item catalog, from
 * which the Judge merges them into the library at the next start.
 */
final class UpgradeLegacyItemsLogic {

	private static final String LEGACY_CATEGORY = "item";

	private UpgradeLegacyItemsLogic() {
	}

	static void process(CampaignBootstrap_DM campaign) throws Exception {
		// No legacy "item" directory means nothing to upgrade, and the stored objects are never
		// opened.
		if (!new File(campaign.getStored(), LEGACY_CATEGORY).isDirectory())
			return;

		StoredObjectManager manager = StoredObjectManager.init(campaign.getStored(), D20.VERSION, null);
		File catalog = campaign.getItemCatalogFile();
		// A LinkedHashSet keeps the catalog's line order and drops duplicates. With 10 existing
		// lines and 3 legacy items, one already present, the catalog gets 12 lines and the log
		// says 2.
		LinkedHashSet<String> lines = new LinkedHashSet<String>();
		if (catalog.isFile())
			for (String line : FileLibrary.readLinesFromFile(catalog, Character.MAX_VALUE))
				lines.add(line);

		int before = lines.size();
		List<StoredObjectRef<?>> references = manager.getReferencesForCategory(LEGACY_CATEGORY);
		for (StoredObjectRef<?> reference : references) {
			// One unreadable item is logged and skipped; the rest are still read.
			try {
				Object item = reference.accessObject();
				if (item instanceof ItemTemplate)
					lines.add(((ItemTemplate) item).encode());
			} catch (Exception e) {
				LoggingManager.warn(UpgradeLegacyItemsLogic.class, "Failed to read legacy item", e);
			}
		}

		// The file is rewritten only when new lines were added.
		if (lines.size() > before) {
			FileLibrary.writeLinesToFile(new ArrayList<String>(lines).toArray(new String[lines.size()]), catalog);
			LoggingManager.info(UpgradeLegacyItemsLogic.class, (lines.size() - before) + " legacy items written to: " + catalog.getAbsolutePath());
		}
	}
}
