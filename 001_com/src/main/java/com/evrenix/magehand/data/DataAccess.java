/*
 * Typed access to stored values: each DataKey carries its value's type, so reading, writing and
 * removing need no casts. MarkerKeys are set or flipped through their own two methods.
 */
package com.evrenix.magehand.data;

import java.io.Serializable;
import java.util.Optional;
import java.util.Set;

/**
 * Typed access to a key/value store.
 */
public interface DataAccess
{
	boolean isPresent(DataKey<?> key);

	<D extends Serializable> D peekData(DataKey<D> key);

	<D extends Serializable> Optional<D> optionData(DataKey<D> key);

	<D extends Serializable> void pokeData(DataKey<D> key, D value);

	<D extends Serializable> void removeData(DataKey<D> key);

	void markData(MarkerKey key);

	void toggleMarker(MarkerKey key);

	Set<DataKey<?>> filter(DataKeyFilter filter);
}
