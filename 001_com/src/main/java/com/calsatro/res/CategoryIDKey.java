/*
 * Identifies an entity by category name plus short ID, for use as a map or set key; equality and
 * hash both use just these two fields.
 */
package com.calsatro.res;

/**
 * An entity's category and ID together; equal keys name the same entity.
 */
public final class CategoryIDKey {
	private final String _category;
	private final short _id;

	public CategoryIDKey(String category, short id) {
		_category = category;
		_id = id;
	}

	public String getCategory() {
		return _category;
	}

	public short getID() {
		return _id;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof CategoryIDKey))
			return false;
		CategoryIDKey other = (CategoryIDKey) obj;
		return _id == other._id && _category.equals(other._category);
	}

	@Override
	public int hashCode() {
		// A negative short ID is sign-extended, so ID -1 subtracts one from the scaled hash.
		return _category.hashCode() * 31 + _id;
	}

	@Override
	public String toString() {
		return RESImageCache.buildKey(_category, _id);
	}
}
