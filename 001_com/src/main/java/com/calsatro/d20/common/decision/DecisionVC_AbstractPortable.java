package com.calsatro.d20.common.decision;

import com.calsatro.d20.common.creature.CreatureTemplate;
import com.calsatro.d20.common.game.AbstractCreatureInPlay;
import com.calsatro.d20.common.game.PublicItemInPlay;
import com.calsatro.d20.common.item.ItemTemplate;
import com.calsatro.res.UnknownEntityException;
import com.calsatro.res.server.CategoryImportEntities;
import com.sengent.common.logging.LoggingManager;

import java.util.List;

/**
 * A decision about content that came from elsewhere (an upload, a portable file). Imported
 * content carries the image ids of the machine it came from; once its images are added here,
 * the wiring gives each old id its new one.
 */
public abstract class DecisionVC_AbstractPortable extends DecisionVC
{
	protected DecisionVC_AbstractPortable(String title)
	{
		super(title);
	}

	/**
	 * Rewires the creatures' images (CTR wiring) and their items' images (ITEM wiring). A null
	 * wiring leaves its ids as they are.
	 */
	public static void rewireCreatures(List<AbstractCreatureInPlay> creatures, CategoryImportEntities wiringCreature, CategoryImportEntities wiringItems)
	{
		// Each creature's template is changed in place, and the list itself is left as it is.
		for (AbstractCreatureInPlay creature : creatures)
			rewireCreature(creature.getTemplate(), wiringCreature, wiringItems);
	}

	public static void rewireCreature(CreatureTemplate template, CategoryImportEntities wiringCreature, CategoryImportEntities wiringItems)
	{
		// Image id 0 is the default picture and is never looked up in the wiring.
		if (null != wiringCreature && 0 != template.getImageID())
		{
			try
			{
				// Maps the id from the source machine to the id the image got here.
				template.setImageID(wiringCreature.getNewIDFromOldID(template.getImageID()));
			}
			catch (UnknownEntityException uee)
			{
				// The default picture rather than someone else's.
				template.setImageID((short) 0);
				// Logged and carried on, so one unknown id does not stop the rest from being
				// rewired.
				LoggingManager.severe(DecisionVC_AbstractPortable.class, "Failed to rewire CTR: " + template.getName(), uee);
			}
		}
		// Items are rewired even when the creature's own image is not.
		for (ItemTemplate item : template.getItems().accessItems())
			rewireItem(item, wiringItems);
	}

	public static void rewireItems(List<? extends PublicItemInPlay> items, CategoryImportEntities wiring)
	{
		for (PublicItemInPlay item : items)
			rewireItem(item.accessItem(), wiring);
	}

	public static void rewireItem(ItemTemplate item, CategoryImportEntities wiring)
	{
		short imageID = item.accessImageID();
		// Neither a null wiring nor image id 0 is looked up.
		if (null == wiring || 0 == imageID)
			return;
		try
		{
			item.assignImageID(wiring.getNewIDFromOldID(imageID));
		}
		catch (UnknownEntityException uee)
		{
			// Falls back to the default picture so that a stale id cannot show a different image
			// from this machine.
			item.assignImageID((short) 0);
			LoggingManager.severe(DecisionVC_AbstractPortable.class, "Failed to rewire ITEM: " + item, uee);
		}
	}
}
