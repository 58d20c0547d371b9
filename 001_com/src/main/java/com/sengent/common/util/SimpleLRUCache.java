package com.sengent.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that holds at most maxEntries, dropping the least recently used entry first.
 */
public class SimpleLRUCache<K, V> extends LinkedHashMap<K, V>
{
	private static final long serialVersionUID = 1L;

	private final int _maxEntries;

	public SimpleLRUCache(int initialCapacity, int maxEntries)
	{
		// True turns on access order: each get or put moves the entry last, so the eldest is the
		// least recently used.
		super(initialCapacity, 0.75f, true);
		_maxEntries = maxEntries;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest)
	{
		// Checked after each put, so at most one entry goes per insert.
		return size() > _maxEntries;
	}
}
