package com.calsatro.d20.common.util;

import com.calsatro.res.UnknownEntityException;
import com.sengent.common.logging.LoggingManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the images of creatures, items and map floors by their RES id. An image that cannot be
 * had gives the category's anonymous (blank) image instead. Floor values below the number of
 * reserved floor colours are plain colours rather than images.
 */
public abstract class ImageProvider
{
	private static final int TILE_SIZE = 32;

	/** Floor value 0 is the unpainted (black) floor; the others are the colours the Judge paints with. */
	private static final Color[] RESERVED_FLOOR_COLORS = {Color.BLACK, Color.WHITE, Color.LIGHT_GRAY, Color.GRAY,
			Color.DARK_GRAY, Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA,
			Color.PINK};

	/**
	 * Both caches are filled on demand and touched only inside synchronized methods.
	 */
	private final Map<String, Image> _anonymous = new HashMap<>();

	private final Map<Integer, Image> _colorTiles = new HashMap<>();

	/**
	 * The image of the entity from the RES, or null when it has none.
	 */
	protected abstract Image getEntityAsImage(String category, short id) throws UnknownEntityException, IOException;

	public Image getImage(String category, short id)
	{
		try
		{
			Image img = getEntityAsImage(category, id);
			// A null image from the RES also falls back to the anonymous image.
			if (null != img)
				return img;
		}
		catch (UnknownEntityException | IOException e)
		{
			// Logged only at debug level, since the anonymous image stands in for the missing one.
			LoggingManager.debug(ImageProvider.class, "No image for " + category + ":" + id + " (" + e.getMessage() + ")");
		}
		return getAnonymous(category);
	}

	public Image getCreatureImage(short id)
	{
		return getImage(Categories.CREATURE, id);
	}

	public Image getItemImage(short id)
	{
		return getImage(Categories.ITEM, id);
	}

	public Image getFloorImage(short id)
	{
		// For example, floor 5 gives a red tile and floor 13 is looked up in the RES; negative
		// values always go to the RES.
		if (id >= 0 && id < RESERVED_FLOOR_COLORS.length)
			return colorTile(id);
		return getImage(Categories.FLOOR, id);
	}

	public Color[] getReservedFloorColors()
	{
		// A copy, so callers cannot change the shared palette.
		return RESERVED_FLOOR_COLORS.clone();
	}

	/**
	 * A blank image standing in for any image of the category.
	 */
	protected synchronized Image getAnonymous(String category)
	{
		return _anonymous.computeIfAbsent(category, c -> new BufferedImage(TILE_SIZE, TILE_SIZE, BufferedImage.TYPE_INT_ARGB));
	}

	private synchronized Image colorTile(int index)
	{
		return _colorTiles.computeIfAbsent(index, i -> {
			// RGB without alpha, so colour tiles are opaque.
			BufferedImage tile = new BufferedImage(TILE_SIZE, TILE_SIZE, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = tile.createGraphics();
			g2.setColor(RESERVED_FLOOR_COLORS[i]);
			g2.fillRect(0, 0, TILE_SIZE, TILE_SIZE);
			g2.dispose();
			return tile;
		});
	}

	/**
	 * The RES image categories.
	 */
	public static final class Categories
	{
		public static final String CREATURE = "CTR";

		public static final String ITEM = "ITEM";

		public static final String FLOOR = "FLR";

		private Categories()
		{
		}

		/**
		 * The name shown at the root of a category's tree.
		 */
		public static String defineRootName(String category)
		{
			switch (category)
			{
				case CREATURE:
					return "Characters";
				case ITEM:
					return "Items";
				case FLOOR:
					return "Maps";
				default:
					// An unknown category is shown by its own code.
					return category;
			}
		}
	}
}
