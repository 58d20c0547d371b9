/*
 * Keeps scaled copies of images keyed by a short id, each entry remembering the width and height
 * it was drawn at. A caller asks isCached for the size it needs and calls cache to draw and store
 * a fresh copy when the entry is missing or has another size; fetch returns whatever copy is
 * stored. Every method locks the cache itself, because reads also reorder the map.
 */
package com.calsatro.d20.common.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Images by id, kept scaled to one size (the current zoom); at most maxEntries are kept, the
 * least recently used going first.
 */
public class ZoomedImageCache
{
	private final Map<Short, Entry> _entries;

	public ZoomedImageCache(final int maxEntries)
	{
		// With the access-order flag set to true, each get in isCached and fetch moves the entry
		// to the newest end, and removeEldestEntry drops the least recently used entry once size
		// passes maxEntries. Example: with maxEntries 2, caching 1 and 2, fetching 1, then caching
		// 3 evicts 2.
		_entries = new LinkedHashMap<Short, Entry>(16, 0.75f, true)
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<Short, Entry> eldest)
			{
				return size() > maxEntries;
			}
		};
	}

	public synchronized boolean isCached(short id, int width, int height)
	{
		Entry entry = _entries.get(id);
		return null != entry && entry._width == width && entry._height == height;
	}

	public synchronized Image fetch(short id)
	{
		Entry entry = _entries.get(id);
		return null == entry ? null : entry._image;
	}

	/**
	 * Scales the image to width by height, keeps and returns the scaled copy.
	 */
	public synchronized Image cache(short id, Image image, int width, int height, ImageObserver observer)
	{
		// Math.max keeps a zero or negative size from making the BufferedImage constructor fail,
		// although drawing still uses the requested size.
		BufferedImage scaled = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = scaled.createGraphics();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2.drawImage(image, 0, 0, width, height, observer);
		g2.dispose();
		_entries.put(id, new Entry(scaled, width, height));
		return scaled;
	}

	public synchronized void flush()
	{
		_entries.clear();
	}

	private static final class Entry
	{
		private final Image _image;

		private final int _width;

		private final int _height;

		Entry(Image image, int width, int height)
		{
			_image = image;
			_width = width;
			_height = height;
		}
	}
}
